/*
 * Keeps the view a presenter serves and the MapApi it calls. attachView must run before any
 * request because it sets both. addSubscription runs each request on the schedulers noted on it
 * and keeps every subscription in one CompositeSubscription.
 */
package cn.belrara.mianmo.myretrofit.present;

import cn.belrara.mianmo.myretrofit.ApiClient;
import cn.belrara.mianmo.myretrofit.MapApi;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Description:Presenter 基类，持有界面和请求接口
 */

public class BasePresenter<V> {

   protected V mvpView;
   protected MapApi mMapApi;
   private CompositeSubscription mCompositeSubscription;

   public void attachView(V mvpView) {
      this.mvpView = mvpView;
      // Each attachView call creates a new MapApi proxy on top of the single Retrofit instance
      // from ApiClient.
      mMapApi = ApiClient.retrofit().create(MapApi.class);
   }

   //请求在 io 线程执行，结果回到主线程
   public <M> void addSubscription(Observable<M> observable, Subscriber<? super M> subscriber) {
      // Created on the first request, so a presenter that never sends one never allocates it.
      if (mCompositeSubscription == null) {
         mCompositeSubscription = new CompositeSubscription();
      }
      mCompositeSubscription.add(observable
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(subscriber));
   }
}
