/*
 * A ScrollView that forwards each change of its scroll position to one optional
 * ScrollViewListener, after ScrollView has handled the change itself.
 */
package cn.belrara.mianmo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Description:可监听滚动位置的ScrollView
 */
public class SlideHolderScrollView extends ScrollView {

   private ScrollViewListener scrollViewListener;

   public SlideHolderScrollView(Context context) {
      super(context);
   }

   public SlideHolderScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public SlideHolderScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * Only one listener is kept; setting another replaces it, and null stops the callbacks.
    */
   public void setScrollViewListener(ScrollViewListener scrollViewListener) {
      this.scrollViewListener = scrollViewListener;
   }

   @Override
   protected void onScrollChanged(int x, int y, int oldx, int oldy) {
      // super runs first, so the view's own scroll handling is done before the listener reacts.
      super.onScrollChanged(x, y, oldx, oldy);
      if (scrollViewListener != null) {
         scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
      }
   }

   /**
    * 滚动监听: x and y are the new scroll position in px.
    */
   public interface ScrollViewListener {
      void onScrollChanged(SlideHolderScrollView scrollView, int x, int y, int oldx, int oldy);
   }
}
