/*
 * An ImageView that clips its drawing to a circle: onDraw rebuilds a circle path on each frame and
 * lets ImageView draw inside that clip.
 */
package cn.belrara.mianmo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Description:圆形图片 (avatars)
 * Draws its image clipped to the largest circle centred in the view.
 */
public class ImageViewPlus extends ImageView {

   private final Path clipPath = new Path();

   public ImageViewPlus(Context context) {
      super(context);
   }

   public ImageViewPlus(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public ImageViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      // The radius follows the shorter side; for example, 200x120 px gives a circle of radius 60
      // centred at (100, 60).
      float radius = Math.min(getWidth(), getHeight()) / 2f;
      clipPath.reset();
      clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
      // save and restore limit the clip to the image, leaving the canvas as it was for anything
      // drawn afterwards.
      canvas.save();
      canvas.clipPath(clipPath);
      super.onDraw(canvas);
      canvas.restore();
   }
}
