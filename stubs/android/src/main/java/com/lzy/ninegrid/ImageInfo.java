package com.lzy.ninegrid;

import java.io.Serializable;

/**
 * Stand-in for NineGridView's ImageInfo: no registry serves its support-library build. Only the
 * members this app uses: the small and the large picture address of one image.
 */
public class ImageInfo implements Serializable {
   private String thumbnailUrl;
   private String bigImageUrl;

   public String getThumbnailUrl() {
      return thumbnailUrl;
   }

   public void setThumbnailUrl(String thumbnailUrl) {
      this.thumbnailUrl = thumbnailUrl;
   }

   public String getBigImageUrl() {
      return bigImageUrl;
   }

   public void setBigImageUrl(String bigImageUrl) {
      this.bigImageUrl = bigImageUrl;
   }
}
