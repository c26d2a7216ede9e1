package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Stand-in for PictureSelector 2.x's PictureSelectionModel: no registry serves its
 * support-library build. The chained options PictureSelectorUtil may set; forResult starts
 * PictureSelectorActivity with them.
 */
public class PictureSelectionModel {

   private final PictureSelector selector;
   private final Intent intent;

   PictureSelectionModel(PictureSelector selector, boolean camera) {
      this.selector = selector;
      this.intent = new Intent(selector.activity, PictureSelectorActivity.class);
      intent.putExtra(PictureSelectorActivity.EXTRA_CAMERA, camera);
   }

   public PictureSelectionModel maxSelectNum(int maxSelectNum) {
      intent.putExtra(PictureSelectorActivity.EXTRA_MAX_NUM, maxSelectNum);
      return this;
   }

   /**
    * PictureConfig.SINGLE or MULTIPLE (the gallery allows several only with MULTIPLE)
    */
   public PictureSelectionModel selectionMode(int selectionMode) {
      intent.putExtra(PictureSelectorActivity.EXTRA_MULTIPLE, selectionMode == PictureConfig.MULTIPLE);
      return this;
   }

   /**
    * Crops the centre of each picture to the withAspectRatio shape (1:1 unless set) into cutPath.
    */
   public PictureSelectionModel enableCrop(boolean enable) {
      intent.putExtra(PictureSelectorActivity.EXTRA_CROP, enable);
      return this;
   }

   public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
      intent.putExtra(PictureSelectorActivity.EXTRA_ASPECT_X, aspectRatioX);
      intent.putExtra(PictureSelectorActivity.EXTRA_ASPECT_Y, aspectRatioY);
      return this;
   }

   /**
    * Round mask of the crop screen; the stand-in crops without a screen, so nothing to show.
    */
   public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
      return this;
   }

   /**
    * Writes a JPEG copy of each (cropped) picture into compressPath.
    */
   public PictureSelectionModel compress(boolean enable) {
      intent.putExtra(PictureSelectorActivity.EXTRA_COMPRESS, enable);
      return this;
   }

   /**
    * Already chosen media; the system gallery cannot show them as selected, so they are not used.
    */
   public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
      return this;
   }

   /**
    * The result comes back to the activity's onActivityResult with this request code.
    */
   public void forResult(int requestCode) {
      selector.activity.startActivityForResult(intent, requestCode);
   }
}
