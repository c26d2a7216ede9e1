/*
 * Starts one system camera or gallery screen and finishes on its result; a saved state bundle
 * marks a recreated instance, which starts nothing and waits for that same result with the camera
 * file path restored.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector 2.x's picking screens (no registry serves its support-library
 * build). Has no views of its own: it opens the system camera (ACTION_IMAGE_CAPTURE writing into
 * a cache file through PictureFileProvider) or the system gallery (ACTION_GET_CONTENT image/*),
 * copies the picked pictures into the cache, crops / compresses them as the options ask, and
 * returns an ArrayList of LocalMedia under PictureConfig.EXTRA_RESULT_SELECTION (RESULT_OK), or
 * RESULT_CANCELED when nothing readable was picked.
 */
public class PictureSelectorActivity extends Activity {

   static final String EXTRA_CAMERA = "picture_camera";
   static final String EXTRA_MAX_NUM = "picture_max_num";
   static final String EXTRA_MULTIPLE = "picture_multiple";
   static final String EXTRA_CROP = "picture_crop";
   static final String EXTRA_ASPECT_X = "picture_aspect_x";
   static final String EXTRA_ASPECT_Y = "picture_aspect_y";
   static final String EXTRA_COMPRESS = "picture_compress";

   private static final int REQUEST_SYSTEM = 1;
   private static final String STATE_PHOTO = "photo";
   //解码后的最长边
   private static final int MAX_SIDE = 1280;

   //拍照输出文件
   private File photoFile;

   static File photoDir(Context context) {
      File dir = new File(context.getCacheDir(), "picture");
      dir.mkdirs();
      return dir;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (savedInstanceState != null) {
         // 系统页面还在进行中，等它返回
         String photo = savedInstanceState.getString(STATE_PHOTO);
         photoFile = photo != null ? new File(photo) : null;
         return;
      }
      Intent intent;
      if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
         try {
            photoFile = File.createTempFile("IMG_", ".jpg", photoDir(this));
         } catch (IOException e) {
            throw new RuntimeException(e);
         }
         intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
         intent.putExtra(MediaStore.EXTRA_OUTPUT, PictureFileProvider.uriFor(this, photoFile));
         intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } else {
         intent = new Intent(Intent.ACTION_GET_CONTENT);
         intent.setType("image/*");
         intent.addCategory(Intent.CATEGORY_OPENABLE);
         intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTIPLE, false) && maxNum() > 1);
      }
      startActivityForResult(intent, REQUEST_SYSTEM);
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if (photoFile != null) {
         outState.putString(STATE_PHOTO, photoFile.getPath());
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      ArrayList<LocalMedia> result = new ArrayList<>();
      if (resultCode == RESULT_OK) {
         try {
            for (File file : pickedFiles(data)) {
               LocalMedia media = toMedia(file);
               if (media != null) {
                  result.add(media);
               }
            }
         } catch (IOException e) {
            result.clear();
         }
      }
      if (result.isEmpty()) {
         setResult(RESULT_CANCELED);
      } else {
         Intent intent = new Intent();
         intent.putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result);
         setResult(RESULT_OK, intent);
      }
      finish();
   }

   private int maxNum() {
      return getIntent().getIntExtra(EXTRA_MAX_NUM, 9);
   }

   //拍照得到的文件，或相册选中的图片复制到缓存后的文件
   private List<File> pickedFiles(Intent data) throws IOException {
      List<File> files = new ArrayList<>();
      if (photoFile != null) {
         files.add(photoFile);
      } else if (data.getClipData() != null) {
         ClipData clip = data.getClipData();
         // The system picker sets no limit on the count, so pictures past maxNum are dropped
         // without notice, where the library's own album stops the user at the limit.
         for (int i = 0; i < clip.getItemCount() && files.size() < maxNum(); i++) {
            files.add(copy(clip.getItemAt(i).getUri()));
         }
      } else {
         files.add(copy(data.getData()));
      }
      return files;
   }

   private File copy(Uri uri) throws IOException {
      File file = File.createTempFile("IMG_", ".jpg", photoDir(this));
      InputStream in = getContentResolver().openInputStream(uri);
      OutputStream out = new FileOutputStream(file);
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) > 0) {
         out.write(buffer, 0, n);
      }
      in.close();
      out.close();
      return file;
   }

   /**
    * null when crop or compress is asked for and the file is no readable picture
    */
   private LocalMedia toMedia(File file) throws IOException {
      LocalMedia media = new LocalMedia();
      media.setPath(file.getPath());
      boolean crop = getIntent().getBooleanExtra(EXTRA_CROP, false);
      boolean compress = getIntent().getBooleanExtra(EXTRA_COMPRESS, false);
      if (!crop && !compress) {
         return media;
      }
      Bitmap bitmap = decode(file);
      if (bitmap == null) {
         return null;
      }
      if (crop) {
         // Cropping takes the largest centred area of the asked aspect with no crop screen, where
         // the library opens uCrop for the user to frame the picture.
         bitmap = cropCenter(bitmap, getIntent().getIntExtra(EXTRA_ASPECT_X, 1), getIntent().getIntExtra(EXTRA_ASPECT_Y, 1));
         media.setCutPath(save(bitmap, "CUT_", 100));
      }
      if (compress) {
         // Compressing is only a quality-80 JPEG of the sampled-down bitmap, not the library's
         // Luban step.
         media.setCompressPath(save(bitmap, "COMPRESS_", 80));
      }
      return media;
   }

   private Bitmap decode(File file) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(file.getPath(), options);
      options.inSampleSize = 1;
      while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
         options.inSampleSize *= 2;
      }
      options.inJustDecodeBounds = false;
      return BitmapFactory.decodeFile(file.getPath(), options);
   }

   //按比例截取中间部分
   private Bitmap cropCenter(Bitmap bitmap, int aspectX, int aspectY) {
      int width = bitmap.getWidth();
      int height = width * aspectY / aspectX;
      if (height > bitmap.getHeight()) {
         height = bitmap.getHeight();
         width = height * aspectX / aspectY;
      }
      return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
   }

   private String save(Bitmap bitmap, String prefix, int quality) throws IOException {
      File file = File.createTempFile(prefix, ".jpg", photoDir(this));
      OutputStream out = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
      out.close();
      return file.getPath();
   }
}
