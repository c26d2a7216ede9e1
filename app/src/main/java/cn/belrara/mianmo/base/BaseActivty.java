package cn.belrara.mianmo.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cn.belrara.mianmo.MyApplication;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Description:Activity的基类
 * onCreate sets the layout from setLayoutId, then runs initImmersionBar, initView and initData in
 * that order. Subclasses that override initView or initImmersionBar call super first.
 */
public abstract class BaseActivty extends AppCompatActivity {

   protected Context mContext;
   protected ImmersionBar mImmersionBar;//沉浸式状态栏

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      mContext = this;
      // MyApplication.flag is still -1 when this process did not start from ADSActivity, i.e. the
      // system rebuilt this screen after the process was killed. The screen is still built below,
      // so a protectApp that finishes the activity leaves no half-made screen behind.
      if (MyApplication.flag == -1) {
         protectApp();
      }
      setContentView(setLayoutId());
      initImmersionBar();
      initView();
      initData();
   }

   /**
    * 设置内容布局
    *
    * @return 布局ID
    */
   protected abstract int setLayoutId();

   /**
    * 初始化布局，子类重写时先调用super
    */
   protected void initView() {
   }

   /**
    * 加载数据
    */
   protected void initData() {
   }

   /**
    * 初始化状态栏；子类可在super之后设置titleBar再init
    */
   protected void initImmersionBar() {
      mImmersionBar = ImmersionBar.with(this);
      mImmersionBar.init();
   }

   /**
    * Called from onCreate when the process was restored without the splash (flag == -1). Does
    * nothing here; a screen that cannot work on restored state (MainActivity) restarts the app.
    */
   protected void protectApp() {
   }

   @Override
   protected void onDestroy() {
      if (mImmersionBar != null) {
         mImmersionBar.destroy();
      }
      super.onDestroy();
   }
}
