package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector 2.x's PictureConfig: no registry serves its support-library build.
 * Only the constants this app and the stand-in use.
 */
public final class PictureConfig {
   //选择类型
   public static final int TYPE_IMAGE = 1;
   //单选/多选
   public static final int SINGLE = 1;
   public static final int MULTIPLE = 2;
   //请求码
   public static final int CHOOSE_REQUEST = 188;
   public static final int REQUEST_CAMERA = 909;
   //结果Intent中选中列表(ArrayList<LocalMedia>)的键
   public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
