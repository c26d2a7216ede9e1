/*
 * Draws a vertical text wheel and turns touches into moves of its rows. onTouchEvent drags the
 * rows through moveBy, and on release either starts a Scroller fling or calls justify.
 * computeScroll feeds each scroller step into moveBy; when the scroller ends or reaches a list
 * end, justify starts a short scroll that brings the offset back to zero. currentItem and offset
 * together give the drawn position, and changeCurrent tells the listeners only when the index
 * really changes.
 */
package cn.belrara.mianmo.widget.province;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import cn.belrara.mianmo.widget.province.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:滚轮选择控件
 * Shows visibleItems rows with the current item in the middle between two lines. Dragging moves
 * the rows; a fling keeps them moving; when the rows stop they settle on the nearest item. Each
 * change of the current item, while dragging too, goes to the changing listeners.
 */
public class WheelView extends View {

   private ArrayWheelAdapter<?> adapter;
   private int visibleItems = 5;
   private int currentItem = 0;
   /**
    * Distance in px the rows are moved from their rest place; always within half a row.
    */
   private float offset = 0;
   private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

   private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private final Paint linePaint = new Paint();
   private final Scroller scroller;
   private VelocityTracker velocityTracker;
   private float lastTouchY;
   /**
    * Scroller position at the last computeScroll; each scroller run starts at 0, so the difference
    * is the step to move.
    */
   private int lastScrollerY;
   private final int defaultItemHeight;

   public WheelView(Context context) {
      this(context, null);
   }

   public WheelView(Context context, AttributeSet attrs) {
      super(context, attrs);
      scroller = new Scroller(context);
      textPaint.setTextAlign(Paint.Align.CENTER);
      textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
      linePaint.setColor(0xFFE5E5E5);
      linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
      // 40dp per row is used for measuring, and until the view has a height.
      defaultItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
   }

   public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
      this.adapter = adapter;
      // Any fling is stopped and the offset is reset, so the new data is drawn at rest.
      // currentItem is clamped to the new last index without telling the listeners.
      scroller.forceFinished(true);
      offset = 0;
      if (currentItem >= getItemsCount()) {
         currentItem = Math.max(0, getItemsCount() - 1);
      }
      invalidate();
   }

   public void setVisibleItems(int count) {
      visibleItems = count;
      requestLayout();
      invalidate();
   }

   public int getCurrentItem() {
      return currentItem;
   }

   public void setCurrentItem(int index) {
      // With no data the call is ignored; otherwise the index is clamped, so 12 on a 10-item list
      // becomes 9.
      if (getItemsCount() == 0) {
         return;
      }
      index = Math.max(0, Math.min(index, getItemsCount() - 1));
      scroller.forceFinished(true);
      offset = 0;
      changeCurrent(index);
      invalidate();
   }

   public void addChangingListener(OnWheelChangedListener listener) {
      changingListeners.add(listener);
   }

   private int getItemsCount() {
      return adapter == null ? 0 : adapter.getItemsCount();
   }

   private void changeCurrent(int index) {
      if (index != currentItem) {
         int old = currentItem;
         currentItem = index;
         for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
         }
      }
   }

   private int getItemHeight() {
      // Row height is the view height split evenly, so 500 px and 5 rows give 100 px; integer
      // division drops any remainder.
      return getHeight() > 0 ? getHeight() / visibleItems : defaultItemHeight;
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
      int height = resolveSize(defaultItemHeight * visibleItems, heightMeasureSpec);
      setMeasuredDimension(width, height);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      int itemHeight = getItemHeight();
      float centerY = getHeight() / 2f;
      canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
      canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
      Paint.FontMetrics fm = textPaint.getFontMetrics();
      // Shifts the baseline so the text is centred on its row: ascent is negative, so -(ascent +
      // descent) / 2 moves the baseline down by half the glyph height.
      float baseline = -(fm.ascent + fm.descent) / 2f;
      // One extra row is drawn on each side, so 5 visible rows give i from -3 to 3, and rows
      // sliding in at the edges are drawn while offset is non-zero.
      int half = visibleItems / 2 + 1;
      for (int i = -half; i <= half; i++) {
         int index = currentItem + i;
         if (index < 0 || index >= getItemsCount()) {
            continue;
         }
         textPaint.setColor(i == 0 ? 0xFF333333 : Color.GRAY);
         float y = centerY + i * itemHeight + offset + baseline;
         canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, y, textPaint);
      }
   }

   /**
    * Moves the rows by dy px, changing the current item each time they pass half a row. Returns
    * false when an end of the list stopped the move.
    */
   private boolean moveBy(float dy) {
      int itemHeight = getItemHeight();
      offset += dy;
      // With 100 px rows, offset 0 plus a 180 px drag gives 180, which is over 50, so the current
      // item steps back twice and offset ends at -20.
      while (offset > itemHeight / 2f && currentItem > 0) {
         offset -= itemHeight;
         changeCurrent(currentItem - 1);
      }
      while (offset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
         offset += itemHeight;
         changeCurrent(currentItem + 1);
      }
      float limit = itemHeight / 2f;
      // Only at the first or last item can offset stay beyond half a row. It is clamped there, and
      // false tells computeScroll to stop the fling.
      if (offset > limit || offset < -limit) {
         offset = Math.max(-limit, Math.min(limit, offset));
         invalidate();
         return false;
      }
      invalidate();
      return true;
   }

   /**
    * Scrolls the rows back to rest on the current item.
    */
   private void justify() {
      // An offset under one pixel is simply zeroed; otherwise a 200 ms scroll of -offset starts,
      // which computeScroll feeds back through moveBy.
      if (Math.abs(offset) >= 1) {
         lastScrollerY = 0;
         scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
      } else {
         offset = 0;
      }
      invalidate();
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if (!isEnabled() || getItemsCount() == 0) {
         return false;
      }
      if (velocityTracker == null) {
         velocityTracker = VelocityTracker.obtain();
      }
      velocityTracker.addMovement(event);
      switch (event.getActionMasked()) {
         case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            lastTouchY = event.getY();
            if (getParent() != null) {
               // Keeps a scrolling parent from taking the drag away from the wheel.
               getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
         case MotionEvent.ACTION_MOVE:
            moveBy(event.getY() - lastTouchY);
            lastTouchY = event.getY();
            break;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            // Velocity is in px per second. Above 300 px/s the release starts a fling limited to
            // one full list length each way; otherwise the rows settle at once.
            velocityTracker.computeCurrentVelocity(1000);
            int velocity = (int) velocityTracker.getYVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
            if (Math.abs(velocity) > 300) {
               lastScrollerY = 0;
               scroller.fling(0, 0, 0, velocity, 0, 0, -getItemHeight() * getItemsCount(), getItemHeight() * getItemsCount());
               invalidate();
            } else {
               justify();
            }
            break;
         default:
            break;
      }
      return true;
   }

   @Override
   public void computeScroll() {
      if (scroller.computeScrollOffset()) {
         int y = scroller.getCurrY();
         // The scroller reports absolute positions, so the step is the change since the last
         // frame.
         boolean moved = moveBy(y - lastScrollerY);
         lastScrollerY = y;
         if (!moved) {
            scroller.forceFinished(true);
         }
         // When a fling or settle ends, justify snaps the rows to the nearest item; after a settle
         // scroll the offset is under a pixel and is just zeroed.
         if (scroller.isFinished()) {
            justify();
         }
         invalidate();
      }
   }
}
