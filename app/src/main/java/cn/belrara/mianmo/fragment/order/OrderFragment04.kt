/*
 * Lists the user's orders with orderState "4", page by page, and lets the user edit an order or
 * call service from a row. onResume resets to page 1 and calls requestData, and MyPresenter
 * answers through onSuccess or onFailed. An OrderListBean reply is a list page. A BaseBean reply
 * is the result of the last adapter action, and isDelete, set by that action, decides how it is
 * handled. currentPage moves forward only when a page comes back non-empty.
 */
package cn.belrara.mianmo.fragment.order

import android.view.View

import cn.belrara.mianmo.R
import cn.belrara.mianmo.adapter.OrderAdapter
import cn.belrara.mianmo.base.BaseRecyclerFragment
import cn.belrara.mianmo.myretrofit.bean.BaseBean
import cn.belrara.mianmo.myretrofit.bean.OrderListBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * T is whatever model type MyPresenter delivers, so onSuccess checks the runtime type of each
 * reply.
 */
class OrderFragment04<T> : BaseRecyclerFragment(), BaseView<T> {
    /**
     * Written by the adapter callbacks just before their request and read when the BaseBean reply
     * arrives, so the reply is treated according to whichever action ran last.
     */
    var isDelete = false
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onSuccess(model: T) {
        cancelProgressDialog()
        if (model is OrderListBean) {
            if (model.code == "200") {
                refreshLayout.isRefreshing = false
                // A refresh replaces the list and the adapter data, while a load-more appends to
                // both.
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    this.dataList = ArrayList<OrderListBean.DataBean>()
                    this.dataList.addAll(model.data)
                    // A copy: a later page is added to dataList and to the adapter.
                    this.mAdapter.setNewData(ArrayList(dataList))
                    this.mAdapter.loadMoreComplete()
                } else {
                    this.dataList.addAll(model.data)
                    (mAdapter as OrderAdapter).addData(model.data)
                    this.mAdapter.loadMoreEnd()
                }
                // The final load-more state comes from this size check, after the branch above.
                // For example, page 1 returns 10 rows, so loadMoreComplete runs and currentPage
                // becomes 2. Page 2 then returns 0 rows, so loadMoreEnd runs and currentPage stays
                // 2.
                if (model.data.size > 0) {
                    this.mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    this.mAdapter.loadMoreEnd()
                }
            } else {
                // A non-200 list reply stops the spinner and leaves the shown list as it was.
                refreshLayout.isRefreshing = false
                ToastUtils.showLong(model.message)
            }
        } else if (model is BaseBean) {
            if (model.code == "200") {
                if (isDelete) {
                    // After an edit succeeds, the list reloads from page 1 so the changed order is
                    // shown in its new state.
                    refreshLayout.isRefreshing = true
                    currentPage = 1
                    refreshState = Constants.RefreshState.STATE_REFRESH
                    this.requestData()
                } else {
                    // After callService, the reply's data is handed to the call dialog.
                    ToolUtil.showCallDialog(activity, model.data)
                }
            } else {
                ToastUtils.showLong(model.message)
            }
        }
    }

    /**
     * Any request lands here on failure, including edit and phone requests, so those failures also
     * mark load-more as failed.
     */
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }

    var myPresenter = MyPresenter(this)
    var dataList = ArrayList<OrderListBean.DataBean>()

    override fun setLayoutId() = R.layout.fragment_order

    // No first load here: onResume loads page 1.
    override fun initData() {}

    override fun onResume() {
        super.onResume()
        refreshLayout.isRefreshing = true
        currentPage = 1
        refreshState = Constants.RefreshState.STATE_REFRESH
        this.requestData()
    }

    /**
     * Asks for currentPage; whether the result replaces or extends the list depends on the
     * refreshState set by the caller.
     */
    override fun requestData() {
        var map = HashMap<String, Any>()
        map.put("page", currentPage)
        map.put("uid", Constants.USER_ID)
        map["orderState"] = "4"
        myPresenter.OrderList(map)
    }

    /**
     * Row callbacks send their own requests through the shared presenter, and their replies come
     * back through onSuccess.
     */
    override fun createAdapter(): BaseQuickAdapter<*, *> {
        return OrderAdapter(R.layout.order_item, activity,
            object : OrderAdapter.CallServiceListener {
                override fun editOrder(oid: String, editType: String) {
                    isDelete = true
                    var map = HashMap<String, Any>()
                    map["uid"] = Constants.USER_ID
                    map["oid"] = oid
                    map["editType"] = editType
                    myPresenter.EditOrder(map)
                }

                override fun callService() {
                    isDelete = false
                    myPresenter.GetPhone(HashMap<String, Any>())
                }
            })
    }

    /**
     * Row clicks do nothing; row actions go through the adapter listener.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

}
