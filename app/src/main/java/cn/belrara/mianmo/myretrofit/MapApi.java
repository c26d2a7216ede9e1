package cn.belrara.mianmo.myretrofit;

import cn.belrara.mianmo.myretrofit.bean.AddressBean;
import cn.belrara.mianmo.myretrofit.bean.AliPayBean;
import cn.belrara.mianmo.myretrofit.bean.BaseBean;
import cn.belrara.mianmo.myretrofit.bean.BindWeChatBean;
import cn.belrara.mianmo.myretrofit.bean.ClassificationBean;
import cn.belrara.mianmo.myretrofit.bean.CollectionBean;
import cn.belrara.mianmo.myretrofit.bean.ConfirmOrderBean;
import cn.belrara.mianmo.myretrofit.bean.FOOTBean;
import cn.belrara.mianmo.myretrofit.bean.GoldPointsBean;
import cn.belrara.mianmo.myretrofit.bean.GoodsInfoBean;
import cn.belrara.mianmo.myretrofit.bean.HomeBean;
import cn.belrara.mianmo.myretrofit.bean.MyInfoBean;
import cn.belrara.mianmo.myretrofit.bean.OrderListBean;
import cn.belrara.mianmo.myretrofit.bean.PayBean;
import cn.belrara.mianmo.myretrofit.bean.UpgradeBean;
import cn.belrara.mianmo.myretrofit.bean.WeiPayBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Description:请求接口
 */

public interface MapApi {

    //首页
    @FormUrlEncoded
    @POST("Home/Home.aspx")
    Observable<HomeBean> home(@Header("timeStamp") String timeStamp,
                              @Header("requestCheck") String requestCheck,
                              @FieldMap Map<String, Object> params);

    //发送验证码
    @FormUrlEncoded
    @POST("User/VerifyCode.aspx")
    Observable<BaseBean> VerifyCode(@Header("timeStamp") String timeStamp,
                                    @Header("requestCheck") String requestCheck,
                                    @FieldMap Map<String, Object> params);

    //注册接口
    @FormUrlEncoded
    @POST("User/RegisterAccount.aspx")
    Observable<BaseBean> RegisterAccount(@Header("timeStamp") String timeStamp,
                                    @Header("requestCheck") String requestCheck,
                                    @FieldMap Map<String, Object> params);


    //登录
    @FormUrlEncoded
    @POST("User/Login.aspx")
    Observable<BaseBean> Login(@Header("timeStamp") String timeStamp,
                               @Header("requestCheck") String requestCheck,
                               @FieldMap Map<String, Object> params);


    //获取手机号
    @FormUrlEncoded
    @POST("User/GetPhone.aspx")
    Observable<BaseBean> GetPhone(@Header("timeStamp") String timeStamp,
                                  @Header("requestCheck") String requestCheck,
                                  @FieldMap Map<String, Object> params);

    //绑定手机号
    @FormUrlEncoded
    @POST("User/bindingMobile.aspx")
    Observable<BaseBean> bindingMobile(@Header("timeStamp") String timeStamp,
                                       @Header("requestCheck") String requestCheck,
                                       @FieldMap Map<String, Object> params);

    //修改密码
    @FormUrlEncoded
    @POST("User/UpdatePassword.aspx")
    Observable<BaseBean> UpdatePassword(@Header("timeStamp") String timeStamp,
                                        @Header("requestCheck") String requestCheck,
                                        @FieldMap Map<String, Object> params);

    //找回密码
    @FormUrlEncoded
    @POST("User/FindPassword.aspx")
    Observable<BaseBean> FindPassword(@Header("timeStamp") String timeStamp,
                                      @Header("requestCheck") String requestCheck,
                                      @FieldMap Map<String, Object> params);

    //绑定微信号
    @FormUrlEncoded
    @POST("User/BindingOpenWeChat.aspx")
    Observable<BaseBean> BindingOpenWeChat(@Header("timeStamp") String timeStamp,
                                           @Header("requestCheck") String requestCheck,
                                           @FieldMap Map<String, Object> params);

    //是否绑定微信号
    @FormUrlEncoded
    @POST("User/IsBindingOpenWeChat.aspx")
    Observable<BindWeChatBean> IsBindingOpenWeChat(@Header("timeStamp") String timeStamp,
                                       @Header("requestCheck") String requestCheck,
                                       @FieldMap Map<String, Object> params);

