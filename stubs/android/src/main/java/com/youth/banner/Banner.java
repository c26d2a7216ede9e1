/*
 * start() builds all pages up front for a plain PagerAdapter and draws the dots; the auto-play
 * Runnable is posted only once started is set and while auto play is on, and touch, attach and
 * detach post or remove it.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for banner 1.x's Banner: no registry serves its support-library build. Only the
 * members this app calls. A ViewPager with one page per image (made and filled by the image
 * loader), an optional row of dots, auto play every delayTime ms (wrapping to the first image;
 * paused while touched or detached), taps reported with the image index, page changes passed on
 * (and, after start(), the page that shows).
 * No custom XML attributes.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

   private final ViewPager viewPager;
   private final LinearLayout indicator;
   private List<?> imageUrls = new ArrayList<>();
   private ImageLoaderInterface imageLoader;
   private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
   private int indicatorGravity = Gravity.CENTER_HORIZONTAL;
   private int delayTime = 2000;
   private boolean isAutoPlay = true;
   private boolean started;
   private OnBannerListener listener;
   private ViewPager.OnPageChangeListener pageChangeListener;

   private final Runnable task = new Runnable() {
      @Override
      public void run() {
         int count = imageUrls.size();
         if (count > 1) {
            // From the last image this scrolls back across every page to the first, where the
            // library pads its pager with extra pages so the loop moves on seamlessly.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            postDelayed(this, delayTime);
         }
      }
   };

   public Banner(Context context) {
      this(context, null);
   }

   public Banner(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public Banner(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      viewPager = new ViewPager(context);
      viewPager.addOnPageChangeListener(this);
      addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      indicator = new LinearLayout(context);
      indicator.setOrientation(LinearLayout.HORIZONTAL);
      int pad = dp(8);
      indicator.setPadding(pad, pad, pad, pad);
      addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
   }

   public Banner setImages(List<?> imageUrls) {
      this.imageUrls = imageUrls;
      return this;
   }

   public Banner setImageLoader(ImageLoaderInterface imageLoader) {
      this.imageLoader = imageLoader;
      return this;
   }

   /**
    * BannerConfig.NOT_INDICATOR or CIRCLE_INDICATOR
    */
   public Banner setBannerStyle(int bannerStyle) {
      this.bannerStyle = bannerStyle;
      return this;
   }

   /**
    * BannerConfig.LEFT, CENTER or RIGHT
    */
   public Banner setIndicatorGravity(int type) {
      if (type == BannerConfig.LEFT) {
         indicatorGravity = Gravity.LEFT;
      } else if (type == BannerConfig.RIGHT) {
         indicatorGravity = Gravity.RIGHT;
      } else {
         indicatorGravity = Gravity.CENTER_HORIZONTAL;
      }
      return this;
   }

   public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
      try {
         viewPager.setPageTransformer(true, transformer.newInstance());
      } catch (Exception e) {
         throw new IllegalArgumentException(e);
      }
      return this;
   }

   public Banner setDelayTime(int delayTime) {
      this.delayTime = delayTime;
      return this;
   }

   public Banner isAutoPlay(boolean isAutoPlay) {
      this.isAutoPlay = isAutoPlay;
      return this;
   }

   public Banner setOnBannerListener(OnBannerListener listener) {
      this.listener = listener;
      return this;
   }

   public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
      this.pageChangeListener = onPageChangeListener;
   }

   /**
    * 按当前设置重新生成所有页面并开始轮播，可重复调用
    */
   @SuppressWarnings("unchecked")
   public Banner start() {
      stopAutoPlay();
      final List<View> pages = new ArrayList<>();
      for (int i = 0; i < imageUrls.size(); i++) {
         View page = imageLoader.createImageView(getContext());
         if (page instanceof ImageView) {
            ((ImageView) page).setScaleType(ImageView.ScaleType.CENTER_CROP);
         }
         imageLoader.displayImage(getContext(), imageUrls.get(i), page);
         final int position = i;
         page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               if (listener != null) {
                  listener.OnBannerClick(position);
               }
            }
         });
         pages.add(page);
      }
      viewPager.setAdapter(new PagerAdapter() {
         @Override
         public int getCount() {
            return pages.size();
         }

         @Override
         public boolean isViewFromObject(View view, Object object) {
            return view == object;
         }

         @Override
         public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
         }

         @Override
         public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
         }
      });
      initIndicator();
      onPageSelected(viewPager.getCurrentItem());
      started = true;
      startAutoPlay();
      return this;
   }

   private void initIndicator() {
      indicator.removeAllViews();
      indicator.setGravity(indicatorGravity);
      // Only CIRCLE_INDICATOR draws anything; other styles the library offers, such as number or
      // title indicators, show nothing here.
      if (bannerStyle != BannerConfig.CIRCLE_INDICATOR || imageUrls.size() < 2) {
         return;
      }
      for (int i = 0; i < imageUrls.size(); i++) {
         View dot = new View(getContext());
         GradientDrawable circle = new GradientDrawable();
         circle.setShape(GradientDrawable.OVAL);
         circle.setColor(Color.WHITE);
         dot.setBackground(circle);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
         params.leftMargin = params.rightMargin = dp(3);
         indicator.addView(dot, params);
      }
   }

   private void selectDot(int position) {
      for (int i = 0; i < indicator.getChildCount(); i++) {
         // Dots are white circles drawn in code, the current one at full alpha and the rest at
         // 0.4, where the library uses its selected and unselected drawable resources.
         indicator.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
      }
   }

   private void startAutoPlay() {
      removeCallbacks(task);
      if (started && isAutoPlay) {
         postDelayed(task, delayTime);
      }
   }

   private void stopAutoPlay() {
      removeCallbacks(task);
   }

   private int dp(int value) {
      return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
   }

   //手指按住时暂停轮播
   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      int action = ev.getActionMasked();
      if (action == MotionEvent.ACTION_DOWN) {
         stopAutoPlay();
      } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
         startAutoPlay();
      }
      return super.dispatchTouchEvent(ev);
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      startAutoPlay();
   }

   @Override
   protected void onDetachedFromWindow() {
      stopAutoPlay();
      super.onDetachedFromWindow();
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      if (pageChangeListener != null) {
         pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }
   }

   @Override
   public void onPageSelected(int position) {
      selectDot(position);
      if (pageChangeListener != null) {
         pageChangeListener.onPageSelected(position);
      }
   }

   @Override
   public void onPageScrollStateChanged(int state) {
      if (pageChangeListener != null) {
         pageChangeListener.onPageScrollStateChanged(state);
      }
   }
}
