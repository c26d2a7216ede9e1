/*
 * Shows the user's collected goods as a paged list with an edit mode for selecting and deleting
 * them. requestData sends the user id and current page to the presenter, which answers through
 * onSuccess or onFailed. A CollectionBean result replaces or extends both datas and the adapter's
 * list, while a successful BaseBean result reloads from page 1. The per-item select flags in datas
 * are shared by the select-all box, the adapter's check callback and the delete button, and the
 * delete label shows how many are selected.
 */
package cn.belrara.mianmo.activity

import android.text.TextUtils
import android.view.View

import cn.belrara.mianmo.MyApplication
import cn.belrara.mianmo.R
import cn.belrara.mianmo.adapter.CollectionAdapter
import cn.belrara.mianmo.base.BaseRecyclerActivity
import cn.belrara.mianmo.myretrofit.bean.BaseBean
import cn.belrara.mianmo.myretrofit.bean.CollectionBean
import cn.belrara.mianmo.myretrofit.bean.CollectionBean.DataBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.Constants.RefreshState

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_collection.*

class CollectionActivity<T> : BaseRecyclerActivity(), View.OnClickListener, BaseView<T> {
    override fun setLayoutId(): Int {
        return R.layout.activity_collection
    }

    override fun getContent(): String {
        return "我的收藏"
    }

    // Number of items in datas whose select flag is true, shown in the delete button label.
    var selectNum: Int = 0
    // Holds the selection flags that the delete button reads; on refresh the adapter gets a
    // separate copy of this list.
    var datas:ArrayList<DataBean> = ArrayList()
    var myPresenter: MyPresenter = MyPresenter(this)

    override fun initView() {
        super.initView()
        MyApplication.collectionActivity = this


        titleRight.visibility = View.VISIBLE
        titleRight.text = "编辑"
        titleRight.setOnClickListener(this)
        delete.setOnClickListener(this)


        // Sets every flag and sets the count to the list size or zero without recounting. For
        // example, checking it with 5 loaded items gives "删除(5)".
        all_btn.setOnCheckedChangeListener { _, isChecked ->
            for (i in datas) {
                i.select = isChecked
            }
            selectNum = if (isChecked) datas.size else 0
            delete.text = if (selectNum > 0) "删除($selectNum)" else "删除"
            mAdapter.notifyDataSetChanged()
        }

    }

    override fun onClick(v: View?) {
        if (v ==titleRight) {
            // The current mode is read from the button's own text, so both labels here must match
            // the literals checked.
            if (titleRight.text.toString() == "编辑") {
                titleRight.text = "完成"
                bottom_l.visibility = View.VISIBLE
                (mAdapter as CollectionAdapter).setShow(true)
                mAdapter.notifyDataSetChanged()
            } else {
                titleRight.text = "编辑"
                bottom_l.visibility = View.GONE
                (mAdapter as CollectionAdapter).setShow(false)
                mAdapter.notifyDataSetChanged()
            }
        } else if (v == delete) {
            if (datas.size < 1) {
                ToastUtils.showLong("您还没有收藏商品哦！")
                return
            }
            // Builds a comma-separated gid list with a trailing comma. For example, selected gids
            // 3 and 7 give "3,7,".
            var selectId = ""
            for (i in datas) {
                // The select!! read relies on onSuccess having set select to false on each loaded
                // item.
                if (i.select!!) {
                    selectId = selectId + i.gid + ","
                }
            }
            // An empty string means no item was selected.
            if (TextUtils.isEmpty(selectId)) {
                ToastUtils.showLong("没有选中商品哦！")
                return
            }

            val map = HashMap<String, Any>()
            map["uid"] = Constants.USER_ID
            map["gidList"] = selectId
            myPresenter.RemoveAttention(map)
        }
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        return CollectionAdapter(R.layout.item_news1, this, object : CollectionAdapter.OnChechedListener {
            override fun cheched(position: Int, ischecked: Boolean) {
                // Recounts from scratch instead of adding or subtracting one, so repeated
                // callbacks for the same position cannot make the count drift.
                selectNum = 0
                datas[position].select=ischecked
                for (i in datas) {// 统计选中数量
                    if (i.select!!) {
                        selectNum++
                    }
                }
                if (selectNum > 0) {
                    delete.text = "删除($selectNum)"
                } else {
                    delete.text = "删除"
                }

            }

        })
    }

    override fun requestData() {
        // If select-all was checked, unchecking it fires its listener, which clears every flag and
        // resets the label before new data arrives.
        all_btn.isChecked = false
        showProgressDialog()
        val map = HashMap<String, Any>()
        map["uid"] = Constants.USER_ID
        map["page"] = currentPage
        myPresenter.GoodsCollectList(map)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onSuccess(model: T) {
        cancelProgressDialog()
        if (model is CollectionBean) {
            if (model.code == "200") {
                val bean=model
                refreshLayout.isRefreshing = false
                // 清除每项的选中状态
                for (item in bean.data){
                    item.select=(false)
                }
                // A refresh replaces datas and the adapter's data. Otherwise the new page is
                // appended to both, keeping their indexes aligned for the check callback.
                if (refreshState === RefreshState.STATE_REFRESH) {

                    datas = ArrayList()
                    datas.addAll(bean.data)
                    // A copy: a later page is added to datas and to the adapter.
                    mAdapter.setNewData(ArrayList(datas))
                    selectNum = 0
                    delete.text = "删除"

                    mAdapter.loadMoreComplete()
                } else {
                    datas.addAll(bean.data)
                    (mAdapter as CollectionAdapter).addData(bean.data)
                    mAdapter.loadMoreEnd()
                }
                // A non-empty page advances currentPage for the next load-more. An empty page
                // marks the end, whichever branch ran above.
                if (bean.data.size > 0) {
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
            // After a successful removal, the list reloads from page 1 in refresh mode. The server
            // message is shown whether or not the removal succeeded.
            if (model.code == "200") {
                refreshLayout.isRefreshing = true
                currentPage = 1
                refreshState = RefreshState.STATE_REFRESH
                requestData()
            }
            ToastUtils.showLong(model.message)
        }
    }

    // Clears both spinners and marks load-more as failed, so the list can retry the same page.
    override fun onFailed(msg: String?) {
        cancelProgressDialog()
        refreshLayout.isRefreshing = false
        mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }


}
