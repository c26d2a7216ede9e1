/*
 * Shows an order confirmation screen. On start it sends the user id, goods id and count to the
 * presenter, then fills in the address, goods and totals from the reply. Every reply arrives in
 * onSuccess, which tells replies apart by bean type. For a BaseBean it also checks the
 * isSettlement flag to decide whether the reply is a point balance or the result of committing the
 * order. The address can be replaced through a popup, and the commit is refused until an address
 * id is known. After a successful commit, a total of zero or less finishes the tracked screens;
 * any other total opens the payment screen with the amount and order id.
 */
package cn.belrara.mianmo.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import cn.belrara.mianmo.MyApplication
import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseTitleActivity
import cn.belrara.mianmo.myretrofit.bean.BaseBean
import cn.belrara.mianmo.myretrofit.bean.ConfirmOrderBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.ToolUtil
import cn.belrara.smartremark.activity.dialog.AddressPopwindow

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_confirm_order.*

class ConfirmOrderActivity<T>: BaseTitleActivity(),View.OnClickListener, BaseView<T> {
    override fun getContent(): String = "确认订单"

    override fun setLayoutId(): Int = R.layout.activity_confirm_order

    var mAddressPopwindow: AddressPopwindow<T>?  = null
    // Index of the address last picked in the popup, passed back in so the popup can show it; -1
    // until a pick is made.
    var choosIndex = -1

    var myPresenter:MyPresenter= MyPresenter(this)

    // An empty value means no address is known, and the pay button refuses to commit. It is filled
    // from the preview's address or from the popup.
    var addressId = ""
    override fun initView() {
        super.initView()
        // Kept in MyApplication so that a successful points-only exchange can finish this screen
        // along with the other tracked ones.
        MyApplication.confirmOrderActivity = this

        add_address.setOnClickListener(this)
        to_pay.setOnClickListener(this)

        getData()
    }

    // The goods id and count are read from the intent extras; the reply is handled by the
    // ConfirmOrderBean branch of onSuccess.
    fun getData(){
        load_icon.visibility = View.VISIBLE
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["gid"] = intent.getStringExtra("gid")
        map["count"] = intent.getStringExtra("count")
        myPresenter.SubOrder(map)
    }

    override fun onClick(v: View?) {
        if (v == add_address) {
            // The listener copies the pick into choosIndex and addressId and swaps the txt01
            // placeholder for the address block.
            mAddressPopwindow = AddressPopwindow<T>(this, choosIndex, object : AddressPopwindow.ChooseAddressListener{
                override fun choosed(index: Int, contact: String, phone: String, address: String,addressId: String) {
                    choosIndex = index
                    this@ConfirmOrderActivity.addressId = addressId

                    contact_txt.text=contact + "    " + phone
                    address_text.text=address

                    address_l.visibility = View.VISIBLE
                    txt01.visibility = View.GONE
                }
            })
            ToolUtil.fitPopupWindowOverStatusBar(mAddressPopwindow,true)
            if (!mAddressPopwindow!!.isShowing) {

                mAddressPopwindow!!.showAtLocation(fl_content, Gravity.CENTER,0,0)
            } else {
                mAddressPopwindow!!.dismiss()
            }
        }

        if (v == to_pay) {
            if (TextUtils.isEmpty(addressId))
                ToastUtils.showLong("请选择收货地址")
            else {
                // point_l is visible only for points-paid goods, where allmoney is a points cost.
                // For example, a cost of 300 against a balance of 250 is refused.
                if (point_l.visibility == View.VISIBLE && allmoney > My_points) {
                    ToastUtils.showLong("积分不足")
                } else {
                    // Set before the commit so that its BaseBean reply is read as the order
                    // result, not as a point balance.
                    isSettlement = true

                    load_icon.visibility = View.VISIBLE
                    val map = HashMap<String, Any>()
                    map["uid"] = Constants.USER_ID
                    map["addressId"] = addressId
                    // The points cost is truncated to an Int, so 299.0 is sent as "299";
                    // money-paid goods send "0".
                    if (point_l.visibility==View.VISIBLE)
                        map["scoreCount"] = allmoney.toInt().toString()
                    else
                        map["scoreCount"] = "0"
                    // Total and freight are read back from the text that onSuccess displayed, so
                    // they carry that exact formatting.
                    map["total"] = order_money.text.toString()
                    map["gid"] = intent.getStringExtra("gid")
                    map["freight"] = freight.text.toString()
                    map["count"] = intent.getStringExtra("count")
                    map["order_message"] = order_message.text.toString()
                    myPresenter.ConfirmOrderCommit(map)
                }
            }
        }
    }

