/*
 * Runs a one-off asynchronous GET through one shared OkHttpClient and hands the outcome to a
 * ResultCallback on the main thread. OkHttp calls back on its own worker thread, so each branch
 * posts to a main-looper Handler before touching the callback.
 */
package cn.belrara.mianmo.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description:简单的GET请求 (used for the WeChat access_token exchange)
 * The answer is delivered on the main thread.
 */
public class HttpUtils {

   /**
    * One client for all calls, so its connection and thread pools are shared.
    */
   private static final OkHttpClient client = new OkHttpClient();

   /**
    * GET url; the body text goes to onSuccess, a network error or a non-2xx status to onFailure.
    */
   public static void get(String url, final ResultCallback<String> callback) {
      final Handler handler = new Handler(Looper.getMainLooper());
      Request request = new Request.Builder().url(url).build();
      client.newCall(request).enqueue(new Callback() {
         @Override
         public void onFailure(Call call, final IOException e) {
            handler.post(new Runnable() {
               @Override
               public void run() {
                  callback.onFailure(e);
               }
            });
         }

         @Override
         public void onResponse(Call call, Response response) throws IOException {
            if (!response.isSuccessful()) {
               response.close();
               // A non-2xx status is routed through this same onFailure, so it also reaches the
               // callback on the main thread; a 404, for example, arrives as an IOException with
               // the message "HTTP 404".
               onFailure(call, new IOException("HTTP " + response.code()));
               return;
            }
            final String body = response.body().string();
            handler.post(new Runnable() {
               @Override
               public void run() {
                  callback.onSuccess(body);
               }
            });
         }
      });
   }

   /**
    * 请求结果回调
    */
   public abstract static class ResultCallback<T> {
      public abstract void onSuccess(T response);

      public abstract void onFailure(Exception e);
   }
}
