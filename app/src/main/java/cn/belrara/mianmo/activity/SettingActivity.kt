/*
 * Settings screen that shows whether WeChat is bound and routes taps to password change, the about
 * page, logout or WeChat binding. Binding runs in stages: registToWX sends a WeChat authorization
 * request, onResume picks up any code left in Constants.CODE, and getAccessToken trades it for an
 * openid that is sent to the presenter. Logout and binding both reply through the same onSuccess,
 * so isBindWeiChat must be set before each presenter call to tell the replies apart. A successful
 * logout clears the session in memory and in preferences, then restarts the main screen.
 */
package cn.belrara.mianmo.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View

import cn.belrara.mianmo.MyApplication
import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseTitleActivity
import cn.belrara.mianmo.myretrofit.bean.BaseBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.HttpUtils
import cn.belrara.mianmo.util.SharePrefesUtil

import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_setting.*

import org.json.JSONException
import org.json.JSONObject

class SettingActivity<T> : BaseTitleActivity(), View.OnClickListener, BaseView<T> {

    /**
     * Stays null until the first bind attempt creates it in registToWX.
     */
    private var api: IWXAPI? = null
    /**
     * True only while a bind request is pending; onSuccess reads it to choose between the bind and
     * logout handling.
     */
    private var isBindWeiChat: Boolean = false               //是否是绑定微信
    /**
     * Built with this activity as its view, so presenter replies arrive in onSuccess or onFailed.
     */
    var myPresenter: MyPresenter = MyPresenter(this)
    override fun getContent(): String {
        return "设置"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        super.initView()
        // Only "1" counts as bound; an empty or any other value shows the unbound label.
        if (Constants.IsBind.equals("1")) {
            bind_state.text = "已绑定"
        } else {
            bind_state.text = "未绑定"
        }

        update_pwd.setOnClickListener(this)
        about_mine.setOnClickListener(this)
        exit.setOnClickListener(this)
        bind_wechat.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == update_pwd) {
            startActivity(Intent(this@SettingActivity, UpdatePWDActivity::class.java))
        } else if (v == about_mine) { // 关于我们
            var intent: Intent = Intent(this@SettingActivity, WebViewActivity::class.java)
            intent.putExtra("url", "http://shop-portal.example/Mobile/AboutUS.aspx")
            intent.putExtra("title", "关于我们")
            startActivity(intent)

        } else if (v == exit) { // 退出登录

            // The spinner is hidden again in onSuccess (for a BaseBean reply) or in onFailed.
            load_icon.visibility = View.VISIBLE
            var map: HashMap<String, Any> = HashMap()
            map.put("uid", Constants.USER_ID)
            // Cleared first so a reply is not handled as a bind.
            isBindWeiChat = false
            myPresenter.LogOut(map)

        } else if (v == bind_wechat) { // 绑定微信
            // The label is the guard: after a successful bind it reads bound, so later taps start
            // nothing.
            if (bind_state.text.toString().equals("未绑定")) {
                registToWX()
            }
        }
    }


    /**
     * 注册微信并发起授权请求
     */
    private fun registToWX() {
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true)
        api!!.registerApp(Constants.APP_ID)

        // Without the WeChat client only a toast is shown and no request goes out.
        if (!api!!.isWXAppInstalled) {
            ToastUtils.showLong("您还未安装微信客户端")
        } else {
            Constants.RESULT_STATE = "WXLogin"
            val req = SendAuth.Req()
            // This scope asks for user info; WeChat returns the state string unchanged with the
            // result.
            req.scope = "snsapi_userinfo"
            req.state = "diandi_wx_login"
            api!!.sendReq(req)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns to the front, such as coming back from WeChat, so a
        // pending code is exchanged once.
        if (!TextUtils.isEmpty(Constants.CODE)) {
            getAccessToken(Constants.CODE)
            // The code is good for one exchange only.
            Constants.CODE = ""
        }
    }

    /**
     * 用授权码换取access_token和openid，然后绑定微信
     */
    private fun getAccessToken(code: String) {

        val loginUrl = StringBuffer()
        // Standard WeChat OAuth token request: app id, app secret, the one-time code and
        // grant_type authorization_code, sent as a GET.
        loginUrl.append("https://api.weixin.qq.com/sns/oauth2/access_token")
                .append("?appid=")
                .append(Constants.APP_ID)
                .append("&secret=")
                .append(Constants.APP_SECRET_WX)
                .append("&code=")
                .append(code)
                .append("&grant_type=authorization_code")

        val resultCallback = object : HttpUtils.ResultCallback<String>() {
            override fun onSuccess(response: String) {
                try {
                    val json = JSONObject(response)
                    // The value is unused, but getString throws when the key is missing, so a
                    // reply without a token goes to the catch.
                    json.getString("access_token")
                    val openId = json.getString("openid")

                    var map: HashMap<String, Any> = HashMap()
                    map.put("wechatid", openId)
                    map.put("uid", Constants.USER_ID)
                    // Must be set before the call so the reply is handled as a bind.
                    isBindWeiChat = true
                    myPresenter.BindingOpenWeChat(map) // 绑定微信
                } catch (e: JSONException) {
                    e.printStackTrace()
                    ToastUtils.showLong("登录失败")
                }

            }

            // A network failure shows a toast and also closes the settings screen.
            override fun onFailure(e: Exception) {
                ToastUtils.showLong("登录失败")
                finish()
            }
        }
        HttpUtils.get(loginUrl.toString(), resultCallback)

    }


    /**
     * Replies that are not BaseBean are ignored and the spinner stays visible.
     */
    override fun onSuccess(model: T) {

        if (model is BaseBean) {
            load_icon.visibility = View.GONE
            // Only code "200" counts as success; any other code shows the server message.
            if (model.code.equals("200")) {
                if (isBindWeiChat) {
                    // Written both to Constants and to preferences so the bound state outlives
                    // this process.
                    Constants.IsBind ="1"
                    SharePrefesUtil.setIsBind(this,"1")
                    bind_state.text = "已绑定"


                } else {
                    // Every session field is blanked in memory first, then the blanked values are
                    // written to preferences below.
                    Constants.USER_ID = ""
                    Constants.LOGIN_SATE = "login_out"
                    Constants.USER_NAME = ""
                    Constants.USER_IMG = ""
                    Constants.USER_LEVEL = ""
                    Constants.USER_STORENAME = ""
                    Constants.USER_STANDNUMS = ""
                    Constants.USER_NOWNUMS = ""
                    Constants.USER_STORENAME = ""
                    Constants.IsBind = ""
                    Constants.ID = ""
                    SharePrefesUtil.setLOGIN_SATE(this,Constants.LOGIN_SATE)
                    SharePrefesUtil.setUSER_ID(this,Constants.USER_ID)
                    SharePrefesUtil.setUSER_NAME(this,Constants.USER_NAME)
                    SharePrefesUtil.setUSER_IMG(this,Constants.USER_IMG)
                    SharePrefesUtil.setUSER_LEVEL(this,Constants.USER_LEVEL)
                    SharePrefesUtil.setUSER_NOWNUMS(this,Constants.USER_NOWNUMS)
                    SharePrefesUtil.setUSER_STANDNUMS(this,Constants.USER_STANDNUMS)
                    SharePrefesUtil.setUSER_STORENAME(this,Constants.USER_STORENAME)
                    SharePrefesUtil.setPARENTSTORENAME(this,Constants.USER_STORENAME)
                    SharePrefesUtil.setIsBind(this,Constants.IsBind)
                    SharePrefesUtil.setID(this,Constants.ID)
                    // The old main screen is closed and a new one started so it rebuilds from the
                    // cleared session.
                    if (MyApplication.mainActivity != null) {
                        MyApplication.mainActivity.finish()
                    }
                    startActivity(Intent(this@SettingActivity, MainActivity::class.java))
                    finish()
                }
            } else {
                ToastUtils.showLong(model.message)
            }

        }

    }

    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    /**
     * Left empty; this screen shows progress by toggling load_icon directly.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }
}
