/*
 * Loads the province and city lists once in the constructor by reading the whole asset as UTF-8
 * text and parsing it with org.json. It then takes the first province and its first city as the
 * current choice. The picker reads the array and the province-to-city map through the getters and
 * writes the choice back through the setters. The getters hand out the stored array and maps
 * themselves, so changes made through them reach this object.
 */
package cn.belrara.mianmo.widget.province;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:省市数据
 * Reads assets/province.json, an array of {"name": province, "city": [city, ...]} covering the 34
 * provincial divisions and their prefecture-level cities, and keeps the province and city chosen
 * on the wheels. No district data is shipped, so the district map is empty.
 */
public class ProvinceManager {

   private String[] mProvinceDatas;//所有省
   private Map<String, String[]> mCitisDatasMap = new HashMap<>();//省 -> 市
   private Map<String, String[]> mDistrictDatasMap = new HashMap<>();//市 -> 区
   private String mCurrentProviceName;//当前省
   private String mCurrentCityName;//当前市

   public ProvinceManager(Context context) {
      try {
         JSONArray provinces = new JSONArray(readAsset(context, "province.json"));
         mProvinceDatas = new String[provinces.length()];
         for (int i = 0; i < provinces.length(); i++) {
            JSONObject province = provinces.getJSONObject(i);
            JSONArray cities = province.getJSONArray("city");
            String[] cityNames = new String[cities.length()];
            for (int j = 0; j < cities.length(); j++) {
               cityNames[j] = cities.getString(j);
            }
            mProvinceDatas[i] = province.getString("name");
            // The array keeps the file's order, but the map is keyed by name, so two provinces
            // with the same name would keep only the last city list.
            mCitisDatasMap.put(mProvinceDatas[i], cityNames);
         }
      } catch (IOException | JSONException e) {
         // A missing or malformed asset fails at once with IllegalStateException instead of
         // leaving the lists null.
         throw new IllegalStateException("province.json cannot be read", e);
      }
      // This needs at least one province with at least one city; an empty array or city list
      // throws ArrayIndexOutOfBoundsException here.
      mCurrentProviceName = mProvinceDatas[0];
      mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
   }

   private static String readAsset(Context context, String name) throws IOException {
      InputStream in = context.getAssets().open(name);
      try {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buffer = new byte[4096];
         int len;
         while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
         }
         // Decoding only after all bytes are read keeps multi-byte characters that were split
         // across buffer reads intact.
         return out.toString("UTF-8");
      } finally {
         in.close();
      }
   }

   public String[] getmProvinceDatas() {
      return mProvinceDatas;
   }

   public Map<String, String[]> getmCitisDatasMap() {
      return mCitisDatasMap;
   }

   public Map<String, String[]> getmDistrictDatasMap() {
      return mDistrictDatasMap;
   }

   public String getmCurrentProviceName() {
      return mCurrentProviceName;
   }

   public void setmCurrentProviceName(String mCurrentProviceName) {
      this.mCurrentProviceName = mCurrentProviceName;
   }

   public String getmCurrentCityName() {
      return mCurrentCityName;
   }

   public void setmCurrentCityName(String mCurrentCityName) {
      this.mCurrentCityName = mCurrentCityName;
   }
}
