package cn.belrara.mianmo.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Description:字符串工具
 */
public class StringUtil {

   /**
    * Renders the request parameters as the text that is signed: entries sorted by key
    * (String.compareTo), each as key=value, joined with '&'. An empty map gives "".
    * e.g. {uid=7, page=1} -> "page=1&uid=7"
    */
   public static String getKeyValues(Map<String, Object> params) {
      StringBuilder sb = new StringBuilder();
      for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
         if (sb.length() > 0) {
            sb.append('&');
         }
         sb.append(entry.getKey()).append('=').append(entry.getValue());
      }
      return sb.toString();
   }
}