    //一键登录绑定微信号
    @FormUrlEncoded
    @POST("User/PhoneBindingOpenWeChat.aspx")
    Observable<BaseBean> PhoneBindingOpenWeChat(@Header("timeStamp") String timeStamp,
                                                @Header("requestCheck") String requestCheck,
                                                @FieldMap Map<String, Object> params);

    //登出接口
    @FormUrlEncoded
    @POST("User/LogOut.aspx")
    Observable<BaseBean> LogOut(@Header("timeStamp") String timeStamp,
                                                @Header("requestCheck") String requestCheck,
                                                @FieldMap Map<String, Object> params);

    //获取分类列表
    @FormUrlEncoded
    @POST("Goods/Classification.aspx")
    Observable<ClassificationBean> Classification(@Header("timeStamp") String timeStamp,
                                               @Header("requestCheck") String requestCheck,
                                               @FieldMap Map<String, Object> params);

    //分类商品列表
    @FormUrlEncoded
    @POST("Goods/GoodsList.aspx")
    Observable<ClassificationBean> GoodsList(@Header("timeStamp") String timeStamp,
                                               @Header("requestCheck") String requestCheck,
                                               @FieldMap Map<String, Object> params);

    //商品详情
    @FormUrlEncoded
    @POST("Goods/GoodsInfo.aspx")
    Observable<GoodsInfoBean> GoodsInfo(@Header("timeStamp") String timeStamp,
                                        @Header("requestCheck") String requestCheck,
                                        @FieldMap Map<String, Object> params);

    //获取用户信息
    @FormUrlEncoded
    @POST("User/GetUserInfo.aspx")
    Observable<MyInfoBean> GetUserInfo(@Header("timeStamp") String timeStamp,
                                       @Header("requestCheck") String requestCheck,
                                       @FieldMap Map<String, Object> params);

    //修改个人信息
    @FormUrlEncoded
    @POST("User/UpdateUserInfo.aspx")
    Observable<BaseBean> UpdateUserInfo(@Header("timeStamp") String timeStamp,
                                        @Header("requestCheck") String requestCheck,
                                        @FieldMap Map<String, Object> params);

    //商品收藏
    @FormUrlEncoded
    @POST("Goods/CollectGoods.aspx")
    Observable<BaseBean> CollectGoods(@Header("timeStamp") String timeStamp,
                                      @Header("requestCheck") String requestCheck,
                                      @FieldMap Map<String, Object> params);

    //我的——个人信息
    @FormUrlEncoded
    @POST("User/UserInfo.aspx")
    Observable<MyInfoBean> UserInfo(@Header("timeStamp") String timeStamp,
                                    @Header("requestCheck") String requestCheck,
                                    @FieldMap Map<String, Object> params);

    //商品收藏列表
    @FormUrlEncoded
    @POST("User/GoodsCollectList.aspx")
    Observable<CollectionBean> GoodsCollectList(@Header("timeStamp") String timeStamp,
                                    @Header("requestCheck") String requestCheck,
                                    @FieldMap Map<String, Object> params);

    //商品足迹
    @FormUrlEncoded
    @POST("User/GoodsFootprintList.aspx")
    Observable<FOOTBean> GoodsFootprintList(@Header("timeStamp") String timeStamp,
                                    @Header("requestCheck") String requestCheck,
                                    @FieldMap Map<String, Object> params);

    //获取消费金账对记录
    @FormUrlEncoded
    @POST("User/ShopGold.aspx")
    Observable<GoldPointsBean> ShopGold(@Header("timeStamp") String timeStamp,
                                        @Header("requestCheck") String requestCheck,
                                        @FieldMap Map<String, Object> params);

    //我的积分
    @FormUrlEncoded
    @POST("User/MyScore.aspx")
    Observable<BaseBean> MyScore(@Header("timeStamp") String timeStamp,
                                 @Header("requestCheck") String requestCheck,
                                 @FieldMap Map<String, Object> params);

    //获取服务费
    @FormUrlEncoded
    @POST("User/ServiceCharge.aspx")
    Observable<BaseBean> ServiceCharge(@Header("timeStamp") String timeStamp,
                                 @Header("requestCheck") String requestCheck,
                                 @FieldMap Map<String, Object> params);

    //申请提现
    @FormUrlEncoded
    @POST("User/ApplicationForCash.aspx")
    Observable<BaseBean> ApplicationForCash(@Header("timeStamp") String timeStamp,
                                       @Header("requestCheck") String requestCheck,
                                       @FieldMap Map<String, Object> params);

