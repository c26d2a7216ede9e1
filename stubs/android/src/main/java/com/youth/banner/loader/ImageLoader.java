package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for banner 1.x's ImageLoader: no registry serves its support-library build. Pages are
 * plain ImageViews; subclasses load the image (the app uses Glide).
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

   @Override
   public ImageView createImageView(Context context) {
      return new ImageView(context);
   }
}
