/*
 * Adds a title bar to BaseActivty screens: after the parent's initView it finds title_content and
 * title_left, shows the subclass's getContent text and makes the left icon finish the activity,
 * and it sets the toolbar view as the immersion bar's title bar.
 */
package cn.belrara.mianmo.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belrara.mianmo.R;

/**
 * Description:带标题栏Activity的抽象
 */
public abstract class BaseTitleActivity extends BaseActivty {

   public TextView titleContent;
   public ImageView titleLeft;
   @Override
   protected void initView() {
      super.initView();
      initTitle();
   }
   /**
    * 重写状态栏
    */
   @Override
   protected void initImmersionBar() {
      super.initImmersionBar();
      mImmersionBar.titleBar(R.id.toolbar)
              .init();
   }
   //初始化标题
   protected void initTitle() {
      titleContent = findViewById(R.id.title_content);
      titleLeft = findViewById(R.id.title_left);
      titleContent.setText(getContent());
      titleLeft.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });
   }

   /**
    * 获取标题内容
    */
   protected abstract String getContent();

}
