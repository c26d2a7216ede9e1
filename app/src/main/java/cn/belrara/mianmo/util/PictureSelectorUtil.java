package cn.belrara.mianmo.util;

import android.app.Activity;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Description:拍照/相册选图 (avatar)
 * Pictures are cropped square and compressed, so each picked LocalMedia has a cutPath and the
 * compressPath that MyInfoActivity uploads. Both answer in the activity's onActivityResult with
 * PictureConfig.CHOOSE_REQUEST; read the pick there with PictureSelector.obtainMultipleResult.
 */
public class PictureSelectorUtil {

   /**
    * 拍照; selectList is the caller's current pick.
    */
   public void TakePhoto(Activity activity, int maxSelectNum, List<LocalMedia> selectList) {
      options(PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()), maxSelectNum, selectList)
              .forResult(PictureConfig.CHOOSE_REQUEST);
   }

   /**
    * 相册; selectList is the caller's current pick.
    */
   public void PhotoAlbum(Activity activity, int maxSelectNum, List<LocalMedia> selectList) {
      options(PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()), maxSelectNum, selectList)
              .forResult(PictureConfig.CHOOSE_REQUEST);
   }

   private PictureSelectionModel options(PictureSelectionModel model, int maxSelectNum, List<LocalMedia> selectList) {
      return model.maxSelectNum(maxSelectNum)
              .selectionMode(maxSelectNum > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
              .enableCrop(true)
              .withAspectRatio(1, 1)
              .circleDimmedLayer(true)
              .compress(true)
              .selectionMedia(selectList);
   }
}
