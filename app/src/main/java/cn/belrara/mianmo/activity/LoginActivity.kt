/*
 * Runs the login screen, which offers phone login with password and SMS code, and WeChat
 * authorization login. Clicks are handled in onClick, and every MyPresenter request reports back
 * through onSuccess or onFailed; onSuccess picks its branch by the returned bean type. A BaseBean
 * can answer either a code request or a login, so isGetCode must be set before each request to
 * tell the two apart. Both a successful login and an already-bound WeChat account lead to
 * getUserInfo, whose MyInfoBean result saves the profile and closes the screen. For WeChat,
 * registToWX sends the auth request; later, onResume exchanges a pending Constants.CODE for an
 * openid and asks the server whether that openid is bound.
 */
package cn.belrara.mianmo.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.belrara.mianmo.MyApplication
import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseTitleActivity
import cn.belrara.mianmo.myretrofit.bean.BaseBean
import cn.belrara.mianmo.myretrofit.bean.BindWeChatBean
import cn.belrara.mianmo.myretrofit.bean.MyInfoBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.HttpUtils
import cn.belrara.mianmo.util.SharePrefesUtil
import cn.belrara.mianmo.util.ToolUtil

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONException
import org.json.JSONObject

/**
 * T is left open so one onSuccess can receive every bean type the presenter returns; each branch
 * checks the concrete type with is.
 */
