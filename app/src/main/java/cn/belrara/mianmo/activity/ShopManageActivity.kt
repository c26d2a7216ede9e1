/*
 * Shop management screen that fills its header from the session values in Constants and opens
 * either the fans web page or the points screen.
 */
package cn.belrara.mianmo.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View

import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseTitleActivity
import cn.belrara.mianmo.util.Constants

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_shop_manage.*

class ShopManageActivity : BaseTitleActivity(), View.OnClickListener {



    override fun getContent(): String {
        return "店铺管理"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_shop_manage
    }

    override fun initView() {
        super.initView()
        // An empty image value shows the round_white drawable; otherwise Glide loads the value
        // into shop_img.
        if (TextUtils.isEmpty(Constants.USER_IMG)) {
            shop_img.setImageResource(R.drawable.round_white)
        } else {
            Glide.with(this).load(Constants.USER_IMG).into(shop_img)
        }
        if (!TextUtils.isEmpty(Constants.ID)) {
            // The ID is added only when present, e.g. name "Amy" and ID "7" give "Amy(ID:7)".
            shop_name.text = Constants.USER_NAME + "(ID:" + Constants.ID + ")"
        } else {
            shop_name.text = Constants.USER_NAME
        }

        // When the user's own store name is empty, the parent store name is shown instead.
        if (!TextUtils.isEmpty(Constants.USER_STORENAME)) {
            shop_title.text = "店铺：" + Constants.USER_STORENAME
        }else{
            shop_title.text = "店铺：" + Constants.PARENTSTORENAME
        }


        fance.setOnClickListener(this)
        integral.setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        if (v == fance) { // 粉丝
            var intent = Intent(this@ShopManageActivity, WebViewActivity::class.java)
            // The user id is added to the query string as is, so an empty id gives an empty
            // parameter.
            intent.putExtra("url", "http://shop-portal.example/AppMobile/Recommend.aspx?id=" + Constants.USER_ID)
            intent.putExtra("title", "粉丝")
            startActivity(intent)

        } else if (v == integral) { // 我的积分

            startActivity(Intent(this, GoldPointsActivity::class.java))

        }
    }
}
