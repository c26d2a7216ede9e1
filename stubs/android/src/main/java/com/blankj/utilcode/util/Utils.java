package com.blankj.utilcode.util;

import android.app.Application;

/**
 * Stand-in for utilcode's Utils, with ToastUtils, EncryptUtils and ScreenUtils beside it: the only
 * utilcode served (1.30.7) is built on androidx, and its toasts cannot load beside the support
 * library (they need androidx appcompat's activity). Only the members this app calls.
 */
public final class Utils {

   private static Application app;

   private Utils() {
   }

   public static void init(Application application) {
      app = application;
   }

   public static Application getApp() {
      return app;
   }
}
