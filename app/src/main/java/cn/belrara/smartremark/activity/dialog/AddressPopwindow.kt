/*
 * Shows the user's addresses in a popup and reports the one picked. Building the popup starts a
 * MyPresenter request, and onSuccess renders the rows into address_l. Checking a row's checkbox
 * stores its position in choosIndex, redraws the rows, passes the row's texts and id to
 * ChooseAddressListener, and dismisses. The add button and each row's edit icon start
 * AddressDetialActivity through the host activity with request code 1001, so that result reaches
 * the activity and not this popup.
 */
package cn.belrara.smartremark.activity.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.belrara.mianmo.R
import cn.belrara.mianmo.activity.AddressDetialActivity
import cn.belrara.mianmo.myretrofit.bean.AddressBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils

/**
 * choosIndex is the row position whose checkbox starts checked; a value matching no row leaves
 * every row unchecked.
 */
class AddressPopwindow<T>(var activity: Activity, var choosIndex: Int, var listener: ChooseAddressListener) : PopupWindow(), View.OnClickListener, BaseView<T> {

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    /**
     * A non-200 reply hides the loader and shows no rows and no message.
     */
    override fun onSuccess(model: T) {
        if (model is AddressBean) {
            load_icon.visibility = View.GONE
            if (model.code == "200") {
                addAddressView(model.data)
            }
        }
    }

    /**
     * Both views are assigned in init before getAddressList runs, which needs load_icon.
     */
    lateinit var load_icon: LinearLayout
    lateinit var address_l: LinearLayout
    /**
     * This initializer is declared above the init block, so Kotlin runs it first and the presenter
     * exists when init calls getAddressList.
     */
    var myPresenter = MyPresenter(this)

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel -> dismiss()
            // Opens the detail screen with the title 新增地址 (add address) and no address fields,
            // unlike the edit path.
            R.id.add_addrssss -> {
                var intent = Intent(activity, AddressDetialActivity::class.java)
                intent.putExtra("title", "新增地址")
                activity.startActivityForResult(intent, 1001)
            }
        }
    }

    interface ChooseAddressListener {
        fun choosed(index: Int, contact: String, phone: String, address: String, addressId: String)
    }

    init {
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.popwindow_address, LinearLayout(activity), false)
        setContentView(view)
        load_icon = view.findViewById(R.id.load_icon) as LinearLayout
        (view.findViewById(R.id.cancel) as TextView).setOnClickListener(this)
        (view.findViewById(R.id.add_addrssss) as TextView).setOnClickListener(this)
        address_l = view.findViewById(R.id.address_l) as LinearLayout
        // Loading starts on construction, so the list request is sent as soon as the popup is
        // created.
        getAddressList()
        width = ToolUtil.getScreenWidth(activity)
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.take_photo_anim
        val dw = ColorDrawable(0x50000000)
        setBackgroundDrawable(dw)
    }

    /**
     * 获取地址列表
     */
    fun getAddressList() {
        // Shows the loader until onSuccess or onFailed hides it, and can be called again to
        // reload.
        load_icon.visibility = View.VISIBLE
        var map = HashMap<String, Any>()
        map.put("uid", Constants.USER_ID)
        myPresenter.AddressList(map)
    }

    fun addAddressView(data: List<AddressBean.DataBean>) {
        // Clears the old rows, so every call rebuilds the whole list from data.
        address_l.removeAllViews()
        for (item in data) {
            val itemView = View.inflate(activity, R.layout.address_item, null)
            var contact = itemView.findViewById(R.id.contact) as TextView
            contact.text = item.name
            var phone = itemView.findViewById(R.id.phone) as TextView
            phone.text = item.phone
            var default_icon = itemView.findViewById(R.id.default_icon) as ImageView
            var address = itemView.findViewById(R.id.address) as TextView
            // The parts are joined with no separator, for example province "A", city "B" and
            // detail "C" give "ABC".
            address.text = item.province + item.city + item.detailAddress
            var checkbox = itemView.findViewById(R.id.checkbox) as CheckBox
            // indexOf returns the first equal element, so two equal entries share one position.
            if (choosIndex == data.indexOf(item)) {
                checkbox.isChecked = true
            } else {
                checkbox.isChecked = false
            }
            if (item.isDefault == "1") {
                default_icon.visibility = View.VISIBLE
            } else {
                default_icon.visibility = View.GONE
            }
            // The listener is attached after isChecked is set, so that initial state does not fire
            // it. It fires on uncheck too, so tapping the already-checked row also selects it and
            // dismisses.
            checkbox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    choosIndex = data.indexOf(item)
                    // The redraw leaves only the chosen row checked, using freshly inflated views.
                    addAddressView(data)
                    // The contact, phone and address values are read back from the row's text
                    // views, so the address is the joined string.
                    listener.choosed(data.indexOf(item), contact.text.toString(), phone.text.toString(), address.text.toString(), item.id)
                    dismiss()
                }
            })
            var editor = itemView.findViewById(R.id.editor) as ImageView
            // Passes the row's current values to the detail screen, which receives the address
            // parts separately.
            editor.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var intent = Intent(activity, AddressDetialActivity::class.java)
                    intent.putExtra("title", "编辑地址")
                    intent.putExtra("contact", contact.text.toString())
                    intent.putExtra("addressID",item.id)
                    intent.putExtra("phone", phone.text.toString())
                    intent.putExtra("province", item.province)
                    intent.putExtra("city", item.city)
                    intent.putExtra("isDefault", item.isDefault)
                    intent.putExtra("address", item.detailAddress)
                    activity.startActivityForResult(intent, 1001)
                }
            })
            // Each row is the full screen width and 80dp tall, converted to pixels by dip2px.
            address_l.addView(itemView, ToolUtil.getScreenWidth(activity), ToolUtil.dip2px(activity, 80f))
        }
    }

}
