/*
 * Shows a paged list of classification items under four tabs, loaded through MyPresenter and shown
 * by ClassificationAdapter. initView collects the four tab underlines and tab layouts into
 * parallel lists that changeBG indexes together. A tab click or showVipTab sets type, resets
 * currentPage to 1, marks a refresh and calls requestData. The presenter answers through onSuccess
 * or onFailed, which hide the load icon and stop the refresh spinner; onSuccess then replaces or
 * appends adapter data according to refreshState and moves currentPage on after a non-empty page.
 * position, type, currentPage and refreshState are the state these calls share.
 */
package cn.belrara.jbapp.activity.fragment

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.belrara.mianmo.R
import cn.belrara.mianmo.activity.SearchActivity
import cn.belrara.mianmo.adapter.ClassificationAdapter
import cn.belrara.mianmo.base.BaseRecyclerFragment
import cn.belrara.mianmo.myretrofit.bean.ClassificationBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class MainFragment2<T> : BaseRecyclerFragment(), View.OnClickListener, BaseView<T> {

    /**
     * Tab index that initView highlights; only showVipTab changes it, and only to 2.
     */
    var position: Int = 0//0 1 2 3
    /**
     * lines and layoutS are filled in the same tab order, so index i in both belongs to the same
     * tab; both stay empty until initView runs.
     */
    var lines: ArrayList<View> = ArrayList()
    var layoutS: ArrayList<LinearLayout> = ArrayList()
    /**
     * Items loaded so far: replaced on a refresh, appended to on load-more.
     */
    var dataList = ArrayList<ClassificationBean.Data>()
    /**
     * The presenter gets this fragment as its view, so its results come back through onSuccess and
     * onFailed.
     */
    var myPresenter: MyPresenter = MyPresenter(this)
    /**
     * Tab filter as text, "0" to "3"; with "0" no type parameter is sent.
     */
    var type = "0"


    override fun setLayoutId(): Int {
        return R.layout.fragment_main2
    }

    override fun initView() {
        super.initView()
        //设置状态栏的高度
        ToolUtil.setTopMargin(
            rootView.findViewById(R.id.find_title),
            ToolUtil.getStatusBarHeight(activity)
        )

        rootView.findViewById<ImageView>(R.id.left_back).visibility = View.GONE
        // Adding in tab order makes changeBG(i) pair line i+1 with classiy0(i+1).
        lines.add(rootView.findViewById(R.id.line1))
        lines.add(rootView.findViewById(R.id.line2))
        lines.add(rootView.findViewById(R.id.line3))
        lines.add(rootView.findViewById(R.id.line4))
        layoutS.add(rootView.findViewById(R.id.classiy01))
        layoutS.add(rootView.findViewById(R.id.classiy02))
        layoutS.add(rootView.findViewById(R.id.classiy03))
        layoutS.add(rootView.findViewById(R.id.classiy04))

        // Applies any tab index set by showVipTab before the views were built.
        changeBG(position)

        rootView.findViewById<LinearLayout>(R.id.classiy01).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.classiy02).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.classiy03).setOnClickListener(this)
        rootView.findViewById<LinearLayout>(R.id.classiy04).setOnClickListener(this)

        rootView.findViewById<RelativeLayout>(R.id.search_l).setOnClickListener(this)
    }


    override fun requestData() {
        // Made visible here and hidden again in onSuccess or onFailed.
        rootView.findViewById<LinearLayout>(R.id.load_icon).visibility = View.VISIBLE
        val map: MutableMap<String, Any> = HashMap()
        map["page"] = currentPage
        // With type "0" the request map is only {page=1}; with "2" it is {page=1, type="2"}.
        if (type != "0") {
            map["type"] = type
        }
        myPresenter.Classification(map)
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        return ClassificationAdapter(R.layout.item_news1, activity)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    override fun onClick(view: View?) {
        when (view) {
            // Each branch looks the view up again and compares it with the clicked one; the four
            // tab branches differ only in index and type, which match (classiy03 gives index 2 and
            // type "2").
            rootView.findViewById<LinearLayout>(R.id.classiy01) -> {
                changeBG(0)
                type = "0"
                refreshLayout.isRefreshing = true
                // Paging restarts at 1, and STATE_REFRESH makes onSuccess replace the list rather
                // than append to it.
                currentPage = 1
                refreshState = Constants.RefreshState.STATE_REFRESH
                requestData()
            }

            rootView.findViewById<LinearLayout>(R.id.classiy02) -> {
                changeBG(1)
                type = "1"
                refreshLayout.isRefreshing = true
                currentPage = 1
                refreshState = Constants.RefreshState.STATE_REFRESH
                requestData()
            }

            rootView.findViewById<LinearLayout>(R.id.classiy03) -> {
                changeBG(2)
                type = "2"
                refreshLayout.isRefreshing = true
                currentPage = 1
                refreshState = Constants.RefreshState.STATE_REFRESH
                requestData()
            }

            rootView.findViewById<LinearLayout>(R.id.classiy04) -> {
                changeBG(3)
                type = "3"
                refreshLayout.isRefreshing = true
                currentPage = 1
                refreshState = Constants.RefreshState.STATE_REFRESH
                requestData()
            }

            rootView.findViewById<RelativeLayout>(R.id.search_l) -> {

                val intent = Intent(activity, SearchActivity::class.java)
                intent.putExtra("type", "nothing")
                startActivity(intent)
            }
        }
    }

    /**
     * 修改选中的下标的背景颜色
     */
    fun changeBG(index: Int) {
        // Every tab is first cleared, then only the chosen one gets its line shown and a white
        // background; index must be 0 to 3 or the list lookups throw.
        for (item in lines) {
            item.visibility = View.INVISIBLE
            // indexOf gives this tab's index because lines and layoutS were filled in the same
            // order.
            layoutS[lines.indexOf(item)].setBackgroundColor(Color.TRANSPARENT)
        }
        lines[index].visibility = View.VISIBLE
        layoutS[index].setBackgroundColor(Color.WHITE)

    }

    override fun onSuccess(model: T) {

        // Only a ClassificationBean is handled; any other model is ignored and the load icon stays
        // as it was.
        if (model is ClassificationBean) {
            //隐藏加载图标
            rootView.findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE

            // Any code other than "200" stops the spinner and shows the server message without
            // touching the list or the page number.
            when (model.code) {
                "200" -> {

                    //结束刷新动画
                    refreshLayout.isRefreshing = false
                    //如果是刷新状态，先清空已加载数据
                    if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                        dataList = ArrayList()
                        dataList.addAll(model.data)
                        // A copy: a later page is added to dataList and to the adapter.
                        mAdapter.setNewData(ArrayList(dataList))
                        mAdapter.loadMoreComplete()
                    } else {
                        // A load-more page goes into both dataList and the adapter so the two hold
                        // the same items.
                        dataList.addAll(model.data)
                        (mAdapter as ClassificationAdapter).addData(model.data)
                        mAdapter.loadMoreEnd()
                    }
                    // Example: page 1 returns 10 items, so currentPage becomes 2 for the next
                    // load; an empty page ends loading more and leaves currentPage unchanged.
                    if (model.data.size > 0) {
                        mAdapter.loadMoreComplete()
                        currentPage++
                    } else {
                        mAdapter.loadMoreEnd()
                    }
                }
                else -> {
                    refreshLayout.isRefreshing = false
                    ToastUtils.showLong(model.message)
                }
            }
        }

    }

    /**
     * Hides the load icon and stops the refresh, so a failed request does not leave them spinning,
     * and lets a failed page be asked for again.
     */
    override fun onFailed(msg: String?) {
        rootView.findViewById<LinearLayout>(R.id.load_icon).visibility = View.GONE
        refreshLayout.isRefreshing = false
        mAdapter.loadMoreFail()
        ToastUtils.showLong(msg)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Selects the third tab (type "2"). Before initView has filled lines, it only stores position
     * and type so that initView highlights the tab and requestData sends the filter. Afterwards it
     * switches the tab at once and reloads from page 1.
     */
    fun showVipTab() {

        if (lines.size < 1) {
            position = 2
            type = "2"
        } else {
            changeBG(2)
            type = "2"
            refreshLayout.isRefreshing = true
            currentPage = 1
            refreshState = Constants.RefreshState.STATE_REFRESH
            requestData()
        }
    }

}
