/*
 * Shows the user's shop profile from values held in Constants: avatar, name with optional ID,
 * level label and progress toward a target count. The level string picks the labels, and the
 * type_sate text then serves as the state that decides whether tapping partner swaps in the
 * shop_sall panel. Back, from either the title button or the hardware key, first closes shop_sall
 * and finishes the activity only when that panel is already hidden. Other taps open the fans web
 * page or the rules popup.
 */
package cn.belrara.mianmo.activity

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseTitleActivity
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.ToolUtil
import cn.belrara.mianmo.widget.ImageViewPlus
import cn.belrara.smartremark.activity.dialog.RulesPopwindow

import com.bumptech.glide.Glide

class MyShopActivity :BaseTitleActivity(),View.OnClickListener {
    var  mRulesPopwindow: RulesPopwindow?=null
    override fun getContent(): String {
        return "我的店铺"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_my_shop
    }

    override fun initView() {
        super.initView()
        titleLeft.setOnClickListener(this)
        // An empty USER_IMG falls back to a local drawable instead of a Glide load.
        if (TextUtils.isEmpty(Constants.USER_IMG)) {
            findViewById<ImageViewPlus>(R.id.shop_img).setImageResource(R.drawable.round_white)
        } else {
            Glide.with(this).load(Constants.USER_IMG).into(findViewById<ImageViewPlus>(R.id.shop_img))
        }

        // With USER_NAME "A" and ID "7" the label reads "A(ID:7)"; an empty ID shows the name
        // alone.
        if (!TextUtils.isEmpty(Constants.ID)) {
            findViewById<TextView>(R.id.shop_name).text = Constants.USER_NAME + "(ID:" + Constants.ID + ")"
        } else {
            findViewById<TextView>(R.id.shop_name).text = Constants.USER_NAME
        }
        // shop_sall starts hidden each time the view is built, so the partner panel is the one
        // shown first.
        findViewById<LinearLayout>(R.id.shop_sall).visibility = View.GONE
        // Any level outside "0" to "3" leaves both labels with their layout text.
        if (Constants.USER_LEVEL=="0"){
            findViewById<TextView>(R.id.fance).text = "粉丝"
            findViewById<TextView>(R.id.type_sate).text = "先成为合伙人才能选择它"
        }else if (Constants.USER_LEVEL=="1"){
            findViewById<TextView>(R.id.fance).text = "会员"
            findViewById<TextView>(R.id.type_sate).text = "升级店铺"
        }else if (Constants.USER_LEVEL=="2"){
            findViewById<TextView>(R.id.fance).text = "顾客"
            findViewById<TextView>(R.id.type_sate).text = "升级店铺"
        }else if (Constants.USER_LEVEL=="3"){
            findViewById<TextView>(R.id.fance).text = "钻石合伙人"
            findViewById<TextView>(R.id.type_sate).text = "升级店铺"
        }
        // Both counts go through Integer.parseInt, which throws NumberFormatException for
        // non-integer strings; USER_NOWNUMS "3" and USER_STANDNUMS "10" give the text "3/10" and a
        // bar at 3 of max 10.
        if (Constants.USER_LEVEL!="0") {
            findViewById<TextView>(R.id.shop_title).text = Constants.USER_STORENAME
            findViewById<TextView>(R.id.progress).text = Constants.USER_NOWNUMS + "/" + Constants.USER_STANDNUMS
            findViewById<ProgressBar>(R.id.progress_bar_h).max = Integer.parseInt(Constants.USER_STANDNUMS)
            findViewById<ProgressBar>(R.id.progress_bar_h).progress = Integer.parseInt(Constants.USER_NOWNUMS)
        }
        findViewById<LinearLayout>(R.id.partner).setOnClickListener(this)
        findViewById<TextView>(R.id.shop_rule).setOnClickListener(this)
        findViewById<TextView>(R.id.fance).setOnClickListener(this)

    }

    override fun onClick(p0: View?) {
       when(p0){
           // Same panel-first back handling as onKeyDown.
           titleLeft->{
               if (findViewById<LinearLayout>(R.id.shop_sall).visibility == View.VISIBLE){
                   findViewById<LinearLayout>(R.id.partner).visibility = View.VISIBLE
                   findViewById<LinearLayout>(R.id.shop_sall).visibility = View.GONE
               }else{
                   finish()
               }

           }
           findViewById<LinearLayout>(R.id.partner)->{
               // Compares against the label set in initView, so only levels "1" to "3" open
               // shop_sall; level "0" text makes this tap do nothing.
               if (findViewById<TextView>(R.id.type_sate).text.toString() == "升级店铺") {
                   findViewById<LinearLayout>(R.id.partner).visibility = View.GONE
                   findViewById<LinearLayout>(R.id.shop_sall).visibility = View.VISIBLE
               }
           }
           findViewById<TextView>(R.id.fance)->{
               // The page url carries USER_ID as its id query value.
               val intent = Intent(this, WebViewActivity::class.java)
               intent.putExtra("url", "http://shop.example/AppMobile/Recommend.aspx?id=" + Constants.USER_ID)
               intent.putExtra("title", "粉丝")
               startActivity(intent)
           }
           findViewById<TextView>(R.id.shop_rule)->{
               // A new RulesPopwindow is built on every tap, then shown centred over fl_content.
               mRulesPopwindow = RulesPopwindow(this)
               if (!mRulesPopwindow!!.isShowing) {//如果PopupWindow不在显示状态
                   mRulesPopwindow!!.showAtLocation(findViewById<LinearLayout>(R.id.fl_content), Gravity.CENTER, 0, 0)//显示PopupWindow
               } else {
                   mRulesPopwindow!!.dismiss()//隐藏PopupWindow
               }
               ToolUtil.fitPopupWindowOverStatusBar(mRulesPopwindow,true)

           }
       }
    }
    /**
     * Returns false for every key, so the event is reported as not consumed even after back is
     * handled here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when(keyCode){
            KeyEvent.KEYCODE_BACK->{
                if (findViewById<LinearLayout>(R.id.shop_sall).visibility == View.VISIBLE){
                    findViewById<LinearLayout>(R.id.partner).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.shop_sall).visibility = View.GONE
                }else{
                    finish()
                }
            }
        }
        return false
    }
}
