/*
 * Runs the sign-up screen: it checks the form, asks the server for a verification code, registers
 * the account, then loads and saves the new user's profile. The requests go through MyPresenter,
 * and the replies come back to onSuccess or onFailed. The isGetCode flag is shared between the
 * click handler and onSuccess. It tells onSuccess whether a BaseBean reply answers the code
 * request or the registration. A successful registration leads to getUserInfo, whose MyInfoBean
 * reply fills Constants and SharePrefesUtil and closes the screen.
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
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ToastUtils
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T> {
    override fun getContent(): String {
        return "注册"
    }

    override fun setLayoutId(): Int = R.layout.activity_register
    override fun initView() {
        super.initView()
        get_code.setOnClickListener(this)
        register.setOnClickListener(this)
        xieyi.setOnClickListener(this)
    }

    // The presenter is built with this activity as its BaseView when the activity object is
    // created, before initView runs.
    var myPresenter: MyPresenter = MyPresenter(this)
    // true while the pending request is the verification code request
    var isGetCode = false
    // The timer counts down 60 seconds and ticks once per second. It is started only after a
    // successful code request. Integer division drops the fraction, so a tick with 59400 ms left
    // shows "59s".
    private val downTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(l: Long) {
            get_code.text = (l / 1000).toString() + "s"
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        override fun onFinish() {
            get_code.isEnabled = true
            get_code.text = "重新发送"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so onTick and onFinish do not update views after the screen is gone.
        downTimer.cancel()
    }

    // The handler picks its action by comparing the clicked view with the agreement link, the
    // register button and the code button.
    override fun onClick(view: View?) {
        if (view == xieyi) {
            var intent = Intent(this@RegisterActivity, WebViewActivity::class.java)
            intent.putExtra("url", "http://terms.example/Mobile/Rule.aspx?ty=2")
            intent.putExtra("title", "全民美妆软件许可及服务协议")
            startActivity(intent)
        } else if (view == register) {
            ToolUtil.hintKeyBoard(this@RegisterActivity)
            // The checks run in order, and the first one that fails shows its toast and stops the
            // handler. A field that holds only spaces counts as empty because it is trimmed first.
            if (TextUtils.isEmpty(name.text.toString().trim())) {
                ToastUtils.showLong("请输入姓名")
                return
            }
            if (TextUtils.isEmpty(phone.text.toString().trim())) {
                ToastUtils.showLong("请输入手机号")
                return
            }
            if (TextUtils.isEmpty(code.text.toString().trim())) {
                ToastUtils.showLong("请输入验证码")
                return
            }
            if (TextUtils.isEmpty(pwd.text.toString().trim())) {
                ToastUtils.showLong("请输入登录密码")
                return
            }
            if (TextUtils.isEmpty(pwd02.text.toString().trim())) {
                ToastUtils.showLong("请输入确认密码")
                return
            }
            // Both values are trimmed before comparing, so "abc " and "abc" count as matching.
            if (pwd.text.toString().trim() != pwd02.text.toString().trim()) {
                ToastUtils.showLong("密码不一致")
                return
            }

            if (!agree.isChecked) {
                ToastUtils.showLong("未同意《全民美妆软件许可及服务协议》")
                return
            }
            // The flag is cleared so that onSuccess treats the next BaseBean reply as the
            // registration result.
            isGetCode = false
            var map = HashMap<String, Any>()
            map.put("mobile", phone.text.toString().trim())
            // the password is sent as the lowercase MD5 of the input plus the request key
            map.put("password", EncryptUtils.encryptMD5ToString(pwd.text.toString().trim() + Constants.RequestKey).toLowerCase())
            map.put("code", code.text.toString().trim())
            // The recommender is sent only when the field is not blank.
            if (!TextUtils.isEmpty(recommend_phone.text.toString().trim())) {
                map.put("recommend", recommend_phone.text.toString().trim())
            }
            map.put("nickname", name.text.toString().trim())
            // The wechatid is added only when the activity was started with a non-empty "openid"
            // extra.
            if (!TextUtils.isEmpty(intent!!.getStringExtra("openid"))) {
                map.put("wechatid", intent!!.getStringExtra("openid"))
            }
            myPresenter.RegisterAccount(map)
        } else if (view == get_code) {
            ToolUtil.hintKeyBoard(this@RegisterActivity)
            if (TextUtils.isEmpty(phone.text.toString().trim())) {
                ToastUtils.showLong("请输入手机号")
                return
            }
            // The flag is set before the request so that the reply takes the countdown branch in
            // onSuccess.
            isGetCode = true
            var map = HashMap<String, Any>()
            map.put("mobile", phone.text.toString().trim())
            map.put("useType", "1")
            myPresenter.VerifyCode(map)
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    // The handler branches on the reply type. A BaseBean with code "200" starts the countdown or
    // goes on to getUserInfo, depending on isGetCode. Any other code shows the server message. A
    // MyInfoBean is the profile reply.
    override fun onSuccess(model: T) {
        if (model is BaseBean) {
            if (model.code == "200") {
                if (isGetCode) {
                    load_icon.visibility = View.GONE
                    ToastUtils.showLong(model.message)
                    downTimer.start()
                    // The button stays disabled while the timer runs, and onFinish enables it
                    // again.
                    get_code.isEnabled = false
                } else {
                    // The registration reply's data string is used as the user id for the profile
                    // request.
                    getUserInfo(model.data)
                }
            } else {
                ToastUtils.showLong(model.message)
            }
        } else if (model is MyInfoBean) {
            if (model.code == "200") {
                var bean: MyInfoBean = model
                // Each profile field is copied into Constants first, then persisted through
                // SharePrefesUtil from those Constants values.
                Constants.USER_NAME = bean.data.name
                Constants.USER_IMG = bean.data.img
                Constants.USER_LEVEL = bean.data.level
                Constants.USER_NOWNUMS = bean.data.nowNums
                Constants.USER_STANDNUMS = bean.data.standNums
                Constants.USER_STORENAME = bean.data.userStoreName
                Constants.PARENTSTORENAME = bean.data.parentStoreName
                Constants.IsBind = bean.data.isBind
                Constants.ID = bean.data.id
                SharePrefesUtil.setUSER_NAME(this@RegisterActivity, Constants.USER_NAME)
                SharePrefesUtil.setUSER_IMG(this@RegisterActivity, Constants.USER_IMG)
                SharePrefesUtil.setUSER_LEVEL(this@RegisterActivity, Constants.USER_LEVEL)
                SharePrefesUtil.setUSER_NOWNUMS(this@RegisterActivity, Constants.USER_NOWNUMS)
                SharePrefesUtil.setUSER_STANDNUMS(this@RegisterActivity, Constants.USER_STANDNUMS)
                SharePrefesUtil.setUSER_STORENAME(this@RegisterActivity, Constants.USER_STORENAME)
                SharePrefesUtil.setPARENTSTORENAME(this@RegisterActivity, Constants.PARENTSTORENAME)
                SharePrefesUtil.setIsBind(this@RegisterActivity, Constants.IsBind)
                SharePrefesUtil.setID(this@RegisterActivity, Constants.ID)
                // The login screen held by MyApplication is closed, if there is one, and then this
                // screen is closed too.
                MyApplication.loginActivity?.finish()
                finish()
                load_icon.visibility = View.GONE
            } else {
                load_icon.visibility = View.GONE
                ToastUtils.showLong(model.message)
            }
        }
    }

    // Marks the session as logged in, stores the user id in memory and preferences, and shows the
    // loading icon. It then asks for the profile, which comes back to onSuccess as a MyInfoBean.
    fun getUserInfo(uid: String) {
        load_icon.visibility = View.VISIBLE
        Constants.USER_ID = uid
        Constants.LOGIN_SATE = "login_in"
        SharePrefesUtil.setLOGIN_SATE(this@RegisterActivity, Constants.LOGIN_SATE)
        SharePrefesUtil.setUSER_ID(this@RegisterActivity, Constants.USER_ID)
        isGetCode = false
        var map = HashMap<String, Any>()
        map.put("uid", Constants.USER_ID)
        myPresenter.UserInfo(map)
    }

    // Any failed request hides the loading icon and shows the failure message as a toast.
    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

}
