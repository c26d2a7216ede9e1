/*
 * Adapts an Rx Subscriber to an ApiCallback: each emitted item goes to onSuccess, an error becomes
 * onFailure with a code and a message, and both success and error end by reaching onCompleted.
 */
package cn.belrara.mianmo.myretrofit;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Description:把 Rx 回调转给 ApiCallback
 */

public class MySubsriber<M> extends Subscriber<M> {

   private ApiCallback<M> apiCallback;

   public MySubsriber(ApiCallback<M> apiCallback) {
      this.apiCallback = apiCallback;
   }

   @Override
   public void onNext(M model) {
      apiCallback.onSuccess(model);
   }

   @Override
   public void onError(Throwable e) {
      // HTTP errors keep the server's status code, for example 404; network IOExceptions and every
      // other error report -1, each with its own message.
      if (e instanceof HttpException) {
         HttpException httpException = (HttpException) e;
         apiCallback.onFailure(httpException.code(), httpException.message());
      } else if (e instanceof IOException) {
         apiCallback.onFailure(-1, "网络连接失败，请检查网络");
      } else {
         apiCallback.onFailure(-1, "请求失败：" + e.getMessage());
      }
      // Rx 在 onError 后不会再调 onCompleted，这里补调，失败后加载框也会隐藏
      apiCallback.onCompleted();
   }

   @Override
   public void onCompleted() {
      apiCallback.onCompleted();
   }
}
