package cn.belrara.mianmo.myretrofit.view;

/**
 * Description:请求结果回调给界面
 */

public interface BaseView<T> {

   //显示加载
   void showLoading();
   //隐藏加载
   void hideLoading();
   //成功，model 为接口返回的 bean
   void onSuccess(T model);
   //失败
   void onFailed(String msg);
}
