package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector 2.x's PictureMimeType: no registry serves its support-library
 * build. Only images are picked in this app.
 */
public final class PictureMimeType {
   public static int ofImage() {
      return PictureConfig.TYPE_IMAGE;
   }
}
