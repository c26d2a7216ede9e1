package cn.belrara.mianmo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Description:图片工具
 */
public class ImageUtil {

   /**
    * Reads the image file at path and returns it as JPEG (quality 80) in Base64 without line
    * breaks; "" when the file cannot be decoded.
    */
   public static String bitmapToBase64(String path) {
      Bitmap bitmap = BitmapFactory.decodeFile(path);
      if (bitmap == null) {
         return "";
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
      return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
   }
}
