/*
 * Formats a Date as text with a caller-given SimpleDateFormat pattern in the device's default
 * locale.
 */
package cn.belrara.mianmo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description:日期工具
 */
public class DateUtil {

   /**
    * Formats date with pattern, e.g. "yyyy-MM-dd" -> "1990-05-07".
    */
   public static String DateToString(Date date, String pattern) {
      // A fresh formatter per call means no SimpleDateFormat state is shared between threads.
      return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
   }
}
