/*
 * Persists the logged-in user's fields between runs. Each public getter and setter pair reads or
 * writes one string under a key spelled like the matching Constants field. All of them go through
 * the private get and set helpers on one private preferences file. Writes use apply, so a read
 * right after a write already sees the new value while the disk write finishes in the background.
 */
package cn.belrara.mianmo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description:本地保存的登录信息
 * One string per user field of Constants, in the preferences file "user_info". A value never
 * saved reads as "".
 */
public class SharePrefesUtil {

   /**
    * Renaming this file, or any key below, makes previously stored values read as empty.
    */
   private static final String FILE_NAME = "user_info";

   private static SharedPreferences sp(Context context) {
      return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
   }

   private static String get(Context context, String key) {
      // Missing keys read as "" rather than null, so callers can compare the result without a null
      // check.
      return sp(context).getString(key, "");
   }

   private static void set(Context context, String key, String value) {
      // apply updates the in-memory copy at once and writes the file asynchronously, reporting no
      // result.
      sp(context).edit().putString(key, value).apply();
   }

   /**
    * Each getter and its setter must use the same key literal, or a saved value would never be
    * read back.
    */
   public static String getLOGIN_SATE(Context context) {
      return get(context, "LOGIN_SATE");
   }

   public static void setLOGIN_SATE(Context context, String value) {
      set(context, "LOGIN_SATE", value);
   }

   public static String getUSER_ID(Context context) {
      return get(context, "USER_ID");
   }

   public static void setUSER_ID(Context context, String value) {
      set(context, "USER_ID", value);
   }

   public static String getUSER_NAME(Context context) {
      return get(context, "USER_NAME");
   }

   public static void setUSER_NAME(Context context, String value) {
      set(context, "USER_NAME", value);
   }

   public static String getUSER_IMG(Context context) {
      return get(context, "USER_IMG");
   }

   public static void setUSER_IMG(Context context, String value) {
      set(context, "USER_IMG", value);
   }

   public static String getUSER_LEVEL(Context context) {
      return get(context, "USER_LEVEL");
   }

   public static void setUSER_LEVEL(Context context, String value) {
      set(context, "USER_LEVEL", value);
   }

   public static String getUSER_STORENAME(Context context) {
      return get(context, "USER_STORENAME");
   }

   public static void setUSER_STORENAME(Context context, String value) {
      set(context, "USER_STORENAME", value);
   }

   public static String getUSER_STANDNUMS(Context context) {
      return get(context, "USER_STANDNUMS");
   }

   public static void setUSER_STANDNUMS(Context context, String value) {
      set(context, "USER_STANDNUMS", value);
   }

   public static String getUSER_NOWNUMS(Context context) {
      return get(context, "USER_NOWNUMS");
   }

   public static void setUSER_NOWNUMS(Context context, String value) {
      set(context, "USER_NOWNUMS", value);
   }

   public static String getPARENTSTORENAME(Context context) {
      return get(context, "PARENTSTORENAME");
   }

   public static void setPARENTSTORENAME(Context context, String value) {
      set(context, "PARENTSTORENAME", value);
   }

   /**
    * ID and USER_ID are separate keys that hold separate values.
    */
   public static String getID(Context context) {
      return get(context, "ID");
   }

   public static void setID(Context context, String value) {
      set(context, "ID", value);
   }

   public static String getIsBind(Context context) {
      return get(context, "IsBind");
   }

   public static void setIsBind(Context context, String value) {
      set(context, "IsBind", value);
   }
}
