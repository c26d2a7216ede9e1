/*
 * Takes payment for one order through Alipay or WeChat, then asks the server whether the order was
 * really paid. The confirm button sends a signature request through MyPresenter, and the reply
 * comes back in onSuccess. An Alipay reply starts PayTask on a worker thread and posts its result
 * to a Handler. A WeChat reply hands a PayReq to the WeChat app, and the outcome is picked up
 * later in onResume through the shared Constants.resultcode. Both paths end in OrderPayCheck,
 * whose PayBean reply either shows a failure dialog or closes the purchase-related activities held
 * in MyApplication, then this one.
 */
package cn.belrara.mianmo.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import cn.belrara.mianmo.MyApplication
import cn.belrara.mianmo.R
import cn.belrara.mianmo.alipay.PayResult
import cn.belrara.mianmo.base.BaseTitleActivity
import cn.belrara.mianmo.myretrofit.bean.AliPayBean
import cn.belrara.mianmo.myretrofit.bean.PayBean
import cn.belrara.mianmo.myretrofit.bean.WeiPayBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class OrderPayActivity<T> : BaseTitleActivity(), View.OnClickListener,BaseView<T> {

    /**
     * Sets msg.what on the Message that the pay thread posts, so handleMessage can tell an Alipay
     * result apart from other messages.
     */
    private val SDK_PAY_FLAG = 1

    /**
     * The presenter gets this activity as its view, so every request it sends ends in onSuccess or
     * onFailed here.
     */
    var myPresenter:MyPresenter = MyPresenter(this)

    /**
     * Set only in the WeChat branch of onSuccess, once the server has returned an appid.
     */
    private var api: IWXAPI? =null

    override fun getContent(): String {
        return "订单支付"
    }
    override fun setLayoutId(): Int {
        return R.layout.activity_order_pay
    }

    override fun initView() {
        super.initView()
        val pay_money = findViewById<TextView>(R.id.pay_money)
        // If the "money" extra is absent, getStringExtra returns null and string concatenation
        // shows the text "null" after the currency sign.
        pay_money.text = "￥"+intent.getStringExtra("money")

        titleLeft.setOnClickListener(this)
        findViewById<TextView>(R.id.confirm_payment).setOnClickListener(this)

    }

    /**
     * If neither radio button is checked, confirm does nothing: no loader is shown and no request
     * is sent.
     */
    override fun onClick(view: View?) {
        if (view == titleLeft){
            showBackDialog()
        }else if (view ==  findViewById<TextView>(R.id.confirm_payment)){
            val btn_ali = findViewById<RadioButton>(R.id.btn_ali)
            if (btn_ali.isChecked){
                val load_icon = findViewById<LinearLayout>(R.id.load_icon)
                // The loader stays visible until onSuccess or onFailed hides it.
                load_icon.visibility = View.VISIBLE

                val map = HashMap<String, Any>()
                map["uid"] = Constants.USER_ID
                // The same uid and oid pair is sent by all three presenter calls, so every request
                // names the same order.
                map["oid"] = intent.getStringExtra("orderId")
                myPresenter.Signature(map)

            }else{
                val btn_wei = findViewById<RadioButton>(R.id.btn_wei)
                if (btn_wei.isChecked){
                    val load_icon = findViewById<LinearLayout>(R.id.load_icon)
                    load_icon.visibility = View.VISIBLE

                    val map = HashMap<String, Any>()
                    map["uid"] = Constants.USER_ID
                    map["oid"] = intent.getStringExtra("orderId")
                    myPresenter.WeChatSignature(map)
                }
            }

        }
    }

    @SuppressLint("HandlerLeak")
    override fun onSuccess(model: T) {
        val load_icon = findViewById<LinearLayout>(R.id.load_icon)
        load_icon.visibility = View.GONE
        if (model is AliPayBean){
            if (model.code == "200"){
                /**
                 * 调起支付
                 * 同步返回需要验证的信息
                 */
                var mHandler: Handler = object : Handler() {
                    override fun handleMessage(msg: Message) {

                        when (msg.what) {

                            SDK_PAY_FLAG -> {
                                val payResult = PayResult(msg.obj as Map<String, String>)
                                /**
                                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                                 */
                                val resultInfo = payResult.result// 同步返回需要验证的信息
                                // Only the three listed statuses give a local dialog. Every other
                                // status, success included, goes to OrderPayCheck so the server
                                // decides.
                                val resultStatus = payResult.resultStatus
                                // 判断resultStatus 为9000则代表支付成功
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                                    OrderPayCheck()
                                } else if (TextUtils.equals(resultStatus, "6001")){
                                    showDialog("您已取消支付")
                                }else if (TextUtils.equals(resultStatus, "5000")){
                                    showDialog("重复请求")
                                }else if (TextUtils.equals(resultStatus, "6002")){
                                    showDialog("网络连接出错")
                                } else {
                                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                                    OrderPayCheck()
                                }
                            }
                        }
                    }
                }

                // payV2 blocks until the user finishes in the Alipay flow, so it runs on its own
                // thread and passes the result map back through a Message.
                val payRunnable = Runnable {
                    val alipay = PayTask(this@OrderPayActivity)
                    val result = alipay.payV2(model.data.payDescription, true)
                    Log.i("msp", result.toString())
                    val msg = Message()
                    msg.what = SDK_PAY_FLAG
                    msg.obj = result
                    mHandler.sendMessage(msg)
                }

                val payThread = Thread(payRunnable)
                payThread.start()
            }else{
                ToastUtils.showLong(model.message)
            }
        }else if (model is WeiPayBean){
            if (model.code == "200"){
                // The appid is stored in shared Constants before the request goes out, and
                // RESULT_STATE is set to "WXPay".
                Constants.APP_PAY_ID = model.data.appid
                api = WXAPIFactory.createWXAPI(mContext, null)
                api!!.registerApp(model.data.appid)
                Constants.RESULT_STATE = "WXPay"
                val request =  PayReq()
                request.appId = model.data.appid
                // Each server field is passed through Uri.decode, so any percent-escaped value
                // reaches the SDK unescaped.
                request.partnerId = Uri.decode(model.data.partnerid)
                request.prepayId = Uri.decode(model.data.prepayid)
                if (!TextUtils.isEmpty(model.data.packagevalue)){
                    request.packageValue = Uri.decode(model.data.packagevalue)
                }else{
                    // Fallback package value, used when the server sends an empty or null one.
                    request.packageValue = "Sign=WXPay"
                }
                request.nonceStr = Uri.decode(model.data.noncestr)
                request.timeStamp = Uri.decode(model.data.timedtamp)
                request.sign = Uri.decode(model.data.sign)
                request.extData = "app data"
                // sendReq gives no payment result here. The outcome arrives as
                // Constants.resultcode and is read in onResume when this screen comes back to the
                // front.
                api!!.sendReq(request)
            }else{
                ToastUtils.showLong(model.message)
            }
        }else if(model is PayBean){
            // This repeats the hide already done at the top of onSuccess.
            val load_icon = findViewById<LinearLayout>(R.id.load_icon)
            load_icon.visibility = View.GONE
            if (model.code == "200"){
                // Only payState "2" counts as failure. Any other value with code "200" is treated
                // as paid.
                if (model.data.payState == "2"){
                    showDialog("支付失败，请稍后重试")
                }else{
                    // Each activity kept in MyApplication is finished only if it is non-null. This
                    // activity finishes last.
                    Constants.buyGoods = true
                    if (MyApplication.confirmOrderActivity != null){
                        MyApplication.confirmOrderActivity.finish()
                    }
                    if (MyApplication.goodsInfoActivity != null){
                        MyApplication.goodsInfoActivity.finish()
                    }
                    if (MyApplication.searchActivity != null){
                        MyApplication.searchActivity.finish()
                    }
                    if (MyApplication.orderInfoActivity != null){
                        MyApplication.orderInfoActivity.finish()
                    }
                    if (MyApplication.collectionActivity != null){
                        MyApplication.collectionActivity.finish()
                    }
                    if (MyApplication.footActivity != null){
                        MyApplication.footActivity.finish()
                    }
                    finish()
                }
            }else{
                ToastUtils.showLong(model.message)
            }
        }


    }

    /**
     * 支付审核
     */
    fun OrderPayCheck(){
        // Asks the server for the order's real payment state, and the answer comes back as a
        // PayBean in onSuccess.
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["oid"] = intent.getStringExtra("orderId")
        myPresenter.OrderPayCheck(map)
    }

    override fun onFailed(msg: String?) {
        // Any request failure, signature or check, hides the loader and shows msg as a toast.
        val load_icon = findViewById<LinearLayout>(R.id.load_icon)
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }


    override fun onResume() {
        super.onResume()
        // resultcode 1 means nothing is pending. 0 and -1 both go to the server check, and -2
        // shows the cancel dialog. Each of these resets the value to 1 so a later resume does not
        // act on it again.
        if (Constants.resultcode == 1){

        }else if (Constants.resultcode == 0){
            //0:支付成功
            OrderPayCheck()
            Constants.resultcode = 1
        }else if (Constants.resultcode == -1){
            // -1 支付失败
            Constants.resultcode = 1
            OrderPayCheck()

        }else if (Constants.resultcode == -2){
            //-2 取消支付
            Constants.resultcode = 1
            showDialog("您已取消支付")

        }
    }


    fun showDialog(message:String){
        // A dialog with one close button that only dismisses it. It is used for every payment
        // outcome shown locally.
        val normalDialog = AlertDialog.Builder(this)
        normalDialog.setTitle("提示")
        normalDialog.setMessage(message)
        normalDialog.setNegativeButton("关闭"
        ) { dialog, which ->
            dialog.dismiss()
        }
        normalDialog.create().show()
    }

    fun showBackDialog(){
        // The positive button keeps the user on this screen, while the negative one dismisses the
        // dialog and finishes the activity.
        val normalDialog = AlertDialog.Builder(this)
        normalDialog.setTitle("提示")
        normalDialog.setMessage("您确定放弃支付？")
        normalDialog.setPositiveButton("继续支付"
        ) { dialog, which ->
            dialog.dismiss()
        }
        normalDialog.setNegativeButton("放弃"
        ) { dialog, which ->
            dialog.dismiss()
            finish()
        }

        normalDialog.create().show()
    }
    /**
     * The back key opens the same confirmation dialog as the title's left button.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // The method returns false for every key and never calls super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog()
        }
        return false
    }

}
