/*
 * Builds one Retrofit instance on the first call and returns that same instance afterwards; it
 * parses JSON replies with Gson and lets API methods return RxJava Observables.
 */
package cn.belrara.mianmo.myretrofit;

import cn.belrara.mianmo.MyApplication;
import cn.belrara.mianmo.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description:Retrofit 客户端，服务器地址取自 R.string.base_url
 */

public class ApiClient {

   private static Retrofit mRetrofit;

   public static Retrofit retrofit() {
      // MyApplication.instance must already be set by Application.onCreate before the first call,
      // because the base URL is read from its resources.
      if (mRetrofit == null) {
         mRetrofit = new Retrofit.Builder()
                 .baseUrl(MyApplication.instance.getString(R.string.base_url))
                 .client(new OkHttpClient())
                 .addConverterFactory(GsonConverterFactory.create())
                 .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                 .build();
      }
      return mRetrofit;
   }
}
