package cn.belrara.mianmo.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Description:Fragment的基类
 * The layout from setLayoutId is kept in rootView; initView runs once the activity is created, so
 * getView() (and the kotlinx synthetic views) are ready there.
 */
public abstract class BaseFragment extends Fragment {

   protected View rootView;

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      rootView = inflater.inflate(setLayoutId(), container, false);
      return rootView;
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      initView();
   }

   /**
    * 设置内容布局
    *
    * @return 布局ID
    */
   public abstract int setLayoutId();

   /**
    * 初始化布局，子类重写时先调用super
    */
   protected void initView() {
   }
}
