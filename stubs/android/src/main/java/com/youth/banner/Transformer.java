package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stand-in for banner 1.x's Transformer: no registry serves its support-library build. Holds the
 * page transformer classes this app passes to Banner.setBannerAnimation (only Default).
 */
public class Transformer {
   public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

   /**
    * 默认切换效果: pages slide side by side, nothing is changed on them.
    */
   public static class DefaultTransformer implements ViewPager.PageTransformer {
      @Override
      public void transformPage(View page, float position) {
      }
   }
}