    //删除商品足迹
    @FormUrlEncoded
    @POST("User/ClearGoodsFootprint.aspx")
    Observable<BaseBean> ClearGoodsFootprint(@Header("timeStamp") String timeStamp,
                                            @Header("requestCheck") String requestCheck,
                                            @FieldMap Map<String, Object> params);

    //删除收货地址
    @FormUrlEncoded
    @POST("Address/deleteAddress.aspx")
    Observable<BaseBean> deleteAddress(@Header("timeStamp") String timeStamp,
                                      @Header("requestCheck") String requestCheck,
                                      @FieldMap Map<String, Object> params);

    //修改默认收货地址
    @FormUrlEncoded
    @POST("Address/defaultAddress.aspx")
    Observable<BaseBean> defaultAddress(@Header("timeStamp") String timeStamp,
                                       @Header("requestCheck") String requestCheck,
                                       @FieldMap Map<String, Object> params);

    //添加地址
    @FormUrlEncoded
    @POST("Address/AddAddress.aspx")
    Observable<BaseBean> AddAddress(@Header("timeStamp") String timeStamp,
                                        @Header("requestCheck") String requestCheck,
                                        @FieldMap Map<String, Object> params);

    //获取收货地址列表
    @FormUrlEncoded
    @POST("Address/AddressList.aspx")
    Observable<AddressBean> AddressList(@Header("timeStamp") String timeStamp,
                                    @Header("requestCheck") String requestCheck,
                                    @FieldMap Map<String, Object> params);

    //获取支付宝签名
    @FormUrlEncoded
    @POST("Order/AliPay/Signature.aspx")
    Observable<AliPayBean> Signature(@Header("timeStamp") String timeStamp,
                                         @Header("requestCheck") String requestCheck,
                                         @FieldMap Map<String, Object> params);

    //获取微信签名
    @FormUrlEncoded
    @POST("Order/WeChatPay/Signature.aspx")
    Observable<WeiPayBean> WeChatSignature(@Header("timeStamp") String timeStamp,
                                     @Header("requestCheck") String requestCheck,
                                     @FieldMap Map<String, Object> params);

    //获取订单列表
    @FormUrlEncoded
    @POST("Order/OrderList.aspx")
    Observable<OrderListBean> OrderList(@Header("timeStamp") String timeStamp,
                                        @Header("requestCheck") String requestCheck,
                                        @FieldMap Map<String, Object> params);

    //提交订单
    @FormUrlEncoded
    @POST("Order/SubOrder.aspx")
    Observable<ConfirmOrderBean> SubOrder(@Header("timeStamp") String timeStamp,
                                      @Header("requestCheck") String requestCheck,
                                      @FieldMap Map<String, Object> params);

    //选择地址
    @FormUrlEncoded
    @POST("Address/changeAddress.aspx")
    Observable<BaseBean> changeAddress(@Header("timeStamp") String timeStamp,
                                          @Header("requestCheck") String requestCheck,
                                          @FieldMap Map<String, Object> params);

    //修改订单
    @FormUrlEncoded
    @POST("Order/EditOrder.aspx")
    Observable<BaseBean> EditOrder(@Header("timeStamp") String timeStamp,
                                       @Header("requestCheck") String requestCheck,
                                       @FieldMap Map<String, Object> params);

    //检查支付结果
    @FormUrlEncoded
    @POST("Order/OrderPayCheck.aspx")
    Observable<PayBean> OrderPayCheck(@Header("timeStamp") String timeStamp,
                                   @Header("requestCheck") String requestCheck,
                                   @FieldMap Map<String, Object> params);

    //确认下单
    @FormUrlEncoded
    @POST("Order/ConfirmOrderCommit.aspx")
    Observable<BaseBean> ConfirmOrderCommit(@Header("timeStamp") String timeStamp,
                                            @Header("requestCheck") String requestCheck,
                                            @FieldMap Map<String, Object> params);

    //移除关注人
    @FormUrlEncoded
    @POST("User/RemoveAttention.aspx")
    Observable<BaseBean> RemoveAttention(@Header("timeStamp") String timeStamp,
                                            @Header("requestCheck") String requestCheck,
                                            @FieldMap Map<String, Object> params);

    //检查版本更新
    @FormUrlEncoded
    @POST("User/Upgrade.aspx")
    Observable<UpgradeBean> Upgrade(@Header("timeStamp") String timeStamp,
                                        @Header("requestCheck") String requestCheck,
                                        @FieldMap Map<String, Object> params);
}
