/*
 * A ViewPager whose swipe paging can be switched off. While canScroll is false, both touch entry
 * points return false, so the pager neither takes gestures from its children nor pages on its own.
 */
package cn.belrara.mianmo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description:可禁止手势滑动的ViewPager
 * Swiping between pages works until setCanScroll(false); setCurrentItem always works.
 */
public class ControlScrollViewPager extends ViewPager {

   private boolean canScroll = true;

   public ControlScrollViewPager(Context context) {
      super(context);
   }

   public ControlScrollViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public void setCanScroll(boolean canScroll) {
      this.canScroll = canScroll;
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      // && short-circuits, so ViewPager never sees these events while swiping is disabled.
      return canScroll && super.onInterceptTouchEvent(ev);
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {
      return canScroll && super.onTouchEvent(ev);
   }
}
