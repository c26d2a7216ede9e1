/*
 * Collects a phone number and verification code, then sends one of two requests through
 * MyPresenter: binding a WeChat openid to an account (with password, referrer and name) or
 * changing the current user's mobile. The title extra read in getContent picks the mode, and
 * initView, onClick and onSuccess compare against it. Every reply comes back through onSuccess as
 * a BaseBean or MyInfoBean, and isBindMobile tells a code-request reply from a confirm reply. In
 * WeChat mode a successful bind stores the returned id and login state, then requests user info,
 * whose reply is saved before this screen and the tracked login activity close; in change mode the
 * new number is returned with setResult.
 */
package cn.belrara.mianmo.activity

import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View

import cn.belrara.mianmo.MyApplication
import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseTitleActivity
import cn.belrara.mianmo.myretrofit.bean.BaseBean
import cn.belrara.mianmo.myretrofit.bean.MyInfoBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.SharePrefesUtil
import cn.belrara.mianmo.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_bind_phone.*

class BindPhoneActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T> {
    // Shared by onClick, onSuccess and onFailed: true only while the latest request was a confirm,
    // false after a code request or any failure.
    var isBindMobile = false
    // Built with this activity as the view, so presenter results arrive in onSuccess and onFailed
    // below.
    var myPresenter: MyPresenter = MyPresenter(this)
    var intent_title: String = ""

    override fun getContent(): String {
        // Stored so later methods can pick the mode; until this runs the title is empty, which
        // every comparison treats as the change-number mode.
        intent_title = intent.getStringExtra("title")
        return intent_title
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initView() {
        super.initView()
        // The "bind phone" title means binding a WeChat login; any other title means changing the phone number
        if (intent_title == "\u7ed1\u5b9a\u624b\u673a\u53f7") {
            confirm_binding.text = "\u786e\u8ba4\u7ed1\u5b9a"
            bind_l.visibility = View.VISIBLE
        }  else {
            bind_l.visibility = View.GONE
            confirm_binding.text = "\u786e\u8ba4\u4fee\u6539"
            // In change mode the current number, if passed in, is filled in for editing.
            if (!TextUtils.isEmpty(intent.getStringExtra("phone")))
            phone.setText(intent.getStringExtra("phone"))
        }
        confirm_binding.setOnClickListener(this)
        get_code.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == confirm_binding) {
            if (TextUtils.isEmpty(phone.text.toString().trim())) {
                ToastUtils.showLong("\u8bf7\u8f93\u5165\u624b\u673a\u53f7")
            }else if (TextUtils.isEmpty(code.text.toString().trim())) {
                ToastUtils.showLong("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801")
            }else {
                // Set as a confirm request is sent, so its BaseBean success is treated as a
                // confirm reply; a password mismatch sends nothing and leaves it as it was.
                if (intent_title == "\u7ed1\u5b9a\u624b\u673a\u53f7") {
                    // Both passwords are trimmed before comparing.
                    if (!pwd.text.toString().trim().equals(pwd02.text.toString().trim())) {
                        ToastUtils.showLong("\u786e\u8ba4\u5bc6\u7801\u4e0d\u4e00\u81f4")
                    }else {
                        var map : MutableMap<String,Any> = HashMap()
                        // The openid extra is sent under the wechatid key.
                        map.put("wechatid",intent.getStringExtra("openid"))
                        map.put("mobile",phone.text.toString().trim())
                        map.put("code",code.text.toString().trim())
                        map.put("pwd",pwd.text.toString().trim())
                        map.put("parentid",recommend_id.text.toString().trim())
                        map.put("username",name.text.toString().trim())
                        isBindMobile = true
                        myPresenter?.PhoneBindingOpenWeChat(map)
                    }

                }else {
                    var map : MutableMap<String,Any> = HashMap()
                    // Change mode identifies the user by the id already held in Constants.USER_ID.
                    map.put("uid",Constants.USER_ID)
                    map.put("mobile",phone.text.toString().trim())
                    map.put("code",code.text.toString().trim())
                    isBindMobile = true
                    myPresenter?.bindingMobile(map)
                }
            }

        }else if (v == get_code) {
            var phoneText = phone.text.toString()
            if (TextUtils.isEmpty(phoneText)) {
                ToastUtils.showLong("\u8bf7\u8f93\u5165\u624b\u673a\u53f7")
                return
            }
            // Cleared so the reply is treated as a code request, which starts the countdown in
            // onSuccess.
            isBindMobile = false
            load_icon.visibility = View.VISIBLE
            var map : MutableMap<String,Any> = HashMap()
            map.put("mobile",phoneText)
            // Bind mode sends useType "4" and change mode sends "1".
            if (intent_title == "\u7ed1\u5b9a\u624b\u673a\u53f7") {
                map.put("useType","4")
            }else {
                map.put("useType","1")
            }
            myPresenter?.VerifyCode(map)
            ToolUtil.hintKeyBoard(this)
        }
    }

