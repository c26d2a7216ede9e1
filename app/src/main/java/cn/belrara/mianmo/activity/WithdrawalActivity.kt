/*
 * Lets the user ask to withdraw a balance that arrives as the intent extra "can_used". On start it
 * shows that balance, hides the withdraw-all shortcut when the balance is zero or below, shows a
 * loading view and asks the presenter for the service charge. The confirm button checks five input
 * fields and then sends an application. Both requests answer through the same onSuccess and
 * onFailed callbacks. The isTiXian flag, set just before the application is sent, tells which
 * request a BaseBean reply belongs to.
 */
package cn.belrara.mianmo.activity

import android.text.Selection
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseTitleActivity
import cn.belrara.mianmo.myretrofit.bean.BaseBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants

import com.blankj.utilcode.util.ToastUtils

class WithdrawalActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T> {
    /**
     * Built with this activity as its view, so replies come back through onSuccess and onFailed.
     */
    var myPresenter = MyPresenter(this)
    var Withdrawable = 0.0//可提现金额
    /**
     * True means the next BaseBean reply is the withdrawal result; false means it is the
     * service-charge text.
     */
    var isTiXian = false//是否为提现
    var pound = 0.0//提现费率

    override fun getContent(): String {
        return "提现"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_withdrawal
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.can_used).text = "当前可提现金额：￥${intent.getStringExtra("can_used")}"
        // Parses the same extra shown above; the number decides whether the withdraw-all button
        // shows and whether confirm may submit.
        Withdrawable = intent.getStringExtra("can_used").toDouble()
        if (Withdrawable <= 0) {
            findViewById<TextView>(R.id.all_withdrawal).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.all_withdrawal).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.all_withdrawal).setOnClickListener(this)
        // Stays visible until onSuccess or onFailed hides it.
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
        var map = HashMap<String, Any>()
        // The service-charge request carries an empty parameter map.
        myPresenter.ServiceCharge(map)
    }

    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.confirm)) {//确认提现
            val Money = findViewById<EditText>(R.id.withdrawal_money).text.toString().trim()
            if (TextUtils.isEmpty(Money)) {
                ToastUtils.showLong("请输入提现金额")
                return
            }
            val CardNumber = findViewById<EditText>(R.id.bank_card).text.toString().trim()
            if (TextUtils.isEmpty(CardNumber)) {
                ToastUtils.showLong("请输入银行卡号")
                return
            }
            val Name = findViewById<EditText>(R.id.name).text.toString().trim()
            if (TextUtils.isEmpty(Name)) {
                ToastUtils.showLong("请输入姓名")
                return
            }
            val BankName = findViewById<EditText>(R.id.bank_name).text.toString().trim()
            if (TextUtils.isEmpty(BankName)) {
                ToastUtils.showLong("请输入开户行")
                return
            }
            val Mobile = findViewById<EditText>(R.id.phone).text.toString().trim()
            if (TextUtils.isEmpty(Mobile)) {
                ToastUtils.showLong("请输入手机号")
                return
            }
            // The balance is checked only once all five fields are filled in; the entered amount
            // is not compared with it here.
            if (Withdrawable <= 0) {
                ToastUtils.showLong("金额不足，无法提现")
                return
            }
            // Set before sending, so the reply is handled as the withdrawal result rather than as
            // the fee.
            isTiXian = true
            val map = HashMap<String, Any>()
            map["uid"] = Constants.USER_ID
            map["CardNumber"] = findViewById<EditText>(R.id.bank_card).text.toString().trim()
            map["Name"] = findViewById<EditText>(R.id.name).text.toString().trim()
            map["BankName"] = findViewById<EditText>(R.id.bank_name).text.toString().trim()
            map["Mobile"] = findViewById<EditText>(R.id.phone).text.toString().trim()
            map["Money"] = Money
            myPresenter.ApplicationForCash(map)
        } else if (v == findViewById<TextView>(R.id.all_withdrawal)) {//全部提现
            // Copies the balance string exactly as passed in, then moves the cursor to its end so
            // further typing appends.
            findViewById<EditText>(R.id.withdrawal_money).setText(intent.getStringExtra("can_used"))
            val text = findViewById<EditText>(R.id.withdrawal_money).text
            Selection.setSelection(text, text.length)
        }
    }

    override fun onSuccess(model: T) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        if (model is BaseBean) {
            if (model.code == "200") {
                if (isTiXian) {//提现
                    ToastUtils.showLong(model.message)
                    finish()
                } else {//手续费
                    findViewById<TextView>(R.id.poundage).text = "提现服务费${model.data}"

                    // Takes the text before the first "%" as the rate, e.g. "0.6%" gives "0.6",
                    // then 0.6f, then about 0.6000000238 as a Double.
                    pound = model.data.substring(0, model.data.indexOf("%")).toFloat().toDouble()
                }

            } else {
                // Cleared so that a later reply is read as a fee reply unless confirm is pressed
                // again.
                isTiXian = false
                ToastUtils.showLong(model.message)
            }
        }
    }

    /**
     * Left empty; the load_icon view is shown and hidden directly instead.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onFailed(msg: String?) {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        isTiXian = false
        ToastUtils.showLong(msg)
    }
}
