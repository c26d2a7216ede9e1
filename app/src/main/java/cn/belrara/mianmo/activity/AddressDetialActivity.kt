/*
 * Shows a form for a shipping address that either edits an existing one or adds a new one, chosen
 * by the "title" intent extra, which also becomes the screen title. In edit mode the fields are
 * pre-filled from intent extras. The province and city come from ProvincesPopwindow, which writes
 * its choice into the provinces text view. On save, the fields are checked in order, that text is
 * split on a comma into province and city, and a map goes to MyPresenter. The BaseView callbacks
 * then handle the reply, and a BaseBean with code "200" returns RESULT_OK and closes the screen.
 */
package cn.belrara.mianmo.activity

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
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.ToolUtil
import cn.belrara.smartremark.activity.dialog.ProvincesPopwindow
import com.blankj.utilcode.util.ToastUtils

class AddressDetialActivity<T> : BaseTitleActivity(),View.OnClickListener,BaseView<T> {


    /**
     * The same "title" extra is compared in initView and onClick to choose between edit mode and
     * add mode.
     */
    override fun getContent(): String {
        return intent.getStringExtra("title")
    }
    /**
     * Created in initView; onClick dereferences it with !!, so it relies on initView having run
     * before any click arrives.
     */
    var mProvincesPopwindow: ProvincesPopwindow? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_address_detial
    }

    override fun initView() {
        super.initView()
        if (intent.getStringExtra("title")=="编辑地址"){
            findViewById<EditText>(R.id.consignee).setText(intent.getStringExtra("contact"))
            findViewById<EditText>(R.id.phone).setText(intent.getStringExtra("phone"))
            // Joins province and city with a comma, the separator onClick splits on, so "A,B"
            // later gives province A and city B.
            findViewById<TextView>(R.id.provinces).setText(intent.getStringExtra("province")+","+intent.getStringExtra("city"))
            findViewById<EditText>(R.id.detailed_address).setText(intent.getStringExtra("address"))

            // Any isDefault value other than "1" checks btn2.
            if (intent.getStringExtra("isDefault")=="1"){
                findViewById<RadioButton>(R.id.btn1).isChecked = true
            }else{
                findViewById<RadioButton>(R.id.btn2).isChecked = true
            }
        }

        mProvincesPopwindow = ProvincesPopwindow(this, object : ProvincesPopwindow.ChooseAddressListener {
            override fun choosed(address: String) {
                // The chosen string replaces the provinces text and is later split on commas, so
                // province must come first and city second.
                findViewById<TextView>(R.id.provinces).setText(address)

            }
        })

        ToolUtil.fitPopupWindowOverStatusBar(mProvincesPopwindow, true)


        findViewById<TextView>(R.id.save).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.provinces_l).setOnClickListener(this)

    }
    /**
     * Built when the activity is constructed, with this activity as its view, so replies reach
     * onSuccess and onFailed here.
     */
    var myPresenter: MyPresenter = MyPresenter(this)
    override fun onClick(v: View?) {
        // The clicked view is compared by identity with each registered view to find which one
        // fired.
        if (v==findViewById<TextView>(R.id.save)){
                // The checks run in field order and stop at the first empty field, so only that
                // field's toast is shown.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.consignee).text.toString())){
                    ToastUtils.showLong("请输入收货人姓名")
                }else if (TextUtils.isEmpty(findViewById<EditText>(R.id.phone).text.toString())){
                    ToastUtils.showLong("请输入手机号")
                }else if (TextUtils.isEmpty(findViewById<TextView>(R.id.provinces).text.toString())){
                    ToastUtils.showLong("请选择地区")
                }else if (TextUtils.isEmpty(findViewById<EditText>(R.id.detailed_address).text.toString())){
                    ToastUtils.showLong("请输入详细地址")
                }else{
                    ToolUtil.hintKeyBoard(this)
                    var  address =   findViewById<TextView>(R.id.provinces).text.toString().split(",")
                    // Edit mode sends the address id from the intent, while add mode sends
                    // Constants.USER_ID under "uid"; the other keys match in both branches.
                    if (intent.getStringExtra("title")=="编辑地址"){
                        var map = HashMap<String, Any>()
                        map.put("id",intent.getStringExtra("addressID"))
                        map.put("name",findViewById<EditText>(R.id.consignee).text.toString())
                        map.put("phone",findViewById<EditText>(R.id.phone).text.toString())
                        map.put("province",address[0])
                        map.put("city",address[1])
                        // If neither radio button is checked, is_default is left out of the map.
                        if (findViewById<RadioButton>(R.id.btn1).isChecked == true){
                            map.put("is_default","1")
                        }else if(findViewById<RadioButton>(R.id.btn2).isChecked == true){
                            map.put("is_default","0")
                        }
                        map.put("detailAddress",findViewById<EditText>(R.id.detailed_address).text.toString())

                        myPresenter.changeAddress(map)
                    }else{
                        var map = HashMap<String, Any>()
                        map.put("uid",Constants.USER_ID)
                        map.put("name",findViewById<EditText>(R.id.consignee).text.toString())
                        map.put("phone",findViewById<EditText>(R.id.phone).text.toString())
                        map.put("province",address[0])
                        map.put("city",address[1])
                        if (findViewById<RadioButton>(R.id.btn1).isChecked == true){
                            map.put("is_default","1")
                        }else if(findViewById<RadioButton>(R.id.btn2).isChecked == true){
                            map.put("is_default","0")
                        }
                        map.put("detailAddress",findViewById<EditText>(R.id.detailed_address).text.toString())
                        myPresenter.AddAddress(map)
                    }


            }
        }else if (v == findViewById<LinearLayout>(R.id.provinces_l)){
            ToolUtil.hintKeyBoard(this)
            // Tapping the region row toggles the popup, which is centred over fl_content.
            if (!mProvincesPopwindow!!.isShowing){
                mProvincesPopwindow!!.showAtLocation(findViewById<LinearLayout>(R.id.fl_content), Gravity.CENTER,0,0)
            }else{
                mProvincesPopwindow!!.dismiss()
            }
        }
    }

    /**
     * Loading hooks are empty, so no progress indicator is shown while a request runs.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    /**
     * Only BaseBean models are handled. Its message is toasted whatever the code, but only code
     * "200" sets RESULT_OK and finishes.
     */
    override fun onSuccess(model: T) {
        if (model is BaseBean){
            ToastUtils.showLong(model.message)
            if (model.code=="200"){
                setResult(RESULT_OK)
                finish()
            }
        }

    }

    /**
     * On failure the message is toasted and the form stays open, so the user can retry.
     */
    override fun onFailed(msg: String?) {
        ToastUtils.showLong(msg)
    }


}
