/*
 * Shows one product's detail screen: an image banner, a WebView with the product description, a
 * quantity panel and buttons to buy, collect or contact service. Each action builds a HashMap of
 * parameters and hands it to MyPresenter. Replies come back through onSuccess, which tells them
 * apart by bean type. The shared flags isGoPay and isServices record which button started a
 * request, so the confirm button and the BaseBean reply know what to do. gid comes from the
 * launching intent in setLayoutId and is sent with the detail, collect and order requests.
 */
package cn.belrara.mianmo.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.ImageView

import cn.belrara.mianmo.MyApplication
import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseTitleActivity
import cn.belrara.mianmo.myretrofit.bean.BaseBean
import cn.belrara.mianmo.myretrofit.bean.ConfirmOrderBean
import cn.belrara.mianmo.myretrofit.bean.GoodsInfoBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.ToolUtil
import cn.belrara.mianmo.widget.SlideHolderScrollView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.lzy.ninegrid.ImageInfo
import com.lzy.ninegrid.preview.ImagePreviewActivity
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.loader.ImageLoader

import kotlinx.android.synthetic.main.activity_goods_info.*

import java.util.ArrayList
import java.util.HashMap

/**
 * T is the BaseView model type, so onSuccess checks the runtime class of each model instead of
 * relying on T.
 */
class GoodsInfoActivity<T> : BaseTitleActivity(), BaseView<T>, SlideHolderScrollView.ScrollViewListener, View.OnClickListener {

    /**
     * The presenter is built with this activity, which implements BaseView.
     */
    var myPresenter = MyPresenter(this)
    /**
     * True when the quantity panel was opened from now_btn, so confirm submits an order. False
     * when it was opened from select_number, so confirm only closes the panel.
     */
    var isGoPay = false
    /**
     * Both the collect and phone requests answer with a BaseBean, so this flag, set just before
     * each request, tells onSuccess which one is replying.
     */
    var isServices = false
    /**
     * Holds "1" when the goods are collected. It is filled from the detail reply and flipped
     * locally after a successful collect request.
     */
    var iscollect = ""
    var gid = ""
    /**
     * Only "1" lets now_btn open the purchase panel.
     */
    var iscanbuy = ""
    var type = ""
    var imageInfo = ArrayList<ImageInfo>()
    /**
     * Chosen quantity, starting at 1. subtract and add keep it between 1 and canbuynums and copy
     * it into number01, select_sl and select_num.
     */
    var count = 1
    /**
     * Stays 0 until the detail reply arrives, so add is refused before then.
     */
    var canbuynums = 0

    override fun getContent(): String {
        return "商品详情"
    }

    override fun setLayoutId(): Int {
        gid = intent.getStringExtra("id")
        return R.layout.activity_goods_info
    }

    override fun initView() {
        super.initView()
        MyApplication.goodsInfoActivity = this
        // The toolbar starts hidden, so the back button is pushed below the status bar.
        // onScrollChanged shows the toolbar later.
        ToolUtil.setTopMargin(back, ToolUtil.getStatusBarHeight(this))
        toolbar.visibility = View.GONE
        setDetial()
        scrollView.setScrollViewListener(this)
        back.setOnClickListener(this)
        collect_goods.setOnClickListener(this)
        now_btn.setOnClickListener(this)
        close.setOnClickListener(this)
        subtract.setOnClickListener(this)
        add.setOnClickListener(this)
        confirm.setOnClickListener(this)
        service.setOnClickListener(this)
        select_number.setOnClickListener(this)
        // uid is added only when a user id exists, so visitors who are not logged in can still
        // load the details.
        HashMap<String, Any>().also {
            it["gid"] = gid
            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                it["uid"] = Constants.USER_ID
            }
            myPresenter.GoodsInfo(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // The detail request runs again on every resume, so the screen is refreshed when the user
        // returns, for example after logging in.
        HashMap<String, Any>().also {
            it["gid"] = gid
            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                it["uid"] = Constants.USER_ID
            }
            myPresenter.GoodsInfo(it)
        }
    }

