package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * Stand-in for banner 1.x's ImageLoaderInterface: no registry serves its support-library build.
 * Banner asks it for one page view per image and to show the image in it.
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {

   void displayImage(Context context, Object path, T imageView);

   T createImageView(Context context);
}