class LoginActivity<T> : BaseTitleActivity(),View.OnClickListener,BaseView<T> {
    /**
     * The presenter is built with this activity as its view, so its results arrive in onSuccess or
     * onFailed here.
     */
    var myPresenter  = MyPresenter(this)
    override fun getContent(): String {
        return "登录"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        super.initView()
        MyApplication.loginActivity = this
        findViewById<TextView>(R.id.login).setOnClickListener(this)
        findViewById<TextView>(R.id.forget_pwd).setOnClickListener(this)
        findViewById<ImageView>(R.id.wei_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.get_code).setOnClickListener(this)
        findViewById<TextView>(R.id.to_register).setOnClickListener(this)
        findViewById<TextView>(R.id.xieyi).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view by identity against a fresh findViewById lookup; a
        // view matching no branch is ignored.
        if(v == findViewById<TextView>(R.id.xieyi)){
            var intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url","http://app.example/Mobile/Rule.aspx")
            intent.putExtra("title","全民美妆隐私政策")
            startActivity(intent)
        }else if(v == findViewById<TextView>(R.id.login )){
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.phone).text.toString().trim())){
                ToastUtils.showLong("请输入手机号")
            }else if(TextUtils.isEmpty(findViewById<EditText>(R.id.pwd).text.toString().trim())){
                ToastUtils.showLong("请输入密码")
            }else if(TextUtils.isEmpty(findViewById<EditText>(R.id.code).text.toString().trim())){
                ToastUtils.showLong("请输入验证码")
            }else{
                (findViewById(R.id.load_icon) as LinearLayout).visibility = View.VISIBLE
                // Cleared so that the coming BaseBean success is read as a login reply, whose data
                // is passed to getUserInfo as the uid.
                isGetCode = false
                var map = HashMap<String,Any>()
                map.put("mobile",findViewById<EditText>(R.id.phone).text.toString().trim())
                // The trimmed password is joined with Constants.RequestKey, MD5-hashed and
                // lowercased, so the map carries only the hex digest and never the typed text.
                map.put("pwd", EncryptUtils.encryptMD5ToString((findViewById<EditText>(R.id.pwd).text.toString().trim()+ Constants.RequestKey)).toLowerCase())
                map.put("code",findViewById<EditText>(R.id.code).text.toString().trim())
                myPresenter.Login(map)

            }
        } else if(v == findViewById<TextView>(R.id.forget_pwd)){
            startActivity(Intent(this,ForgetPWDActivity::class.java))
        } else if(v == findViewById<ImageView>(R.id.wei_icon)){
            isGetCode = false
            registToWX()
        } else if(v==findViewById<TextView>(R.id.get_code)){
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.phone).text.toString().trim())){
                ToastUtils.showLong("请输入手机号")
            }else {
                // Set so that a successful BaseBean reply starts the countdown instead of being
                // treated as a login.
                isGetCode = true
                var map = HashMap<String, Any>()
                map.put("mobile", findViewById<EditText>(R.id.phone).text.toString().trim())
                map.put("useType", "3")
                myPresenter.VerifyCode(map)
                ToolUtil.hintKeyBoard(this)
            }
        }else if(v == findViewById<TextView>(R.id.to_register)){
            var intent = Intent(this, RegisterActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Created anew on each WeChat tap and registered with Constants.APP_ID before any request is
     * sent.
     */
    private var api: IWXAPI? = null
    /**
     * Filled by the token exchange and passed on as the "openid" extra by both dialog buttons.
     */
    var openId =""

    //微信登录
    private fun registToWX() {
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true)
        api!!.registerApp(Constants.APP_ID)
        if (!api!!.isWXAppInstalled) {
            ToastUtils.showLong("您还未安装微信客户端")
        } else {
            Constants.RESULT_STATE = "WXLogin" //说明这次是微信登录

            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "diandi_wx_login"
            api!!.sendReq(req)
        }
    }
    /**
     * Picks how a BaseBean success is handled; each request path sets or clears it first.
     */
    var isGetCode = false
    override fun onSuccess(model: T) {
        if(model is BaseBean) {
            ToastUtils.showLong(model.message)
                // Codes are compared as strings; anything but "200" leaves only the toast and
                // hides the loader.
                if (model.code.equals("200")) {
                    if(isGetCode){
                        // Starts the 60-second countdown; the button stays disabled until
                        // downTimer.onFinish enables it again.
                        downTimer.start()
                        findViewById<TextView>(R.id.get_code).isEnabled = false
                        (findViewById(R.id.load_icon) as LinearLayout).visibility = View.GONE
                    }else {
                        getUserInfo(model.data)
                    }
                }else{
                    (findViewById(R.id.load_icon) as LinearLayout).visibility = View.GONE
                }

        }else if(model is BindWeChatBean){
            if(model.code.equals("200")){
                // A value of "1" means the openid already belongs to an account, so its uid is
                // loaded; any other value leads to the bind-or-register dialog.
                if(model.data.isBindPhone.equals("1")){
                    getUserInfo(model.data.uid)
                }else{
                    (findViewById(R.id.load_icon) as LinearLayout).visibility = View.GONE
                    showDialog()
                }
            }else{
                (findViewById(R.id.load_icon) as LinearLayout).visibility = View.GONE
                ToastUtils.showLong(model.message)
            }
        }else if(model is MyInfoBean){
            if(model?.code.equals("200")){
                // Each profile field is kept in Constants for the running app and also written
                // through SharePrefesUtil.
                Constants.USER_NAME = model.data.name
                Constants.USER_IMG = model.data.img
                Constants.USER_LEVEL = model.data.level
                Constants.USER_NOWNUMS = model.data.nowNums
                Constants.USER_STANDNUMS = model.data.standNums
                Constants.USER_STORENAME = model.data.userStoreName
                Constants.PARENTSTORENAME = model.data.parentStoreName
                Constants.IsBind = model.data.isBind
                Constants.ID = model.data.id
                SharePrefesUtil.setUSER_NAME(this, Constants.USER_NAME)
                SharePrefesUtil.setUSER_IMG(this, Constants.USER_IMG)
                SharePrefesUtil.setUSER_LEVEL(this, Constants.USER_LEVEL)
                SharePrefesUtil.setUSER_NOWNUMS(this, Constants.USER_NOWNUMS)
                SharePrefesUtil.setUSER_STANDNUMS(this, Constants.USER_STANDNUMS)
                SharePrefesUtil.setUSER_STORENAME(this, Constants.USER_STORENAME)
                SharePrefesUtil.setPARENTSTORENAME(this, Constants.PARENTSTORENAME)
                SharePrefesUtil.setIsBind(this,  Constants.IsBind)
                SharePrefesUtil.setID(this,  Constants.ID)
                // The screen closes only after a "200" profile reply; a failure hides the loader
                // and stays on this screen.
                finish()
                (findViewById(R.id.load_icon) as LinearLayout).visibility = View.GONE
            }else{
                (findViewById(R.id.load_icon) as LinearLayout).visibility = View.GONE
                ToastUtils.showLong(model?.message)
            }
        }
    }

    /**
     * Stores the uid and "login_in" state before requesting the profile, so these values stay
     * stored even if the profile request then fails.
     */
    fun getUserInfo(uid :String){
        (findViewById(R.id.load_icon) as LinearLayout).visibility = View.VISIBLE
        Constants.USER_ID = uid
        Constants.LOGIN_SATE = "login_in"
        SharePrefesUtil.setLOGIN_SATE(this,Constants.LOGIN_SATE)
        SharePrefesUtil.setUSER_ID(this, Constants.USER_ID)
        var map = HashMap<String,Any>()
        // Cleared so no later BaseBean success is taken as a code reply.
        isGetCode = false
        map.put("uid",Constants.USER_ID)
        myPresenter.UserInfo(map)
    }

    /**
     * Hides the loader for any failed request; isGetCode is left as the last request set it.
     */
    override fun onFailed(msg: String?) {
        (findViewById(R.id.load_icon) as LinearLayout).visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    /**
     * Left empty because the loader is shown and hidden directly through load_icon.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }
    override fun onResume() {
        super.onResume()
        // A non-empty Constants.CODE means a WeChat authorization is waiting to be exchanged when
        // the screen comes back to the front.
        if(!TextUtils.isEmpty(Constants.CODE)){
            getAccessToken(Constants.CODE)
            // The code is good for one exchange only.
            Constants.CODE = ""
        }
    }

    /**
     * Builds the authorization_code grant URL from the app id, the app secret and the one-time
     * code, then sends it with an HTTP GET.
     */
    private fun getAccessToken(code: String) {

        val loginUrl = StringBuffer()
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
                    val jsonObject = JSONObject(response)
                    // The token value is thrown away; the call only makes a reply without
                    // access_token fail with JSONException before the openid is used.
                    jsonObject.getString("access_token")
                    openId = jsonObject.getString("openid")
                    val map=HashMap<String,Any>()
                    isGetCode = false
                    map.put("wechatid",openId)
                    // The reply comes back to onSuccess as a BindWeChatBean.
                    myPresenter.IsBindingOpenWeChat(map)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    ToastUtils.showLong("登录失败")
                }

            }

            // A network failure shows the error and closes the login screen.
            override fun onFailure(e: Exception) {
              ToastUtils.showLong("登录失败")
                finish()
            }
        }

        HttpUtils.get(loginUrl.toString(), resultCallback)
    }
    /**
     * Both choices open another screen and leave this activity open underneath.
     */
    fun showDialog(){
        val normalMoreButtonDialog = AlertDialog.Builder(this)

        normalMoreButtonDialog.setTitle("提示")
        normalMoreButtonDialog.setMessage("您还未绑定账号，请去绑定一下账号")
        normalMoreButtonDialog.setPositiveButton("绑定",
                { dialogInterface, i ->
                    val intent = Intent(this@LoginActivity, BindPhoneActivity::class.java)
                    intent.putExtra("title", "绑定手机号")
                    intent.putExtra("openid", openId)
                    startActivity(intent)
                })
        normalMoreButtonDialog.setNegativeButton("注册", { dialog, which ->
            val intent = Intent(this@LoginActivity, RegisterActivity::class.java)
            intent.putExtra("openid", openId)
            startActivity(intent)
        })
        normalMoreButtonDialog.create().show()
    }



    /**
     * Counts 60000 ms in 1000 ms steps; onTick shows whole seconds left by integer division, so l
     * = 42700 displays "42s".
     */
    private val downTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
        override fun onTick(l: Long) {
            findViewById<TextView>(R.id.get_code).text = (l / 1000).toString() + "s"
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onFinish() {
            findViewById<TextView>(R.id.get_code).isEnabled = true
            findViewById<TextView>(R.id.get_code).text = "重新发送"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so onTick and onFinish do not update views after the screen is gone.
        downTimer.cancel()
    }

}