    fun setBanner(images: MutableList<String>) {
        // number shows "/total" and index shows the current page. With 5 images, the second page
        // reads "2" next to "/5".
        number.text = "/" + images.size.toString()
        banner.apply {
            setBannerStyle(BannerConfig.NOT_INDICATOR)
            setImageLoader(MyLoader())
            setImages(images)
            setBannerAnimation(Transformer.Default)
            setDelayTime(3000)
            isAutoPlay(true)
            start()
        }
        banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Banner positions start at 0, so 1 is added for display.
                index.text = (position + 1).toString()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }


        })
        // Tapping an image opens the previewer with the imageInfo list built in onSuccess,
        // starting at the tapped position. Passing 0, 0 removes the transition animation.
        banner.setOnBannerListener { position ->
            val intent = Intent(this@GoodsInfoActivity, ImagePreviewActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(ImagePreviewActivity.IMAGE_INFO, imageInfo)
            bundle.putInt(ImagePreviewActivity.CURRENT_ITEM, position)
            intent.putExtras(bundle)
            startActivity(intent)
            overridePendingTransition(0, 0)
        }
    }


    /**
     * Sets up the description WebView with scripts, zoom and an overview layout, then loads the
     * page for this gid.
     */
    fun setDetial() {
        goods_detil.settings.javaScriptEnabled = true
        goods_detil.settings.javaScriptCanOpenWindowsAutomatically = true
        goods_detil.settings.setSupportZoom(true)
        goods_detil.settings.builtInZoomControls = true
        goods_detil.settings.useWideViewPort = true
        goods_detil.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        goods_detil.settings.loadWithOverviewMode = true
        // Setting a WebViewClient keeps links loading inside this WebView instead of handing them
        // to another app.
        goods_detil.webChromeClient = object : WebChromeClient() {}
        goods_detil.webViewClient = object : WebViewClient() {}
        goods_detil.loadUrl("http://shop.example/Mobile/GoodsInfo.aspx?id=" + gid)
    }


    override fun onClick(view: View?) {
        if (view == back) {
            finish()
        } else if (view == now_btn) {
            // Users who are not logged in are sent to LoginActivity. onResume then reloads the
            // details when they come back.
            if (!Constants.LOGIN_SATE.equals("login_in")) {
                startActivity(Intent().setClass(this, LoginActivity::class.java))
            } else {
                // If iscanbuy is anything but "1", the tap does nothing.
                if (!TextUtils.isEmpty(iscanbuy) && iscanbuy.equals("1")) {
                    isGoPay = true
                    select_l.visibility = View.VISIBLE
                }
            }
        } else if (view == collect_goods) {
            if (!Constants.LOGIN_SATE.equals("login_in")) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                isServices = false
                HashMap<String, Any>().also {
                    it["gid"] = gid
                    it["uid"] = Constants.USER_ID
                    // The action is the opposite of the current state: "0" removes a collected
                    // item and "1" collects it.
                    if (iscollect.equals("1")) {
                        it["action"] = "0"
                    } else {
                        it["action"] = "1"
                    }
                    myPresenter.CollectGoods(it)
                }
            }
        } else if (view == select_number) {
            isGoPay = false
            select_l.visibility = View.VISIBLE
        } else if (view == confirm) {
            // The order is submitted only when the panel was opened from now_btn. The count is
            // read from select_num's text.
            if (isGoPay) {
                HashMap<String, Any>().also {
                    it["uid"] = Constants.USER_ID
                    it["gid"] = gid
                    it["count"] = select_num.text.toString()
                    myPresenter.SubOrder(it)
                }

            }
            select_l.visibility = View.GONE
        } else if (view == close) {
            select_l.visibility = View.GONE
        } else if (view == subtract) {
            // A quantity of 1 is the floor; going lower shows a toast instead.
            if (count == 1) {
                ToastUtils.showLong("商品不能低于1件")
            } else {
                count--
                number01.text = count.toString()
                select_sl.text = "已选：" + count.toString() + "件"
                select_num.text = count.toString()
            }
        } else if (view == add) {
            // Using >= also refuses when canbuynums is 0. For example, with canbuynums 3 and count
            // 3, the tap only shows a toast.
            if (count >= canbuynums) {
                ToastUtils.showLong("库存不足")
            } else {
                count++
                number01.text = count.toString()
                select_sl.text = "已选：" + count.toString() + "件"
                select_num.text = count.toString()
            }
        } else if (view == service) {
            isServices = true
            // Sends an empty parameter map. isServices was set just above, so the reply becomes a
            // call dialog.
            myPresenter.GetPhone(HashMap<String, Any>())
        }
    }


    override fun onScrollChanged(scrollView: SlideHolderScrollView?, x: Int, y: Int, oldx: Int, oldy: Int) {
        // The toolbar is shown once the page is scrolled at least 30dp and hidden again above that
        // point.
        if (y >= ToolUtil.dip2px(this, 30f)) {
            toolbar.visibility = View.VISIBLE
        } else {
            toolbar.visibility = View.GONE
        }
    }

    private inner class MyLoader : ImageLoader() {
        override fun displayImage(context: Context?, path: Any, imageView: ImageView) {
            // Nothing is drawn when the context is null. Banner paths are treated as String URLs.
            context?.let {
                Glide.with(it).load(path as String?).into(imageView)
            }
        }
    }

    /**
     * Called with the result of a network request
     */
    override fun onSuccess(model: T) {
        if (model is GoodsInfoBean) {
            if (model.code.equals("200")) {
                iscollect = model.data.iscollect
                // The list is rebuilt on each reply, because onResume requests again and images
                // would otherwise pile up.
                imageInfo = ArrayList()
                model.data.imglist.forEach {
                    ImageInfo().apply {
                        thumbnailUrl = it
                        bigImageUrl = it
                    }.also {
                        imageInfo.add(it)
                    }
                }
                setBanner(model.data.imglist)
                if (model.data.imglist.size > 0) {
                    // The first image becomes the thumbnail in the quantity panel.
                    Glide.with(this).load(model.data.imglist.get(0)).into(item_img)
                }
                goods_name.text = model.data.title
                sellnum.text = model.data.subtitle
                sellnums.text = "已售： " + model.data.sellnums
                price.text = model.data.price
                select_price.text = "￥" + model.data.price
                inventory.text = "今日最大购买量：" + model.data.canbuynums
                // This becomes the upper limit the add button checks.
                canbuynums = Integer.parseInt(model.data.canbuynums)
                if (!TextUtils.isEmpty(model.data.tag)) {
                    purchasing.text = model.data.tag
                    purchasing.visibility = View.VISIBLE
                } else {
                    purchasing.visibility = View.GONE
                }
                type = model.data.type
                // Type "1" gets the claim label and type "3" shows the price in points with the
                // org colour. Any other type gets the buy label.
                if (type.equals("1")) now_btn.text = "立即领取"
                else if (type.equals("3")) {
                    price.text = model.data.price + "积分"
                    select_price.text = model.data.price + "积分"
                    now_btn.text = "立即兑换"
                    now_btn.setBackgroundColor(resources.getColor(R.color.org))
                } else now_btn.text = "立即购买"
                if (!TextUtils.isEmpty(iscollect) && iscollect.equals("1")) {
                    like.setImageResource(R.mipmap.like)
                } else {
                    like.setImageResource(R.mipmap.likeno)
                }
                iscanbuy = model.data.iscanbuy
                // This runs after the type-based labels, so an empty or "0" iscanbuy always wins
                // with a gray button and its own text.
                if (TextUtils.isEmpty(model.data.iscanbuy) || model.data.iscanbuy.equals("0")) {
                    now_btn.setBackgroundColor(Color.GRAY)
                    now_btn.text = "已领取"
                }

            } else {
                ToastUtils.showLong(model.message)
            }
        } else if (model is BaseBean) {
            if (model.code.equals("200")) {
                if (isServices) {
                    ToolUtil.showCallDialog(this, model.data)
                } else {
                    ToastUtils.showLong(model.message)
                    // The local flag flips to match the action just sent, since the reply body
                    // carries no collect state.
                    if (!TextUtils.isEmpty(iscollect) && iscollect.equals("1")) {
                        iscollect = "0"
                        like.setImageResource(R.mipmap.likeno)
                    } else {
                        iscollect = "1"
                        like.setImageResource(R.mipmap.like)
                    }
                }
            } else {
                ToastUtils.showLong(model.message)
            }
        } else if (model is ConfirmOrderBean) {
            if (model.code.equals("200")) {
                // A successful order submission opens ConfirmOrderActivity with gid and the
                // quantity currently in select_num.
                startActivity(Intent(this, ConfirmOrderActivity::class.java).apply {
                    putExtra("gid", gid)
                    putExtra("count", select_num.text.toString())
                })
            } else {
                ToastUtils.showLong(model.message)
            }
        }
    }

    /**
     * Called when a request fails
     */
    override fun onFailed(msg: String?) {
        // Every failed request ends in the same toast, whichever request it was.
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

}
