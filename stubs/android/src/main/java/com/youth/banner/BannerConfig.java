package com.youth.banner;

/**
 * Stand-in for banner 1.x's BannerConfig: no registry serves its support-library build. Only the
 * indicator styles and gravities this app passes to Banner (by name or by value).
 */
public class BannerConfig {
   //指示器样式
   public static final int NOT_INDICATOR = 0;
   public static final int CIRCLE_INDICATOR = 1;
   //指示器位置
   public static final int LEFT = 5;
   public static final int CENTER = 6;
   public static final int RIGHT = 7;
}
