/*
 * Shows the user's footprint list with a date bar that sticks to the top while scrolling, and lets
 * the user clear the whole list. Each refresh or load-more calls getDataInfo, which asks the
 * presenter for the page in currentPage. onSuccess then flattens the grouped FOOTBean into
 * dataList and either replaces or appends it, depending on refreshState. The callers must set
 * refreshState before each request, because onSuccess reads it. The scroll listener reads the date
 * from each row's contentDescription and tag, which the adapter is expected to set.
 */
package cn.belrara.mianmo.activity

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.belrara.mianmo.MyApplication
import cn.belrara.mianmo.R
import cn.belrara.mianmo.adapter.StickyExampleAdapter
import cn.belrara.mianmo.base.BaseTitleActivity
import cn.belrara.mianmo.myretrofit.bean.BaseBean
import cn.belrara.mianmo.myretrofit.bean.FOOTBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_foot.*

class FootActivity<T>: BaseTitleActivity(), View.OnClickListener, BaseView<T> {

    // Title text that the base activity shows in its title bar.
    override fun getContent(): String {
        return "我的足迹"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_foot
    }

    var mAdapter: StickyExampleAdapter? = null //适配器
    // Starts at 1 and goes back to 1 on pull-to-refresh; it only goes up after a non-empty page
    // arrives. After pages 1 and 2 have loaded with items, it is 3, so the next load-more asks for
    // page 3.
    var currentPage = 1   //当前页码
    var myPresenter: MyPresenter = MyPresenter(this) //网络操作器
    var dataList: ArrayList<FOOTBean.DataBean.ListBean> = ArrayList()      //数据源
    // Decides in onSuccess whether the returned page replaces the list or is appended to it.
    var refreshState = Constants.RefreshState.STATE_REFRESH   //刷新加载状态

    override fun initView() {
        super.initView()
        MyApplication.footActivity = this

        this@FootActivity.titleRight.text = "清空"
        this@FootActivity.titleRight.visibility = View.VISIBLE
        this@FootActivity.titleRight.setOnClickListener(this@FootActivity)

        initRecyclerView()                              //初始化列表
        getDataInfo()                                    //获取数据
    }

