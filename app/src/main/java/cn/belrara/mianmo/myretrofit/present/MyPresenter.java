/*
 * Sends signed network requests on behalf of a view and routes each response back to it. Every
 * request method follows one pattern. It shows the view's loading state and takes the current time
 * in milliseconds as a decimal string. It signs the parameter map with that timestamp through
 * encryptMD5ToString and passes timestamp, signature and map to the mMapApi method of the same
 * name. It then hands the resulting request to addSubscription, wrapped in a MySubsriber whose
 * ApiCallback forwards success, failure and completion to the view. mvpView, mMapApi, attachView
 * and addSubscription come from BasePresenter, and the view is attached in the constructor before
 * any request can touch it.
 */
package cn.belrara.mianmo.myretrofit.present;

import cn.belrara.mianmo.myretrofit.ApiCallback;
import cn.belrara.mianmo.myretrofit.MySubsriber;
import cn.belrara.mianmo.myretrofit.view.BaseView;
import cn.belrara.mianmo.util.Constants;
import cn.belrara.mianmo.util.StringUtil;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Map;

/**
 * Presenter bound to a single BaseView. Every request reports through the same three view methods,
 * whichever endpoint produced the result. A view that starts more than one kind of request must
 * therefore tell results apart from the model object it receives.
 */
public class MyPresenter extends BasePresenter<BaseView> {

    /**
     * Attaching in the constructor guarantees mvpView is set before any request method calls
     * showLoading on it.
     */
    public MyPresenter(BaseView mvpView) {
        attachView(mvpView);
    }


