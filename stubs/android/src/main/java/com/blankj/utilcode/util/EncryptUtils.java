package com.blankj.utilcode.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stand-in for utilcode's EncryptUtils (see Utils): MD5 as upper-case hex. */
public final class EncryptUtils {

   private EncryptUtils() {
   }

   public static String encryptMD5ToString(String data) {
      return encryptMD5ToString(data, "");
   }

   /** The MD5 of data followed by salt. */
   public static String encryptMD5ToString(String data, String salt) {
      try {
         byte[] digest = MessageDigest.getInstance("MD5").digest((data + salt).getBytes(StandardCharsets.UTF_8));
         StringBuilder hex = new StringBuilder();
         for (byte b : digest) {
            hex.append(String.format("%02X", b));
         }
         return hex.toString();
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalStateException(e);
      }
   }
}
