/*
 * Builds the profile tab. initView makes this fragment the click listener for eight rows and asks
 * MyPresenter for the user's info, and onResume asks again. onClick opens the activity that
 * matches each row; the points row passes a URL and a title to WebViewActivity. onSuccess accepts
 * only a MyInfoBean whose code is "200". It fills the avatar, name and ID views, then copies the
 * profile into Constants and from there into SharePrefesUtil, where ADSActivity reads it back on
 * the next launch. Failures and non-200 codes appear as long toasts.
 */
package cn.belrara.jbapp.activity.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View

import cn.belrara.mianmo.R
import cn.belrara.mianmo.activity.CollectionActivity
import cn.belrara.mianmo.activity.FootActivity
import cn.belrara.mianmo.activity.MyAddressActivity
import cn.belrara.mianmo.activity.MyInfoActivity
import cn.belrara.mianmo.activity.MyShopActivity
import cn.belrara.mianmo.activity.SettingActivity
import cn.belrara.mianmo.activity.ShopManageActivity
import cn.belrara.mianmo.activity.WebViewActivity
import cn.belrara.mianmo.base.BaseFragment
import cn.belrara.mianmo.myretrofit.bean.MyInfoBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.SharePrefesUtil

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.fragment_main4.*

/**
 *    desc   : 我的
 */
class MainFragment4<T> : BaseFragment(), View.OnClickListener, BaseView<T> {

    override fun setLayoutId(): Int {
        return R.layout.fragment_main4
    }

    override fun initView() {
        super.initView()

        setting.setOnClickListener(this)
        my_info.setOnClickListener(this)
        my_points.setOnClickListener(this)
        my_foots.setOnClickListener(this)
        my_collection.setOnClickListener(this)
        my_address.setOnClickListener(this)
        my_shop.setOnClickListener(this)
        shop_manage.setOnClickListener(this)
        getUserInfo()
    }

    // Built when the fragment is constructed, with this fragment passed in as its BaseView.
    var myPresenter: MyPresenter = MyPresenter(this)

    fun getUserInfo() {

        //请求参数
        val map = HashMap<String, Any>()
        // The request's only parameter is the cached USER_ID from Constants, so it has to be set
        // before this runs; ADSActivity loads it from preferences at startup.
        map["uid"] = Constants.USER_ID

        //请求接口
        myPresenter.UserInfo(map)
    }

    // Repeats the request on every resume, so the header shows changes made in screens such as
    // MyInfoActivity when the user comes back.
    override fun onResume() {
        super.onResume()

        getUserInfo()
    }

    override fun onClick(v: View) {
        // Matches the clicked view by equality against the synthetic view references; a view not
        // listed here does nothing.
        when (v) {
            setting -> {
                startActivity(Intent(activity, SettingActivity::class.java))
            }
            my_info -> {
                startActivity(Intent(activity, MyInfoActivity::class.java))
            }
            my_points -> {
                val intent :Intent = Intent(activity, WebViewActivity::class.java)

                // The points screen is a web page whose query carries the current USER_ID as id,
                // and the label 积分 goes along as the title extra.
                intent.putExtra("url","http://shop.example/AppMobile/ScoreInfo.aspx?id=${Constants.USER_ID}")
                intent.putExtra("title","积分")

                startActivity(intent)
            }
            my_foots -> {
                startActivity(Intent(activity, FootActivity::class.java))
            }
            my_collection -> {
                startActivity(Intent(activity, CollectionActivity::class.java))
            }
            my_address -> {
                startActivity(Intent(activity, MyAddressActivity::class.java))
            }
            my_shop -> {
                startActivity(Intent(activity, MyShopActivity::class.java))
            }
            shop_manage -> {
                startActivity(Intent(activity, ShopManageActivity::class.java))
            }
        }

    }

    override fun onSuccess(model: T) {
        // T has no bound, so any result that is not a MyInfoBean is silently ignored; code is
        // compared as the string "200", not as a number.
        if (model is MyInfoBean) {
            if (model.code == "200") {

                // A null or empty img shows the round_white drawable rather than handing Glide
                // nothing to load.
                if (TextUtils.isEmpty(model.data.img)) {
                    user_img.setImageResource(R.drawable.round_white)
                } else {
                    Glide.with(activity!!)
                        .load(model.data.img)
                        .into(user_img)
                }
                user_name.text = model.data.name
                // An id of, say, 1024 gives the label "ID:1024"; an empty id hides the label with
                // GONE, so it takes up no space.
                if (!TextUtils.isEmpty(model.data.id)) {
                    user_id.text = "ID:" + model.data.id
                    user_id.visibility = View.VISIBLE
                } else {
                    user_id.visibility = View.GONE
                }

                // Constants is updated first because the preference writes below read their values
                // back from it; these are the same keys ADSActivity restores at startup.
                Constants.USER_NAME = model.data.name
                Constants.USER_IMG = model.data.img
                Constants.USER_LEVEL = model.data.level
                Constants.USER_NOWNUMS = model.data.nowNums
                Constants.USER_STANDNUMS = model.data.standNums
                Constants.USER_STORENAME = model.data.userStoreName
                Constants.PARENTSTORENAME = model.data.parentStoreName
                Constants.IsBind = model.data.isBind
                Constants.ID = model.data.id

                SharePrefesUtil.setUSER_NAME(activity, Constants.USER_NAME)
                SharePrefesUtil.setUSER_IMG(activity, Constants.USER_IMG)
                SharePrefesUtil.setUSER_LEVEL(activity, Constants.USER_LEVEL)
                SharePrefesUtil.setUSER_NOWNUMS(activity, Constants.USER_NOWNUMS)
                SharePrefesUtil.setUSER_STANDNUMS(activity, Constants.USER_STANDNUMS)
                SharePrefesUtil.setUSER_STORENAME(activity, Constants.USER_STORENAME)
                SharePrefesUtil.setPARENTSTORENAME(activity, Constants.PARENTSTORENAME)
                SharePrefesUtil.setIsBind(activity, Constants.IsBind)
                SharePrefesUtil.setID(activity, Constants.ID)

            } else {
                ToastUtils.showLong(model.message)
            }
        }
    }


    // Shows the failure text as a long toast; no retry is made.
    override fun onFailed(msg: String?) {
        ToastUtils.showLong(msg)
    }

    // This screen shows no loading indicator.
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

}