    /**
     * Template for every request method below. The methods differ only in which mMapApi method
     * receives the timestamp, the signature and the map.
     */
    public void home(Map<String, Object> map) {
        // Loading is shown before the request is built, and only onCompleted below hides it.
        // onFailure does not call hideLoading itself, so closing the loader after an error depends
        // on onCompleted also being delivered.
        mvpView.showLoading();
        // The clock is read once and the value is used both as the timestamp argument and inside
        // the signature, so the two always match. Reading it twice could give two different
        // millisecond values and a signature that does not fit the timestamp sent.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // Java evaluates arguments left to right, so the signature is computed from map before
        // mMapApi.home receives the same map. The signature reflects the map's entries at this
        // moment, and addSubscription keeps the request alongside the presenter's other
        // subscriptions.
        addSubscription(mMapApi.home(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                // The model arrives as an untyped Object and is forwarded unchanged. Casting or
                // parsing it is left to the view.
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only the message reaches the view; the numeric failure code is dropped at this
                // point.
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                // Ends the loading state that was started before the request was built.
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Same steps as home, with mMapApi.Classification as the target. Its result lands in the same
     * view onSuccess as every other request.
     */
    public void Classification(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.Classification(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Signs map with a fresh timestamp and sends it to mMapApi.GoodsList. Each call builds a new
     * subscription and calls showLoading again.
     */
    public void GoodsList(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The map passed to GoodsList is the same instance that was just signed. Entries added to
        // it after this line are not covered by the signature.
        addSubscription(mMapApi.GoodsList(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Requests mMapApi.GoodsInfo with the signed map; a failure shows only its message on the
     * view.
     */
    public void GoodsInfo(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.GoodsInfo(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Follows the home pattern against mMapApi.CollectGoods. Like every method here, it returns
     * immediately, and the outcome comes later through the callback.
     */
    public void CollectGoods(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.CollectGoods(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Sends the signed map to mMapApi.AddAddress. The view cannot tell this success apart from
     * other requests except by the returned object.
     */
    public void AddAddress(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.AddAddress(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Same flow against mMapApi.changeAddress, with one timestamp shared by the signature and the
     * request.
     */
    public void changeAddress(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.changeAddress(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Requests mMapApi.AddressList. An empty map is still signed through StringUtil.getKeyValues
     * and sent.
     */
    public void AddressList(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.AddressList(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Follows the home pattern against mMapApi.deleteAddress. The failure code is not forwarded,
     * so the view sees only the message.
     */
    public void deleteAddress(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.deleteAddress(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Sends the signed map to mMapApi.defaultAddress and forwards the untyped result to the view.
     */
    public void defaultAddress(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.defaultAddress(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Same flow against mMapApi.SubOrder. Two quick calls produce two independent requests, each
     * with its own timestamp and signature.
     */
    public void SubOrder(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.SubOrder(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Requests mMapApi.MyScore, showing the loader first and hiding it in onCompleted.
     */
    public void MyScore(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.MyScore(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Follows the home pattern against mMapApi.ConfirmOrderCommit, with the map signed before it
     * is handed over.
     */
    public void ConfirmOrderCommit(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ConfirmOrderCommit(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Same flow as home, against mMapApi.Signature.
     */
    public void Signature(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.Signature(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Same flow as home, against mMapApi.WeChatSignature.
     */
    public void WeChatSignature(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.WeChatSignature(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Sends the signed map to mMapApi.OrderPayCheck; success and failure reach the same view
     * methods as every other call.
     */
    public void OrderPayCheck(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.OrderPayCheck(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Same flow against mMapApi.EditOrder. The timestamp and signature are recomputed on each
     * call, never cached.
     */
    public void EditOrder(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.EditOrder(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Requests mMapApi.OrderList with a freshly signed map and an untyped result passed straight
     * to the view.
     */
    public void OrderList(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.OrderList(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Follows the home pattern against mMapApi.UserInfo. GetUserInfo further down targets a
     * separate mMapApi method with the same steps.
     */
    public void UserInfo(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.UserInfo(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Sends the signed map to mMapApi.GoodsFootprintList and forwards the response object
     * unchanged.
     */
    public void GoodsFootprintList(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.GoodsFootprintList(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Same flow against mMapApi.ClearGoodsFootprint; only the failure message, not the code,
     * reaches the view.
     */
    public void ClearGoodsFootprint(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ClearGoodsFootprint(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Requests mMapApi.GoodsCollectList using one timestamp for both the signature and the
     * request.
     */
    public void GoodsCollectList(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.GoodsCollectList(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Follows the home pattern against mMapApi.RemoveAttention, showing the loader before building
     * the request.
     */
    public void RemoveAttention(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.RemoveAttention(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Sends the signed map to mMapApi.ShopGold; the result arrives as an Object for the view to
     * interpret.
     */
    public void ShopGold(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ShopGold(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Same flow against mMapApi.ServiceCharge. The call is asynchronous, and nothing is returned
     * to the caller.
     */
    public void ServiceCharge(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ServiceCharge(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Requests mMapApi.ApplicationForCash with the map signed at call time.
     */
    public void ApplicationForCash(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ApplicationForCash(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Follows the home pattern against mMapApi.GetUserInfo, a different target from UserInfo
     * above.
     */
    public void GetUserInfo(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.GetUserInfo(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Sends the signed map to mMapApi.UpdateUserInfo. The signature covers the map's contents only
     * as they stand when this method runs.
     */
    public void UpdateUserInfo(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.UpdateUserInfo(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Same flow against mMapApi.bindingMobile, with the loader hidden only through onCompleted.
     */
    public void bindingMobile(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.bindingMobile(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Requests mMapApi.PhoneBindingOpenWeChat, signing the map with the same timestamp that is
     * sent alongside it.
     */
    public void PhoneBindingOpenWeChat(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.PhoneBindingOpenWeChat(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Follows the home pattern against mMapApi.VerifyCode; the result goes to the shared view
     * onSuccess.
     */
    public void VerifyCode(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.VerifyCode(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Sends the signed map to mMapApi.RegisterAccount and reports only the message text on
     * failure.
     */
    public void RegisterAccount(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.RegisterAccount(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Same flow against mMapApi.UpdatePassword. Every entry in map is part of the signed key-value
     * string.
     */
    public void UpdatePassword(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.UpdatePassword(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Requests mMapApi.LogOut through the standard signed pattern. Like every other method here,
     * it attaches no extra handling of its own to the result.
     */
    public void LogOut(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.LogOut(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Follows the home pattern against mMapApi.BindingOpenWeChat, with a fresh timestamp per call.
     */
    public void BindingOpenWeChat(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.BindingOpenWeChat(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Sends the signed map to mMapApi.IsBindingOpenWeChat; the answer reaches the view as an
     * untyped object.
     */
    public void IsBindingOpenWeChat(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.IsBindingOpenWeChat(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Same flow as home, against mMapApi.Login.
     */
    public void Login(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.Login(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Same flow against mMapApi.FindPassword, showing the loader first and hiding it on
     * completion.
     */
    public void FindPassword(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.FindPassword(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Requests mMapApi.Upgrade with a signed map, forwarding success and failure through the same
     * view methods.
     */
    public void Upgrade(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.Upgrade(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Follows the home pattern against mMapApi.GetPhone, the last of the signed request methods.
     */
    public void GetPhone(Map<String, Object> map) {
        mvpView.showLoading();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.GetPhone(timeStamp, encryptMD5ToString(map, timeStamp), map), new MySubsriber<>(new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object model) {
                mvpView.onSuccess(model);
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.onFailed(msg);
            }

            @Override
            public void onCompleted() {
                mvpView.hideLoading();
            }
        }));
    }


    /**
     * Builds the request signature. StringUtil.getKeyValues turns params into a string, which is
     * hashed with MD5 together with timeStamp followed by Constants.RequestKey, and the hex digest
     * is returned in lowercase. A change to any entry, to the timestamp or to the key produces a
     * different signature, so the map that is signed must be the one that is sent.
     */
    public String encryptMD5ToString(Map<String, Object> params, String timeStamp) {
        // The exact text, and so the signature, depends on how getKeyValues orders and joins the
        // entries of params.
        String keyValues = StringUtil.getKeyValues(params);
        // In the blankj EncryptUtils utility, the second argument is a salt appended to the data
        // before hashing. The hashed input is therefore keyValues, then timeStamp, then
        // RequestKey, and the output is 32 hex characters for MD5's 16 bytes.
        String MD5String = EncryptUtils.encryptMD5ToString(keyValues, timeStamp + Constants.RequestKey);
        // Lowercasing fixes the case of the hex letters a to f, so the returned signature is
        // always lowercase whatever case the library emits.
        return MD5String.toLowerCase();
    }


    /**
     * Signs a timestamp alone: it returns the MD5 of timeStamp followed by Constants.RequestKey as
     * a lowercase hex string, with no parameter string in front.
     */
    public String MD5ToString(String timeStamp) {
        // The single-argument overload hashes the concatenated string directly, so the input is
        // just timestamp plus key.
        String MD5String = EncryptUtils.encryptMD5ToString(timeStamp + Constants.RequestKey);
        // Lowercased for the same reason as in encryptMD5ToString, so both signing methods return
        // hex digests in one letter case.
        return MD5String.toLowerCase();
    }
}
