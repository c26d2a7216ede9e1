package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * Stand-in for PictureSelector 2.x's LocalMedia: no registry serves its support-library build.
 * One picked picture: path is the picked or shot file (copied into the app's cache), cutPath the
 * cropped copy (only with enableCrop), compressPath the compressed JPEG (only with compress).
 * Serializable, so a list of them travels in the result Intent.
 */
public class LocalMedia implements Serializable {
   private String path;
   private String compressPath;
   private String cutPath;

   public String getPath() {
      return path;
   }

   public void setPath(String path) {
      this.path = path;
   }

   public String getCompressPath() {
      return compressPath;
   }

   public void setCompressPath(String compressPath) {
      this.compressPath = compressPath;
   }

   public String getCutPath() {
      return cutPath;
   }

   public void setCutPath(String cutPath) {
      this.cutPath = cutPath;
   }
}
