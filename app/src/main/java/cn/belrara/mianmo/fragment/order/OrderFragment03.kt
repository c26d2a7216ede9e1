/*
 * Shows one paged list of orders, filtered by order state "3", whose rows can edit an order or ask
 * for a service phone number. Each onResume resets to page 1 and calls requestData, which sends
 * the list request through myPresenter. onSuccess then replaces or appends rows, depending on
 * refreshState. Row actions use the same presenter, so the shared isDelete flag, set just before
 * each such request, tells onSuccess what a BaseBean reply answers.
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

class OrderFragment03<T> : BaseRecyclerFragment(), BaseView<T> {
    /**
     * Set to true by an edit and to false by a phone request; onSuccess reads it to choose between
     * reloading the list and opening the call dialog.
     */
    var isDelete: Boolean = false
    var myPresenter = MyPresenter(this)
    var dataList = ArrayList<OrderListBean.DataBean>()
    override fun setLayoutId(): Int {
        return R.layout.fragment_order
    }

    // No first load here: onResume loads page 1.
    override fun initData() {}

    /**
     * Runs on every return to the fragment, so the list always restarts from page 1 with the
     * refresh spinner shown.
     */
    override fun onResume() {
        super.onResume()
        refreshLayout.isRefreshing = true
        currentPage = 1
        refreshState = Constants.RefreshState.STATE_REFRESH
        requestData()
    }

    override fun requestData() {
        val map = HashMap<String, Any>()
        // currentPage is 1 after a refresh and grows by one after each non-empty page arrives.
        map["page"] = currentPage
        map["uid"] = Constants.USER_ID
        // This value selects which orders the server returns for this list.
        map["orderState"] = "3"
        myPresenter.OrderList(map)
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> =
        OrderAdapter(R.layout.order_item, activity, object : OrderAdapter.CallServiceListener {
            override fun editOrder(oid: String, editType: String) {
                // Set before the request, so the BaseBean reply is handled as an edit result.
                isDelete = true
                val map = HashMap<String, Any>()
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

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    /**
     * The type of T is only checked at runtime, so the reply is sorted by its class: OrderListBean
     * for a page of orders, BaseBean for an edit or phone request.
     */
    override fun onSuccess(model: T) {
        cancelProgressDialog()
        if (model is OrderListBean) {
            if (model.code == "200") {
                refreshLayout.isRefreshing = false
                if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    // A copy: a later page is added to dataList and to the adapter.
                    mAdapter.setNewData(ArrayList(dataList))
                    mAdapter.loadMoreComplete()
                } else {
                    dataList.addAll(model.data)
                    (mAdapter as OrderAdapter).addData(model.data)
                    mAdapter.loadMoreEnd()
                }
                // Runs after either branch and calls loadMoreComplete or loadMoreEnd again.
                // Example: a refresh that returns 10 rows moves currentPage from 1 to 2, so the
                // next load asks for page 2. An empty page leaves currentPage as it is.
                if (model.data.size > 0) {//有数据
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else {
                refreshLayout.isRefreshing = false
                ToastUtils.showLong(model.message)
            }
        } else if (model is BaseBean) {
            if (model.code == "200") {
                if (isDelete) {
                    // A successful edit reloads the list from page 1, just as onResume does.
                    refreshLayout.isRefreshing = true
                    currentPage = 1
                    refreshState = Constants.RefreshState.STATE_REFRESH
                    requestData()
                } else {
                    ToolUtil.showCallDialog(activity, model.data)
                }
            } else {
                ToastUtils.showLong(model.message)
            }
        }
    }

    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        // Runs for any failed request, including edit and phone requests, so the load-more footer
        // is marked failed in those cases too.
        mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
