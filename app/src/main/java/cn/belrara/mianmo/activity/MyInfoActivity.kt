/*
 * Shows and edits the signed-in user's profile. initView first fills the form from cached
 * Constants values, then asks MyPresenter for the server's copy, which returns through onSuccess
 * or onFailed. Each field has its own input: popups for the avatar and region, a date dialog for
 * the birthday, and BindPhoneActivity for the phone number. The new avatar, birthday and phone are
 * kept in selectList, my_birth and mobile. The title-bar save button sends every field in one
 * update request, and the screen closes when that reply carries code "200".
 */
package cn.belrara.mianmo.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseTitleActivity
import cn.belrara.mianmo.myretrofit.bean.BaseBean
import cn.belrara.mianmo.myretrofit.bean.MyInfoBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.popwindow.PhotoPopwindow
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.DateUtil
import cn.belrara.mianmo.util.ImageUtil
import cn.belrara.mianmo.util.PictureSelectorUtil
import cn.belrara.mianmo.util.ToolUtil
import cn.belrara.mianmo.widget.ImageViewPlus
import cn.belrara.smartremark.activity.dialog.ProvincesPopwindow
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.codbking.widget.DatePickDialog
import com.codbking.widget.OnSureLisener
import com.codbking.widget.bean.DateType
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Describe：个人资料界面
 */
class MyInfoActivity<T> : BaseTitleActivity(), View.OnClickListener ,BaseView<T> {

    var mPhotoPopwindow: PhotoPopwindow? = null
    var mProvincesPopwindow: ProvincesPopwindow? = null
    lateinit var birthdayDialog: DatePickDialog// 初始化一个自定义的Dialog
    var pictureSelectorUtil = PictureSelectorUtil()
    /**
     * Holds the media chosen in the picture selector. Only the first entry is shown or uploaded,
     * and the list is passed back to the selector as the current selection.
     */
    var selectList = ArrayList<LocalMedia> ()
    /**
     * Fallback used to position the date dialog until the server supplies a birthday or the user
     * picks one.
     */
    var my_birth="1986-1-1"
    var myPresenter: MyPresenter
    /**
     * Phone number from the server or from BindPhoneActivity. It is handed to that activity as the
     * current number.
     */
    var mobile=""
    init {
        // The presenter takes this activity as its view, so results of both GetUserInfo and
        // UpdateUserInfo come back to onSuccess and onFailed below.
        myPresenter = MyPresenter(this)
    }
    override fun getContent()="个人资料"

