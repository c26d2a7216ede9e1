/*
 * Lists the user's saved addresses in a refreshable list and lets the user delete one, make one
 * the default, or open a screen to add a new one. Each action shows the load_icon overlay and
 * sends a map with the address id and Constants.USER_ID through MyPresenter. Replies come back
 * through onSuccess, which tells list replies (AddressBean) apart from action replies (BaseBean).
 * A successful action, or an add screen that returns RESULT_OK, resets paging and calls
 * requestData again, so the list is reloaded from the server rather than edited in place.
 */
package cn.belrara.mianmo.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.belrara.mianmo.R
import cn.belrara.mianmo.adapter.AddressAdapter
import cn.belrara.mianmo.base.BaseRecyclerActivity
import cn.belrara.mianmo.myretrofit.bean.AddressBean
import cn.belrara.mianmo.myretrofit.bean.BaseBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class MyAddressActivity<T> : BaseRecyclerActivity(), View.OnClickListener,BaseView<T> {
    override fun createAdapter(): BaseQuickAdapter<AddressBean.DataBean, *> {
        return AddressAdapter(R.layout.my_address_item,this,object : AddressAdapter.DeleteListener{
            // An address whose isDefault is already "1" sends nothing; any other position sends
            // its id and uid to defaultAddress, and the ischecked flag is not read.
            override fun cheched(position: Int,ischecked :Boolean) {
                val dataBean = addresses[position]
                if (dataBean.isDefault!="1"){
                    findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
                    val map = mutableMapOf<String,Any>()
                    map["id"] = addresses[position].id
                    map["uid"] = Constants.USER_ID
                    myPresenter.defaultAddress(map)
                }
            }

            // The server id is taken from addresses at the tapped position, and the row stays
            // until a code "200" reply triggers a reload in onSuccess.
            override fun delete(position: Int) {
                findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
                val map = mutableMapOf<String,Any>()
                map["id"] = addresses[position].id
                map["uid"] = Constants.USER_ID
                myPresenter.deleteAddress(map)
            }
        })
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.titleRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.titleRight).setOnClickListener(this)
        findViewById<TextView>(R.id.titleRight).text = "添加"
    }

    /**
     * Only uid is sent, and onSuccess calls loadMoreEnd after the first reply, so the whole list
     * arrives in a single response.
     */
    override fun requestData() {
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
        val map = mutableMapOf<String,Any>()
        map["uid"] = Constants.USER_ID
        myPresenter.AddressList(map)
    }

    override fun getContent(): String {
        return "我的地址"
    }

    override fun setLayoutId(): Int {
        return R.layout.my_address
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }
    var index = 0
    var addresses = ArrayList<AddressBean.DataBean>()
    /**
     * Built with this activity as its view, so every reply lands in onSuccess or onFailed below.
     */
    var myPresenter = MyPresenter(this)

    override fun onClick(p0: View?) {
        when (p0) {
           // Request code 1001 is matched in onActivityResult to reload the list after an add.
           findViewById<TextView>(R.id.titleRight) -> {
               val intent = Intent(this,AddressDetialActivity::class.java)
               intent.putExtra("title","新增地址")
               startActivityForResult(intent,1001)
           }
        }
    }
    /**
     * T is erased at runtime, so the reply kind is chosen with is-checks: AddressBean is a list
     * load and BaseBean is the result of a delete or default change.
     */
    override fun onSuccess(model: T) {
        if (model is AddressBean) {
            cancelProgressDialog()
            findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
            refreshLayout.isRefreshing = false
            if (model.code == "200") {
                cancelProgressDialog()
                // addresses is replaced on each successful load, so positions from the adapter
                // callbacks index the last loaded list.
                addresses = model.data as ArrayList<AddressBean.DataBean>
                mAdapter.setNewData(addresses)
                mAdapter.loadMoreEnd()
            } else {
                ToastUtils.showLong(model.message)

            }
        }else  if (model is BaseBean) {
            findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
            if (model.code=="200"){
                // On code "200" the spinner is turned on and page 1 is fetched again; the server
                // message is toasted whether or not the action succeeded.
                refreshLayout.isRefreshing = true
                currentPage = 1
                refreshState = Constants.RefreshState.STATE_REFRESH
                requestData()
            }
            ToastUtils.showLong(model.message)
        }
    }

    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        refreshLayout.isRefreshing = false
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled add screen leaves the current list untouched.
        if (resultCode!= Activity.RESULT_OK){
            return
        }
        when(requestCode){
            1001->{
                refreshLayout.isRefreshing = true
                currentPage = 1
                refreshState = Constants.RefreshState.STATE_REFRESH
                requestData()
            }
        }

    }
    }
