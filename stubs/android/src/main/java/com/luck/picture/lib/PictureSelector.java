package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector 2.x's PictureSelector: no registry serves its support-library
 * build. Only the members this app calls. The picking itself is done by the system camera or
 * gallery through PictureSelectorActivity, which hands the result to the calling activity's
 * onActivityResult.
 */
public final class PictureSelector {

   final Activity activity;

   private PictureSelector(Activity activity) {
      this.activity = activity;
   }

   public static PictureSelector create(Activity activity) {
      return new PictureSelector(activity);
   }

   /**
    * 相册选择 (mimeType: PictureMimeType.ofImage())
    */
   public PictureSelectionModel openGallery(int mimeType) {
      return new PictureSelectionModel(this, false);
   }

   /**
    * 拍照 (mimeType: PictureMimeType.ofImage())
    */
   public PictureSelectionModel openCamera(int mimeType) {
      return new PictureSelectionModel(this, true);
   }

   /**
    * 取出onActivityResult中的选择结果
    */
   @SuppressWarnings("unchecked")
   public static List<LocalMedia> obtainMultipleResult(Intent data) {
      ArrayList<LocalMedia> result = (ArrayList<LocalMedia>) data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
      return result != null ? result : new ArrayList<LocalMedia>();
   }
}
