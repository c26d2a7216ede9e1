/*
 * Runs the password-reset screen in two requests that share one presenter, one spinner and a
 * 60-second resend timer. Tapping get_code needs a non-empty phone number; it starts the timer,
 * disables the button and asks MyPresenter.VerifyCode for a code sent to that number. Tapping
 * confirm checks every field and that both passwords match, then sends the phone, the code and a
 * hashed new password to FindPassword. Both replies arrive in onSuccess, which uses the iscode
 * flag to tell them apart.
 */
package cn.belrara.mianmo.activity

import android.os.Build
import android.os.CountDownTimer
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseTitleActivity
import cn.belrara.mianmo.myretrofit.bean.BaseBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.ToolUtil
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_forget_pwd.*

class ForgetPWDActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T> {
    // True after a code request and false after a reset request, so onSuccess can tell which reply
    // has arrived.
    var iscode = false
    var myPresenter = MyPresenter(this)


    override fun getContent(): String {
        return "忘记密码"
    }

    override fun setLayoutId(): Int = R.layout.activity_forget_pwd

    override fun initView() {
        super.initView()
        get_code.setOnClickListener(this)
        confirm.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view) {
            get_code -> {
                var mobile = phone.text.toString()
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showLong("请输入手机号")
                } else {
                    // The timer starts before the request is sent, and onFailed does not re-enable
                    // the button, so it stays disabled for the full 60 seconds even when the
                    // request fails.
                    downTimer.start()
                    get_code.isEnabled = false
                    load_icon.visibility = View.VISIBLE
                    iscode = true
                    var map = HashMap<String, Any>()
                    map.put("mobile", mobile)
                    map.put("useType", "2")
                    myPresenter.VerifyCode(map)
                    ToolUtil.hintKeyBoard(this)
                }
            }
            confirm -> {
                if (TextUtils.isEmpty(phone.text.toString().trim())) {
                    ToastUtils.showLong("请输入手机号")
                } else if (TextUtils.isEmpty(code.text.toString().trim())) {
                    ToastUtils.showLong("请输入验证码")
                } else if (TextUtils.isEmpty(pwd.text.toString().trim())) {
                    ToastUtils.showLong("请输入新密码")
                } else if (TextUtils.isEmpty(pwd02.text.toString().trim())) {
                    ToastUtils.showLong("请确认新密码")
                } else if (pwd.text.toString().trim() != pwd02.text.toString().trim()) {
                    ToastUtils.showLong("确认密码不一致")
                } else {
                    load_icon.visibility = View.VISIBLE
                    iscode = false
                    var map = HashMap<String, Any>()
                    map["mobile"] = phone.text.toString().trim()
                    map["code"] = code.text.toString().trim()
                    // The trimmed password with Constants.RequestKey appended is hashed with MD5
                    // and lowercased, and the map carries only this hex digest.
                    map["newpassword"] = EncryptUtils.encryptMD5ToString(pwd.text.toString().trim() + Constants.RequestKey)
                            .toLowerCase()
                    myPresenter.FindPassword(map)
                }

            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from writing to get_code after the activity is
        // destroyed.
        downTimer.cancel()
    }

    override fun onSuccess(model: T) {

        if (model is BaseBean) {
            load_icon.visibility = View.GONE
            ToastUtils.showLong(model!!.message)

            // A "200" reply to a code request only shows its message; the screen closes only after
            // a "200" reply to the reset request.
            if (model!!.code == "200" && iscode == false) {
                finish()

            }


        }
    }

    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * @Describe 验证码倒计时
     */
    private val downTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(l: Long) {
            //每隔countDownInterval毫秒会回调一次onTick()方法
            get_code.text = "${l / 1000}s"
        }


        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onFinish() {
            get_code.isEnabled = true
            get_code.text = "重新发送"
        }
    }
}
