/*
 * Shows a paged list of the user's orders through OrderAdapter and reloads page 1 on every
 * onResume. requestData sends the current page and the user id. onSuccess replaces the list on a
 * refresh or appends to it on load-more, and moves currentPage forward only when a page brings
 * items. Adapter callbacks edit an order or fetch a phone number through the same presenter. The
 * isDelete flag, set in each callback, tells whether a BaseBean reply should reload the list or
 * open a call dialog.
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

class OrderFragment<T> :BaseRecyclerFragment() , BaseView<T>{

    /**
     * Holds every order loaded so far; it is rebuilt on refresh and extended on load-more.
     */
    var dataList = ArrayList<OrderListBean.DataBean>()
    var isDelete = false
    override fun setLayoutId(): Int {
        return  R.layout.fragment_order
    }

    // No first load here: onResume loads page 1.
    override fun initData() {}

    override fun onResume() {
        super.onResume()
        // Showing the spinner and resetting to page 1 means that returning to this fragment always
        // reloads the list from the start.
        refreshLayout?.isRefreshing = true
        currentPage = 1
        refreshState = Constants.RefreshState.STATE_REFRESH
        requestData()
    }

    override fun createAdapter(): BaseQuickAdapter<*,*> {
        return OrderAdapter(R.layout.order_item,activity,object : OrderAdapter.CallServiceListener{
            override fun editOrder(oid: String, editType: String) {
                // Marks the coming BaseBean reply as an edit result, which triggers a reload.
                isDelete = true
                val map = HashMap<String,Any>()
                map["uid"] = Constants.USER_ID
                map["oid"] = oid
                map["editType"] = editType
                myPresenter.EditOrder(map)
            }

            override fun callService() {
                isDelete = false
                myPresenter.GetPhone(HashMap<String,Any>())
            }

        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    var myPresenter = MyPresenter(this)
    /**
     * currentPage is read at request time; onSuccess moves it forward after a non-empty page.
     */
    override fun requestData() {
        val params = HashMap<String, Any>()
        params["page"] = currentPage
        params["uid"] = Constants.USER_ID
        myPresenter.OrderList(params)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onSuccess(model: T) {
        // Both the order list and the BaseBean replies arrive here, so the type check picks the
        // branch.
        cancelProgressDialog()
        if (model is OrderListBean) {
            if (model.code == "200") {
                refreshLayout!!.isRefreshing = false
                if (refreshState ==  Constants.RefreshState.STATE_REFRESH) {
                    dataList = ArrayList()
                    dataList.addAll(model.data)
                    // A copy: a later page is added to dataList and to the adapter.
                    mAdapter.setNewData(ArrayList(dataList))
                    mAdapter.loadMoreComplete()
                } else {
                    dataList!!.addAll(model.data)
                    (mAdapter as OrderAdapter).addData(model.data)
                    mAdapter.loadMoreEnd()
                }
                // This check runs after either branch and sets the final load-more state. For
                // example, a refresh returning 10 items completes and moves currentPage from 1 to
                // 2, while an empty page ends loading and keeps the page number.
                if (model.data!!.size>0){
                    mAdapter.loadMoreComplete()
                    currentPage++
                }else{
                    mAdapter!!.loadMoreEnd()
                }
            } else {
                refreshLayout!!.isRefreshing = false
                ToastUtils.showLong(model.message)
            }
        }else if (model is BaseBean){
            if (model.code == "200") {
                // A successful edit reloads from page 1, so the list reflects the change.
                if (isDelete){
                    refreshLayout?.isRefreshing = true
                    currentPage = 1
                    refreshState = Constants.RefreshState.STATE_REFRESH
                    requestData()
                }else{
                    // The reply data is handed to the call dialog.
                    ToolUtil.showCallDialog(activity,model.data)
                }

            } else {
                ToastUtils.showLong(model.message)
            }
        }
    }

    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout?.isRefreshing = false
        // Called on any failure, whether the request was a refresh, a load-more or an order
        // action.
        mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }
}
