/*
 * Shows the home screen. initView sets up the goods list, pull-to-refresh and the shortcut
 * buttons, then asks MyPresenter for home data. The presenter reports back through onSuccess or
 * onFailed, and both clear the refresh spinner. A successful response fills the banner and
 * HomePageAdapter and is kept in homeBean for later banner clicks. Shortcut clicks open search,
 * login or web pages depending on the login state and user level in Constants.
 */
package cn.belrara.jbapp.activity.fragment

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.belrara.mianmo.MyApplication
import cn.belrara.mianmo.R
import cn.belrara.mianmo.activity.LoginActivity
import cn.belrara.mianmo.activity.SearchActivity
import cn.belrara.mianmo.activity.WebViewActivity
import cn.belrara.mianmo.adapter.HomePageAdapter
import cn.belrara.mianmo.base.BaseFragment
import cn.belrara.mianmo.myretrofit.bean.HomeBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

import kotlinx.android.synthetic.main.fragment_main1.*

class MainFragment1<T> : BaseFragment(), View.OnClickListener, BaseView<T> {
    // Created in initView; onSuccess dereferences it with !!, so initView must run before any
    // response is handled.
    private var mAdapter: HomePageAdapter? = null
    // Set only when the response code is "200"; banner clicks read their entry from it by
    // position.
    var homeBean: HomeBean? = null
    // The presenter gets this fragment as its BaseView, so its results come back through onSuccess
    // and onFailed.
    var myPresenter = MyPresenter(this)

    interface gotoFragment2 {
        fun tofrag2()
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_main1
    }

    override fun initView() {
        super.initView()

        ToolUtil.setTopMargin(title, ToolUtil.getStatusBarHeight(activity))    //  沉浸式状态栏  让出状态栏的高度

        // canScrollVertically returns false, so the RecyclerView never scrolls vertically by
        // itself.
        main_recycler.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        mAdapter = HomePageAdapter(R.layout.item_news1, activity)
        main_recycler.adapter = mAdapter

        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshLayout.isRefreshing = true
                getHomeData()
            }
        })

        more_free.setOnClickListener(this)
        sign_in.setOnClickListener(this)
        QR_code.setOnClickListener(this)
        free_trial.setOnClickListener(this)
        apply_vip.setOnClickListener(this)
        credits_exchange.setOnClickListener(this)

        // The first load uses the same path as a pull-to-refresh.
        getHomeData()
    }

    //  获取首页数据
    fun getHomeData() {
        // A new parameter map is built on each call, always with type "1"; the result arrives in
        // onSuccess or onFailed.
        val map = HashMap<String, Any>()
        map["type"] = "1"
        myPresenter.home(map)
    }


    override fun onClick(v: View) {
        // The when branch compares the clicked view with the synthetic view properties; more_free
        // and free_trial both open the search screen with type "free".
        when (v) {
            more_free -> {
                val intent = Intent(activity, SearchActivity::class.java)
                intent.putExtra("type", "free")
                startActivity(intent)
            }
            sign_in -> {
                // Any login state other than "login_in" sends the user to LoginActivity instead.
                if (Constants.LOGIN_SATE != "login_in") {
                    startActivity(Intent().setClass(activity!!, LoginActivity::class.java))
                } else {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("title", "签到")
                    intent.putExtra("url", "http://app-portal.example/AppMobile/Sign.aspx?id=${Constants.USER_ID}")
                    startActivity(intent)
                }
            }
            QR_code -> {
                if (Constants.LOGIN_SATE != "login_in") {
                    startActivity(Intent().setClass(activity!!, LoginActivity::class.java))
                } else {
                    // An empty level or "0" shows the not-member dialog, whose button calls
                    // MyApplication.mainActivity.tofrag2(); any other level opens the QR page with
                    // USER_ID appended.
                    if (TextUtils.isEmpty(Constants.USER_LEVEL) || Constants.USER_LEVEL == "0") {
                        ToolUtil.showNotMemberDialog(activity, DialogInterface.OnClickListener { _, _ ->
                            MyApplication.mainActivity.tofrag2()
                        })
                    } else {
                        val intent = Intent(activity, WebViewActivity::class.java)
                        intent.putExtra("url", "http://app-portal.example/AppMobile/Extension.aspx?id=${Constants.USER_ID}")
                        intent.putExtra("title", "分享二维码")
                        startActivity(intent)
                    }
                }
            }
            free_trial -> {
                val intent = Intent(activity, SearchActivity::class.java)
                intent.putExtra("type", "free")
                startActivity(intent)
            }
            apply_vip -> {
                val intent = Intent(activity, SearchActivity::class.java)
                intent.putExtra("type", "vip")
                startActivity(intent)
            }
            credits_exchange -> {
                val intent = Intent(activity, SearchActivity::class.java)
                intent.putExtra("type", "Points")
                startActivity(intent)
            }

        }
    }

    override fun onSuccess(model: T) {
        // Models of any other type are ignored and leave the refresh state as it was.
        if (model is HomeBean) {
            if (model.code == "200") {
                refreshLayout.isRefreshing = false
                homeBean = model

                val images = ArrayList<String>()
                for (item in homeBean!!.data.banner) {
                    images.add(item.img)
                }

                // The banner height is 0.416 of the screen width; for example, a 1080 px wide
                // screen gives (0.416 × 1080).toInt() = 449 px.
                val params = LinearLayout.LayoutParams(ToolUtil.getScreenWidth(context), ((0.416 * ToolUtil.getScreenWidth(context)).toInt()))
                banner.layoutParams = params
                banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                banner.setImageLoader(MyLoader())
                banner.setImages(images)
                banner.setBannerAnimation(Transformer.Default)
                // The slides advance every 3000 ms while auto play is on.
                banner.setDelayTime(3000)
                banner.isAutoPlay(true)
                banner.setIndicatorGravity(BannerConfig.CENTER).start()

                // The listener reads homeBean at click time, so after a refresh the position
                // indexes the newest banner list; an entry with an empty url does nothing.
                banner.setOnBannerListener(object : OnBannerListener {
                    override fun OnBannerClick(position: Int) {
                        if (!TextUtils.isEmpty(homeBean!!.data.banner[position].url)) {
                            val intent = Intent(activity, WebViewActivity::class.java)
                            intent.putExtra("url", homeBean!!.data.banner[position].url)
                            intent.putExtra("title", "链接")
                            activity!!.startActivity(intent)
                        }
                    }
                })

                // setNewData replaces all goods in the adapter, and loadMoreEnd marks that there
                // are no further pages.
                mAdapter!!.setNewData(homeBean!!.data.goods)
                mAdapter!!.loadMoreEnd()
            } else {
                // For a code other than "200", the spinner stops and the server message is shown;
                // homeBean keeps its previous value.
                refreshLayout.isRefreshing = false
                ToastUtils.showLong(model!!.message)
            }
        }
    }

    // On failure, the spinner stops and the message passed in is toasted.
    override fun onFailed(msg: String?) {
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }


    // Loads each banner path with Glide after casting it to String; a null context skips the load.
    private inner class MyLoader : ImageLoader() {
        override fun displayImage(context: Context?, path: Any, imageView: ImageView) {
            if (context != null) {
                Glide.with(context).load(path as String).into(imageView)
            }
        }
    }
}
