package com.blankj.utilcode.util;

import android.widget.Toast;

/** Stand-in for utilcode's ToastUtils (see Utils): a system toast on the application. */
public final class ToastUtils {

   private ToastUtils() {
   }

   public static void showLong(CharSequence text) {
      Toast.makeText(Utils.getApp(), text, Toast.LENGTH_LONG).show();
   }

   public static void showShort(CharSequence text) {
      Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
   }
}
