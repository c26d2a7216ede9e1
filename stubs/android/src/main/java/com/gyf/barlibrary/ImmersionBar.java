package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for ImmersionBar (support-library build, package com.gyf.barlibrary): no registry
 * serves it. Only the members this app calls. init() makes the status bar transparent with the
 * content laid out under it (API 21+), and gives the title bar view room for it: its top padding,
 * and a fixed height, grow by the status bar height (once per view).
 */
public class ImmersionBar {

   private Activity mActivity;
   private View mTitleBar;
   private View mFittedTitleBar;

   private ImmersionBar(Activity activity) {
      mActivity = activity;
   }

   public static ImmersionBar with(Activity activity) {
      return new ImmersionBar(activity);
   }

   public ImmersionBar titleBar(int viewId) {
      mTitleBar = mActivity.findViewById(viewId);
      return this;
   }

   public void init() {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
         return;
      }
      Window window = mActivity.getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.TRANSPARENT);
      if (mTitleBar != null && mTitleBar != mFittedTitleBar) {
         int statusBarHeight = getStatusBarHeight();
         ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
         if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            mTitleBar.setLayoutParams(params);
         }
         mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + statusBarHeight,
                 mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
         mFittedTitleBar = mTitleBar;
      }
   }

   private int getStatusBarHeight() {
      Resources resources = mActivity.getResources();
      int id = resources.getIdentifier("status_bar_height", "dimen", "android");
      return id > 0 ? resources.getDimensionPixelSize(id) : 0;
   }

   /**
    * 在Activity的onDestroy中调用
    */
   public void destroy() {
      mActivity = null;
      mTitleBar = null;
      mFittedTitleBar = null;
   }
}