    // Counts down 60 seconds before the verification code can be requested again
    private val downTimer = object : CountDownTimer(60 * 1000,1 * 1000) {
        override fun onTick(millisUntilFinished: Long) {
            get_code.text = (millisUntilFinished / 1000).toString() + "s"
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onFinish() {
            // Re-enables the button that onSuccess disabled when the code was sent.
            get_code.isEnabled = true
            get_code.text  = "\u91cd\u65b0\u53d1\u9001"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled so no tick or finish touches the views after the activity is destroyed.
        downTimer.cancel()
    }

    override fun onSuccess(model: T) {
        if (model is BaseBean) {
            // The loading icon is hidden for every BaseBean reply, whether it is a success or not.
            load_icon.visibility = View.GONE
            if (model.code == "200") {
                if (isBindMobile) {
                    if (intent_title == "\u7ed1\u5b9a\u624b\u673a\u53f7") {
                        // The reply's data becomes the new user id; it is saved and then used in
                        // the UserInfo request, so the screen stays open until the MyInfoBean
                        // reply arrives.
                        Constants.USER_ID = model.data
                        Constants.LOGIN_SATE = "login_in"

                        SharePrefesUtil.setLOGIN_SATE(this, Constants.LOGIN_SATE)
                        SharePrefesUtil.setUSER_ID(this, Constants.USER_ID)
                        var map : MutableMap<String,Any> = HashMap()
                        map.put("uid",Constants.USER_ID)
                        myPresenter?.UserInfo(map)
                    }else {
                        // Cleared before returning the edited number to the caller with RESULT_OK.
                        isBindMobile = false
                        val intent = Intent()
                        intent.putExtra("phone", phone.text.toString())
                        setResult(RESULT_OK, intent)
                        finish()
                    }

                }else {
                    // A successful code request starts the countdown and locks the button; its
                    // message is shown here and again after this block.
                    downTimer?.start()
                    get_code.isEnabled = false
                    ToastUtils.showLong(model.message)
                }

            }else {
                // A non-200 reply clears the flag, so a retry starts from the code-request state.
                isBindMobile = false
            }
            ToastUtils.showLong(model.message)
        }else if (model is MyInfoBean) {
            // Each profile field is copied into Constants and saved to preferences; only then are
            // the login activity, if one is tracked, and this screen finished.
            if (model.code == "200") {
                Constants.USER_NAME = model.data.name
                Constants.USER_IMG  = model.data.img
                Constants.USER_LEVEL  = model.data.level
                Constants.USER_NOWNUMS  = model.data.nowNums
                Constants.USER_STANDNUMS  = model.data.standNums
                Constants.USER_STORENAME  = model.data.userStoreName
                Constants.PARENTSTORENAME  = model.data.parentStoreName
                Constants.IsBind  = model.data.isBind
                Constants.ID  = model.data.id
                SharePrefesUtil.setUSER_NAME(this, Constants.USER_NAME)
                SharePrefesUtil.setUSER_IMG(this, Constants.USER_IMG)
                SharePrefesUtil.setUSER_LEVEL(this, Constants.USER_LEVEL)
                SharePrefesUtil.setUSER_NOWNUMS(this, Constants.USER_NOWNUMS)
                SharePrefesUtil.setUSER_STANDNUMS(this, Constants.USER_STANDNUMS)
                SharePrefesUtil.setUSER_STORENAME(this, Constants.USER_STORENAME)
                SharePrefesUtil.setPARENTSTORENAME(this, Constants.PARENTSTORENAME)
                SharePrefesUtil.setIsBind(this, Constants.IsBind)
                SharePrefesUtil.setID(this, Constants.ID)
                if (MyApplication.loginActivity != null) {
                    MyApplication.loginActivity.finish()
                }
                finish()
            }else {
                // On a non-200 profile reply only the message is shown and the screen stays open.
                ToastUtils.showLong(model.message)
            }
        }

    }

    override fun onFailed(msg: String?) {
        // Any failed request clears the flag and hides the loading icon that the code request
        // showed.
        isBindMobile = false
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    // The load_icon view shows progress, so the base loading callbacks do nothing here.
    override fun showLoading() {

    }

    override fun hideLoading() {
    }
}
