/*
 * Static helpers shared by screens: building and showing dialogs and toasts, hiding the keyboard,
 * letting a PopupWindow extend over the status bar, reading screen and status-bar sizes in px,
 * converting dp to px, reading the version name and requesting the storage permission. None of
 * them keeps state; each works only on the Context, Activity or view passed in.
 */
package cn.belrara.mianmo.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ToastUtils;

import java.lang.reflect.Field;

/**
 * Description:界面工具
 */
public class ToolUtil {

   /**
    * 加载框 (not shown yet; the caller shows it)
    */
   public static ProgressDialog getDialog(String message, Context context) {
      ProgressDialog dialog = new ProgressDialog(context);
      dialog.setMessage(message);
      // Touching outside does not dismiss it, though the back key still can.
      dialog.setCanceledOnTouchOutside(false);
      return dialog;
   }

   /**
    * 提示
    */
   public static void showTip(String message) {
      ToastUtils.showShort(message);
   }

   /**
    * 客服电话对话框: shows the number and opens the dialer with it.
    */
   public static void showCallDialog(final Context context, final String phone) {
      new AlertDialog.Builder(context)
              .setTitle("联系客服")
              .setMessage("客服电话：" + phone)
              .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                    // ACTION_DIAL only fills in the dialer, so no call permission is needed and
                    // the user still has to press call.
                    context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                 }
              })
              .setNegativeButton("取消", null)
              .create()
              .show();
   }

   /**
    * 非会员提示: the user has no level yet; listener runs on "去看看".
    */
   public static void showNotMemberDialog(Context context, DialogInterface.OnClickListener listener) {
      // The null negative listener just dismisses the dialog.
      new AlertDialog.Builder(context)
              .setTitle("提示")
              .setMessage("您还不是会员，购买会员商品成为会员后即可分享二维码")
              .setPositiveButton("去看看", listener)
              .setNegativeButton("取消", null)
              .create()
              .show();
   }

   /**
    * 隐藏软键盘
    */
   public static void hintKeyBoard(Activity activity) {
      View view = activity.getCurrentFocus();
      // With no focused view there is no window token to pass, and the keyboard is left as it is.
      if (view != null) {
         InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
   }

   /**
    * Lets the popup lay out over the status bar (needFullScreen true), so a full-height popup
    * covers the whole screen.
    */
   public static void fitPopupWindowOverStatusBar(PopupWindow popupWindow, boolean needFullScreen) {
      // From Android Q the public setIsLaidOutInScreen does the same job, so the reflection below
      // runs only on older versions.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
         popupWindow.setIsLaidOutInScreen(needFullScreen);
         return;
      }
      try {
         // mLayoutInScreen is a private PopupWindow field; if it cannot be found or set, the
         // exception is only printed and the popup keeps its default layout.
         Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
         field.setAccessible(true);
         field.set(popupWindow, needFullScreen);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * 状态栏高度(px)
    */
   public static int getStatusBarHeight(Context context) {
      int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
      // getIdentifier returns 0 when the platform has no such dimen, and the height is then
      // reported as 0.
      return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
   }

   /**
    * Sets the view's top margin in px (its parent must use margin layout params).
    */
   public static void setTopMargin(View view, int topMargin) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      params.topMargin = topMargin;
      // Setting the params again is what makes the view lay out with the new margin.
      view.setLayoutParams(params);
   }

   /**
    * 屏幕宽度(px)
    */
   public static int getScreenWidth(Context context) {
      return context.getResources().getDisplayMetrics().widthPixels;
   }

   /**
    * dp转px
    */
   public static int dip2px(Context context, float dpValue) {
      float scale = context.getResources().getDisplayMetrics().density;
      // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
      // + 0.5 = 28 px.
      return (int) (dpValue * scale + 0.5f);
   }

   /**
    * 版本名, "" if the package is not found
    */
   public static String getVerName(Context context) {
      try {
         // Flags 0 asks only for basic package info, which includes versionName.
         return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
         return "";
      }
   }

   /**
    * Asks for the storage permission that the update download needs, when not granted yet.
    */
   public static void CheckWritePermission(Activity activity) {
      if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
         // Request code 1 comes back in the activity's onRequestPermissionsResult. Before Android
         // M the permission is granted at install, so the check passes and no request is made.
         ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
      }
   }
}