    override fun setLayoutId()= R.layout.activity_my_info


    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.titleRight).visibility=View.VISIBLE
        findViewById<TextView>(R.id.titleRight).text="保存"
        findViewById<TextView>(R.id.titleRight).setOnClickListener(this)
        findViewById<ImageViewPlus>(R.id.user_img).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.phone_l).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.birthday_l).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.provinces_l).setOnClickListener(this)
        if (TextUtils.isEmpty(Constants.USER_IMG)){
            findViewById<ImageViewPlus>(R.id.user_img).setImageResource(R.drawable.round_white)
        }else{
            Glide.with(this).load(Constants.USER_IMG).into(findViewById<ImageViewPlus>(R.id.user_img))
        }
        findViewById<EditText>(R.id.name).setText(Constants.USER_NAME)
        // Must run before any click on birthday_l can reach birthdayDialog. That property is
        // lateinit, and reading it earlier throws UninitializedPropertyAccessException.
        initStartDate()
        // The loading indicator stays visible until onSuccess or onFailed hides it.
        findViewById<LinearLayout>(R.id.load_icon).visibility=View.VISIBLE
        var map= HashMap<String,Any>()
        map.put("uid",Constants.USER_ID)
        myPresenter.GetUserInfo(map)
    }

    override fun onClick(v: View?) {
        // Each branch matches the clicked view against a view looked up by id again on every
        // click.
        if(v==findViewById<TextView>(R.id.titleRight)){
            var map =HashMap<String,Any>()
            map.put("uid",Constants.USER_ID)
            map.put("name",findViewById<EditText>(R.id.name).text.toString())
            // An image is sent only after a new picture was picked in this session. It is sent as
            // base64 of its compressed file, even when setImage displayed a different path.
            if (selectList.size>0){
                map.put("img",ImageUtil.bitmapToBase64(selectList[0].compressPath))
            }
            if(findViewById<RadioButton>(R.id.body).isChecked){
                map.put("sex","1")
            }else if (findViewById<RadioButton>(R.id.girl).isChecked){
                map.put("sex","0")
            }
            // "未选择" is the placeholder for an unset value; birthday and address are left out of
            // the request while it is shown, and sex is left out when neither radio button is
            // checked. The birthday goes as my_birth, yyyy-MM-dd, not as the label's text.
            if(!findViewById<TextView>(R.id.birthday).text.toString().equals("未选择")){
                map.put("birthday",my_birth)
            }
            // QQ and WeChat are always included, even as empty strings.
            map.put("qq",findViewById<EditText>(R.id.qq_num).text.toString())
            map.put("wechat",findViewById<EditText>(R.id.wei_chat).text.toString())
            if (!findViewById<TextView>(R.id.provinces).text.toString().equals("未选择")){
                map.put("address",findViewById<TextView>(R.id.provinces).text.toString())
            }
            myPresenter.UpdateUserInfo(map)
        }else if(v==findViewById<ImageViewPlus>(R.id.user_img)){
            // The popup receives mHandler, and its choices come back as messages 110 or 111.
            mPhotoPopwindow = PhotoPopwindow(this, mHandler)
            ToolUtil.fitPopupWindowOverStatusBar(mPhotoPopwindow, true)
            mPhotoPopwindow?.apply {
                if (!isShowing) {
                    showAtLocation(findViewById<View>(R.id.activity_info), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                } else {
                    dismiss()
                }
            }
        }else if(v==findViewById<LinearLayout>(R.id.phone_l)){
            var intent=Intent(this@MyInfoActivity,BindPhoneActivity::class.java)
            intent.putExtra("title","修改手机号")
            intent.putExtra("phone",mobile)
            // Request code 1004 is matched in onActivityResult to read the new number.
            startActivityForResult(intent,1004)
        }else if(v==findViewById<LinearLayout>(R.id.birthday_l)){
            // my_birth is the birthday loaded from the server or picked here, else the 1986-1-1
            // default, and the dialog opens at it. A single-digit month or day still parses with
            // this pattern.
            val sdf = SimpleDateFormat("yyyy-MM-dd")

            // my_birth must be in yyyy-MM-dd form here, because SimpleDateFormat.parse throws
            // ParseException on text that does not match.
            birthdayDialog.setStartDate(sdf.parse(my_birth))
            birthdayDialog.show()
        }else if(v==findViewById<LinearLayout>(R.id.provinces_l)){
            mProvincesPopwindow = ProvincesPopwindow(this@MyInfoActivity, object : ProvincesPopwindow.ChooseAddressListener {
                // The chosen address goes into the provinces label, and saving sends that label's
                // text as the address.
                override fun choosed(address: String) {
                    findViewById<TextView>(R.id.provinces).setText(address)
                }
            })
            ToolUtil.fitPopupWindowOverStatusBar(mProvincesPopwindow, true)
            mProvincesPopwindow!!.apply {
                if (!isShowing) {
                    showAtLocation(findViewById<View>(R.id.fl_content), Gravity.CENTER, 0, 0)
                } else {
                    dismiss()
                }
            }
        }
    }
    private fun initStartDate() {
        // 初始化Dialog
        birthdayDialog = DatePickDialog(mContext)
        // 设置年份范围
        birthdayDialog.setYearLimt(10)
        // 设置标题
        birthdayDialog.setTitle("选择生日")
        // 设置类型
        birthdayDialog.setType(DateType.TYPE_YMD)
        // 设置消息体的显示格式，日期格式
        birthdayDialog.setMessageFormat("yyyy-MM-dd")
        // 设置选择回调

        birthdayDialog.setOnSureLisener(object : OnSureLisener {
            override fun onSure(date: Date) {
                my_birth = DateUtil.DateToString(date, "yyyy-MM-dd")
                var birth = my_birth.split("-")
                // For a picked date of 1990-05-07 the label becomes 1990年05月07日. Saving sends
                // my_birth.
                findViewById<TextView>(R.id.birthday).setText(birth[0]+"年"+birth[1]+"月"+birth[2]+"日")
                birthdayDialog.dismiss()
            }
        })
    }
    /**
     * Results other than RESULT_OK are ignored, so cancelling a pick leaves selectList and the
     * phone unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> // 图片选择结果回调
                    if (data != null) {
                        // Replaces the whole list, so the next save uploads the newly picked
                        // image.
                        selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                        setImage()
                    }
                1004->{
                    // Reads the "phone" extra. data!! throws if the result carries no intent.
                    mobile=data!!.getStringExtra("phone")
                    findViewById<TextView>(R.id.phone).setText(mobile)
                }
            }
        }
    }

    /**
     * Displays the first non-empty value among the original, compressed and cropped paths. If all
     * three are empty, Glide is given an empty string.
     */
    fun setImage() {
        var path=""
        if(!TextUtils.isEmpty(selectList[0].path)){
            path=selectList[0].path
        }else if(!TextUtils.isEmpty(selectList[0].compressPath)){
            path=selectList[0].compressPath
        }else if(!TextUtils.isEmpty(selectList[0].cutPath)){
            path=selectList[0].cutPath
        }
        // Crops to fill the view, shows the bg color while loading and caches both source and
        // transformed images on disk.
        val options = RequestOptions().centerCrop().placeholder(R.color.bg).diskCacheStrategy(DiskCacheStrategy.ALL)
        Glide.with(this).load(path).apply(options).into(findViewById<ImageViewPlus>(R.id.user_img))
    }

    val mHandler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            // 110 opens the camera and 111 the album, each limited to one image with selectList as
            // the preselection. Any other message code is ignored.
            when (msg.what) {
                110 -> {
                    pictureSelectorUtil.TakePhoto(this@MyInfoActivity, 1, selectList)
                }
                111 -> pictureSelectorUtil.PhotoAlbum(this@MyInfoActivity, 1, selectList)
            }
        }
    }

    /**
     * One callback serves both requests, so the payload type decides the branch. A MyInfoBean
     * fills the form, and a BaseBean is shown as a toast and closes the screen when its code is
     * "200".
     */
    override fun onSuccess(model: T) {
        findViewById<LinearLayout>(R.id.load_icon).visibility=View.GONE
        if(model is MyInfoBean){
            if(model.code.equals("200")){
                if (TextUtils.isEmpty(model.data.img)){
                    findViewById<ImageViewPlus>(R.id.user_img).setImageResource(R.drawable.round_white)
                }else{
                    Glide.with(this).load(model.data.img).into(findViewById<ImageViewPlus>(R.id.user_img))
                }
                findViewById<EditText>(R.id.name).setText(model.data.name)
                if (!TextUtils.isEmpty(model.data.mobile)){
                    findViewById<TextView>(R.id.phone).setText(model.data.mobile)
                    mobile=model.data.mobile
                }
                // Any sex value other than "1", including empty, checks the girl button. After a
                // successful load one button is always checked, so a later save always sends sex.
                if(model.data.sex.equals("1")){
                    findViewById<RadioButton>(R.id.body).isChecked=true
                }else{
                    findViewById<RadioButton>(R.id.girl).isChecked=true
                }
                // An empty birthday shows the "未选择" placeholder and keeps my_birth at its default.
                // A non-empty one is shown exactly as received, not in the picker's 年月日 format,
                // and becomes the dialog's starting date.
                if (TextUtils.isEmpty(model.data.birthday)){
                    findViewById<TextView>(R.id.birthday).setText("未选择")
                }else{
                    findViewById<TextView>(R.id.birthday).setText(model.data.birthday)
                    my_birth = model.data.birthday
                }

                // Empty QQ, WeChat or address values leave whatever the field already shows.
                if(!TextUtils.isEmpty(model.data.qq)){//qq
                    findViewById<EditText>(R.id.qq_num).setText(model.data.qq)
                }
                if(!TextUtils.isEmpty(model.data.wechat)){//微信
                    findViewById<EditText>(R.id.wei_chat).setText(model.data.wechat)
                }
                if(!TextUtils.isEmpty(model.data.address)){
                    findViewById<TextView>(R.id.provinces).setText(model.data.address)
                }
            }else{
                ToastUtils.showLong(model.message)
            }
        }else if(model is BaseBean){
                ToastUtils.showLong(model.message)
                if(model.code.equals("200")){
                    finish()
                }

        }
    }

    /**
     * Hides the loading indicator and shows the error text, and nothing is retried.
     */
    override fun onFailed(msg: String?) {
        findViewById<LinearLayout>(R.id.load_icon).visibility=View.GONE
        ToastUtils.showLong(msg)
    }

    /**
     * Left empty because this screen toggles load_icon directly in initView, onSuccess and
     * onFailed.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