    //获取数据
    fun getDataInfo() {
        load_icon.visibility = View.VISIBLE
        // Refresh and load-more build the same request; only currentPage and refreshState tell
        // them apart.
        var map = HashMap<String, Any>()
        map["page"] = currentPage
        map["uid"] = Constants.USER_ID
        myPresenter.GoodsFootprintList(map) //请求数据
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView() {
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshLayout.isRefreshing = true
                // Going back to page 1 together with STATE_REFRESH makes the result replace the
                // list instead of being appended.
                currentPage = 1
                refreshState = Constants.RefreshState.STATE_REFRESH
                getDataInfo()
            }
        })
        rvStickyExample.layoutManager = LinearLayoutManager(this)
        //适配器
        mAdapter = StickyExampleAdapter(R.layout.foot_item, dataList, this)
        mAdapter!!.openLoadAnimation()
        mAdapter!!.setEmptyView(View.inflate(this, R.layout.item_empty, null))
        mAdapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // currentPage is left as it is here, because onSuccess already moved it past the
                // last page that had items.
                refreshState = Constants.RefreshState.STATE_LOADMORE
                getDataInfo()
            }
        }, rvStickyExample)
        rvStickyExample.adapter = mAdapter
        //设置粘性头部
        rvStickyExample.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                /**
                 * 通过findChildViewUnder方法,获取该点下最顶部的itemView,
                 * 然后根据contentDescription获取相应的日期, 设置给吸顶栏,然后根据tag调整吸顶栏的偏移量来实现效果
                 */
                val stickyInfoView = recyclerView.findChildViewUnder((time_txt.measuredWidth / 3).toFloat(), 5f)

                if (stickyInfoView?.contentDescription != null) {
                    time_txt.text = stickyInfoView.contentDescription.toString()
                }

                // A second probe just below the bar's bottom edge finds the row that may push the
                // bar upward.
                val transInfoView = recyclerView.findChildViewUnder((time_txt.measuredWidth / 3).toFloat(), (time_txt.measuredHeight + 1).toFloat())

                if (transInfoView?.tag != null) {
                    val transViewStatus = transInfoView.tag as Int
                    // With a bar 40px high and a row top at 25, dealtY is -15 and the bar moves up
                    // 15px. Once the row's top reaches 0 or less, the bar snaps back. Tag 3 resets
                    // the bar, and any other tag leaves it where it is.
                    val dealtY = transInfoView.top - time_txt.measuredHeight

                    if (transViewStatus == 2) {
                        if (transInfoView.top > 0) {
                            time_txt.translationY = dealtY.toFloat()
                        } else {
                            time_txt.translationY = 0f
                        }
                    } else if (transViewStatus == 3) {
                        time_txt.translationY = 0f
                    }
                }
            }
        })
    }

    override fun onClick(view: View?) {
        when (view) {
            titleRight -> {
                // With nothing loaded, a toast is shown and no clear request is sent.
                if (dataList.size < 1) {
                    ToastUtils.showLong("您当前还没有足迹哦！")
                } else {
                    load_icon.visibility = View.VISIBLE
                    val params = HashMap<String, Any>()
                    params["uid"] = Constants.USER_ID
                    myPresenter.ClearGoodsFootprint(params) //清空足迹
                }
            }
        }
    }

    override fun onSuccess(model: T) {
        when (model) {
            is FOOTBean -> {
                load_icon.visibility = View.GONE
                //访问成功
                if (model.code == "200") {
                    refreshLayout.isRefreshing = false
                    //刷新添加粘性头部
                    //重组新数据
                    val newItems = ArrayList<FOOTBean.DataBean.ListBean>()
                    // Each child gets its group's date in sticky. Groups with 3 and 2 children
                    // give 5 rows, and the first three carry the first date.
                    for (item in model.data) {
                        for (child in item.list) {
                            child.sticky = item.date
                            newItems.add(child)
                        }
                    }
                    if (refreshState == Constants.RefreshState.STATE_REFRESH) {
                        // Refresh swaps in a new list instance instead of clearing the old one.
                        dataList = ArrayList()
                        dataList.addAll(newItems)
                        // A copy: a later page is added to dataList and to the adapter.
                        mAdapter!!.setNewData(ArrayList(dataList))
                        rvStickyExample.adapter = mAdapter
                    } else {
                        dataList.addAll(newItems)
                        mAdapter!!.addData(newItems)
                    }
                    // After every page, the adapter is given the full accumulated dataList.
                    mAdapter!!.setDataList(dataList)
                    // An empty page ends load-more, and this holds after a refresh too. A page
                    // with items finishes the load and moves to the next page.
                    if (newItems.size > 0) {
                        mAdapter!!.loadMoreComplete()
                        currentPage++
                    } else
                        mAdapter!!.loadMoreEnd()

                    //访问失败，提示
                } else {
                    // For a non-200 code, only the spinner stops and the server message is shown;
                    // the list stays as it is.
                    refreshLayout.isRefreshing = false
                    ToastUtils.showLong(model.message)
                }
            }
            is BaseBean -> {
                load_icon.visibility = View.GONE
                if (model.code == "200") {
                    // A successful clear empties the list on screen; the message is shown in
                    // either case.
                    dataList = ArrayList()
                    mAdapter!!.setNewData(dataList)
                }
                ToastUtils.showLong(model.message)
            }
        }
    }

    // Handles failures from both the list request and the clear request, so it also marks
    // load-more as failed after a refresh or a clear.
    override fun onFailed(msg: String?) {
        load_icon.visibility = View.GONE
        refreshLayout.isRefreshing = false
        mAdapter!!.loadMoreFail()
        ToastUtils.showLong(msg)
    }

    // Left empty because load_icon is shown and hidden directly around each request.
    override fun showLoading() {}

    override fun hideLoading() {}
}
