package cn.belrara.mianmo.myretrofit;

/**
 * Description:请求回调
 */

public interface ApiCallback<T> {

   //请求完成调用
    void onCompleted();
    //成功
    void onSuccess(T model);
    //失败
    void onFailure(int code, String msg);
}
