/*
 * Password change screen that checks three input fields, hashes the old and new passwords and
 * sends them through the presenter. The reply is always shown as a toast, and the screen closes
 * only when the server reports success.
 */
package cn.belrara.mianmo.activity

import android.text.TextUtils
import android.view.View

import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseTitleActivity
import cn.belrara.mianmo.myretrofit.bean.BaseBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ToastUtils

import kotlinx.android.synthetic.main.activity_update_pwd.*

class UpdatePWDActivity<T> : BaseTitleActivity(), View.OnClickListener,BaseView<T> {

    // Built with this activity as its view, so replies come back to onSuccess or onFailed.
    var myPresenter: MyPresenter = MyPresenter(this)



    override fun getContent(): String {
        return "修改密码"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_update_pwd
    }

    override fun initView() {
        super.initView()

        confirm_update.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == confirm_update) {
            // Checks run in order and stop at the first failure, which shows its own toast;
            // emptiness and matching use trimmed text.
            if (TextUtils.isEmpty(oldpwd.text.toString().trim())) {
                ToastUtils.showLong("请原始输入密码")
            } else if (TextUtils.isEmpty(newpwd01.text.toString().trim())) {
                ToastUtils.showLong("请输入新密码")
            } else if (TextUtils.isEmpty(newpwd02.text.toString().trim())) {
                ToastUtils.showLong("请输入确认密码")
            } else if (!newpwd01.text.toString().trim().equals(newpwd02.text.toString().trim())) {
                ToastUtils.showLong("确认密码不一致")
            } else {
                load_icon.visibility = View.VISIBLE
                var map: HashMap<String, Any> = HashMap()
                map.put("uid", Constants.USER_ID)
                // Each hash is MD5 of the raw, untrimmed input joined with RequestKey, in
                // lowercase hex, so spaces around the input change the hash.
                map.put("password", EncryptUtils.encryptMD5ToString(oldpwd.text.toString() + Constants.RequestKey).toLowerCase())
                map.put("newpassword", EncryptUtils.encryptMD5ToString(newpwd01.text.toString() + Constants.RequestKey).toLowerCase())

                myPresenter.UpdatePassword(map)

            }
        }
    }


    // The message is shown for any BaseBean reply; non-BaseBean replies are ignored and leave the
    // spinner showing.
    override fun onSuccess(model: T) {
        if (model is BaseBean) {
            load_icon.visibility = View.GONE
            ToastUtils.showLong(model.message)
            if (model.code.equals("200")) {
                finish()
            }
        }
    }

    // Hides the spinner and shows the failure text.
    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }
}