    override fun onSuccess(model: T) {
        load_icon.visibility = View.GONE
        if (model is ConfirmOrderBean) {
            if (model.code == "200"){
                with(model.data) {
                    if (address != null) {
                        address_l.visibility = View.VISIBLE
                        txt01.visibility = View.GONE

                        // The preview's address becomes the one sent on commit unless the popup
                        // replaces it.
                        addressId = model.data.address.id
                        contact_txt.text = model.data.address.name + "    " + model.data.address.phone
                        // Location is appended after the detail only when it is non-empty.
                        if (TextUtils.isEmpty(model.data.address.location))
                            address_text.text =  model.data.address.detail
                        else
                            address_text.text =  model.data.address.detail + "    " + model.data.address.location
                    } else {
                        address_l.visibility = View.GONE
                        txt01.visibility = View.VISIBLE
                    }
                }
                Glide.with(this).load(model.data.goods.imgUrl).into(order_img)
                order_title.text=model.data.goods.title
                number.text="X " + model.data.goods.count
                price.text=model.data.goods.price
                freight.text=model.data.freight
                all_count.text="共" + model.data.goods.count + "件商品   小计："
                // Subtotal is price times count; for example, "12.5" and "3" give 37.5. Either
                // conversion throws if its text is not numeric.
                allmoney=model.data.goods.price.toDouble() * model.data.goods.count.toInt()
                money.text="￥" + allmoney.toString()

                // type "3" goods are paid with points; only the freight is paid in money
                if (model.data.goods.type == "3") {
                    price.text = model.data.goods.price + "积分"
                    money.text = allmoney.toString() + "积分"

                    point_l.visibility = View.VISIBLE
                    // For points-paid goods, only the freight is shown as the amount payable.
                    order_money.text = model.data.freight
                    // Cleared so that the MyScore reply below is read as the user's point balance.
                    this@ConfirmOrderActivity.isSettlement = false

                    val map = HashMap<String, Any>()
                    map["uid"] = Constants.USER_ID
                    myPresenter.MyScore(map)
                } else {
                    // Money-paid goods add freight to the subtotal; for example, 37.5 + 6 gives
                    // 43.5.
                    order_money.text = (this@ConfirmOrderActivity.allmoney + model.data.freight.toDouble()).toString()
                    load_icon.visibility = View.GONE

                    point_l.visibility = View.GONE
                }
            } else {
                load_icon.visibility = View.GONE
                ToastUtils.showLong(model.message)
            }
        } else if (model is BaseBean) {
            load_icon.visibility = View.GONE
            if(model.code == "200"){
                if(this@ConfirmOrderActivity.isSettlement) {
                    // A total of zero or less means nothing is owed in money, so the exchange is
                    // complete and the screens recorded in MyApplication are closed.
                    if (order_money.text.toString().toDouble() <= 0) {
                        ToastUtils.showLong("兑换成功")
                        Constants.buyGoods = true
                        if (MyApplication.goodsInfoActivity != null)
                            MyApplication.goodsInfoActivity.finish()
                        if (MyApplication.searchActivity != null)
                            MyApplication.searchActivity.finish()
                        if (MyApplication.orderInfoActivity != null)
                            MyApplication.orderInfoActivity.finish()
                        if (MyApplication.collectionActivity != null)
                            MyApplication.collectionActivity.finish()
                        if (MyApplication.footActivity != null)
                            MyApplication.footActivity.finish()
                        if (MyApplication.confirmOrderActivity != null)
                            MyApplication.confirmOrderActivity.finish()
                    } else {
                        val intent = Intent(this, OrderPayActivity::class.java)
                        intent.putExtra("money", order_money.text.toString())
                        // In a commit reply, data is passed on as the order id.
                        intent.putExtra("orderId", model.data)
                        startActivity(intent)
                    }
                } else {
                    // In a balance reply, data is the point balance. The button colour only
                    // signals whether the balance covers the cost; the check in onClick is what
                    // blocks the commit.
                    my_points.text = model.data + "积分"
                    this@ConfirmOrderActivity.My_points = model.data.toInt()
                    if (this@ConfirmOrderActivity.allmoney > this@ConfirmOrderActivity.My_points)
                        to_pay.setBackgroundColor(Color.GRAY)
                    else
                        to_pay.setBackgroundColor(Color.RED)
                }
            } else {
                ToastUtils.showLong(model.message)
            }
        }
    }

    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    // A RESULT_OK for request 1001 reloads the popup's address list; any other result or request
    // code is ignored.
    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(resultCode){
            Activity.RESULT_OK->{
                when(requestCode){
                    1001 -> {
                        mAddressPopwindow?.getAddressList()
                    }
                }
            }
        }
    }

    // Goods subtotal: money for ordinary goods, points for type "3" goods.
    var allmoney = 0.0

    // Point balance from the MyScore reply. It stays 0 until that reply arrives, so until then any
    // positive points cost is refused.
    var My_points = 0

    // Decides how a successful BaseBean reply is read: true for a commit result, false for a point
    // balance.
    var isSettlement = false
}
