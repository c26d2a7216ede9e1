/*
 * Shows a goods search screen whose results can be refreshed, paged and re-sorted. Each way of
 * asking for data first sets the fields currentPage, refreshState and sort, then sends a parameter
 * map through myPresenter.GoodsList. The answer comes back through onSuccess or onFailed.
 * onSuccess reads refreshState to decide whether the page replaces the list or is added to it, and
 * moves currentPage on when the page had items. refreshState must therefore be set before each
 * request.
 */
package cn.belrara.mianmo.activity

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import cn.belrara.mianmo.MyApplication
import cn.belrara.mianmo.R
import cn.belrara.mianmo.adapter.ClassificationAdapter
import cn.belrara.mianmo.base.BaseActivty
import cn.belrara.mianmo.myretrofit.bean.ClassificationBean
import cn.belrara.mianmo.myretrofit.present.MyPresenter
import cn.belrara.mianmo.myretrofit.view.BaseView
import cn.belrara.mianmo.util.Constants
import cn.belrara.mianmo.util.ToolUtil

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_search.*

/**
 * 搜索页面
 */
class SearchActivity<T> : BaseActivty(), View.OnClickListener,BaseView<T> {
    override fun setLayoutId(): Int  = R.layout.activity_search;
    var  mAdapter : ClassificationAdapter? = null
    var textViews :ArrayList<TextView> = ArrayList()
    var dataList : ArrayList<ClassificationBean.Data> = ArrayList()
    var currentPage = 1
    var refreshState : Int =  Constants.RefreshState.STATE_REFRESH
    var type : String = ""
    var myPresenter : MyPresenter  = MyPresenter(this)
    var sort : String = "1"
    override fun initView() {
        super.initView()
        // Puts this screen in a static field on MyApplication.
        MyApplication.searchActivity = this
        ToolUtil.setTopMargin(find_title, ToolUtil.getStatusBarHeight(this))
        search_edt.setVisibility(View.VISIBLE)
        // Decides the "type" parameter sent with every request: "free" sends "1", "vip" sends "2",
        // "Points" sends "3", and any other value sends no type.
        type = intent.getStringExtra("type")
        // The order here sets the indexes used by changeTxtColor: newest is 0, sales is 1 and
        // price is 2.
        textViews.add(newest_txt)
        textViews.add(sales_txt)
        textViews.add(price_txt)
        search_edt.imeOptions = EditorInfo.IME_ACTION_SEARCH
        search_edt.setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent?): Boolean {
                // Either the IME search action or a hardware Enter key starts a search, once a
                // press: on its key-down.
                if ((keyCode == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER)) && keyEvent?.action != KeyEvent.ACTION_UP) {
                // An empty box shows a toast and sends nothing, and returning false leaves the key
                // unhandled.
                if (TextUtils.isEmpty(search_edt.text.toString())){
                    ToastUtils.showLong("请输入搜索内容")
                    return false;
                }
                ToolUtil.hintKeyBoard(this@SearchActivity)
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
                // Resetting to page 1 in refresh mode makes onSuccess replace the list rather than
                // add to it.
                currentPage = 1
                refreshState =  Constants.RefreshState.STATE_REFRESH
                // Builds the same map as requestData, except that searchkey is always present
                // here.
                val param = HashMap<String, Any>()
                param["page"] = currentPage
                param["sort"] = sort
                param["searchkey"] = search_edt.text.toString()
                if(type.equals("free")){
                    param["type"] = "1"
                }else if(type.equals("vip")){
                    param["type"] = "2"
                }else if(type.equals("Points")){
                    param["type"] = "3"
                }
                myPresenter.GoodsList(param)
               // Returning true consumes the key, so the Enter is not also handled by the edit
               // box.
               return true
                }
                return false
            }
        })
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener ( object  : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
                // A pull always restarts from page 1 with the current sort and search text.
                currentPage = 1
                refreshState =  Constants.RefreshState.STATE_REFRESH
                requestData()

            }
        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = ClassificationAdapter(R.layout.item_news1,this)
        mAdapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                // Leaves currentPage alone, because onSuccess already moved it to the next page
                // after the previous non-empty result.
                refreshState =  Constants.RefreshState.STATE_LOADMORE
                requestData()
            }
        },recyclerView)
        recyclerView.adapter = mAdapter
        newest.setOnClickListener(this)
        sales.setOnClickListener(this)
        price.setOnClickListener(this)
        left_back.setOnClickListener(this)
        // The first load runs with an empty box, so no searchkey is sent and sort "1" is used.
        requestData()
    }
    // Builds the request from the current fields, so callers set page, mode and sort first.
    // searchkey is added only when the box has text.
    fun requestData(){
        val param = HashMap<String, Any>()
        param["page"] = currentPage
        param["sort"] = sort
        if(type.equals("free")){
            param["type"] = "1"
        }else if(type.equals("vip")){
            param["type"] = "2"
        }else if(type.equals("Points")){
            param["type"] = "3"
        }
        if (!TextUtils.isEmpty(search_edt.text.toString())){
            param["searchkey"] = search_edt.text.toString()
        }
        myPresenter.GoodsList(param)
    }
    override fun onClick(view: View?) {
        if  (view == left_back){//左上角返回
            finish()
        }else if (view ==newest){//最新
            changeTxtColor(0)
            line1.visibility = View.VISIBLE
            line2.visibility = View.GONE
            findViewById<ImageView>(R.id.price_icon).setImageResource(R.mipmap.price_icon)
            sort = "1"
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
            currentPage = 1
            refreshState =  Constants.RefreshState.STATE_REFRESH
            price_icon.rotation = 180F
            requestData()
        }else if (view ==sales){//销量
            changeTxtColor(1)
            line1.visibility = View.GONE
            line2.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.price_icon).setImageResource(R.mipmap.price_icon)
            sort = "2"
            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
            currentPage = 1
            refreshState =  Constants.RefreshState.STATE_REFRESH
            price_icon.rotation = 180F
            requestData()
        }else if (view ==price){//价格
            changeTxtColor(2)
            line1.visibility = View.GONE
            line2.visibility = View.GONE
            findViewById<ImageView>(R.id.price_icon).setImageResource(R.mipmap.price_up)
            if (price_icon.rotation == 0F){
                price_icon.rotation = 180F
                sort = "3"
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
                currentPage = 1
                refreshState =  Constants.RefreshState.STATE_REFRESH
                requestData()
            }else{
                price_icon.rotation = 0F
                sort = "4"
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
                currentPage = 1
                refreshState =  Constants.RefreshState.STATE_REFRESH
                requestData()
            }
        }
    }
    // Greys every tab, then colours only the chosen one. index must be 0, 1 or 2, or the list
    // lookup throws.
    fun changeTxtColor(index : Int){
        textViews.forEach {
            it.setTextColor(resources.getColor(R.color.text_two))
        }
        textViews.get(index).setTextColor(resources.getColor(R.color.theme))
    }

    // Loading is shown by the refresh spinner set in each request path, so this and hideLoading do
    // nothing.
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    // Models that are not ClassificationBean are ignored, and only code "200" counts as success.
    override fun onSuccess(model: T) {
        if (model is ClassificationBean){
            if (model.code.equals("200")){
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                if (refreshState ==  Constants.RefreshState.STATE_REFRESH){
                    // A fresh list drops every earlier page on refresh.
                    dataList = ArrayList()
                    dataList!!.addAll(model.data)
                    // A copy: a later page is added to dataList and to the adapter.
                    mAdapter!!.setNewData(ArrayList(dataList))
                    mAdapter!!.loadMoreComplete()
                }else{
                    dataList!!.addAll(model.data)
                    mAdapter!!.addData(model.data)
                    mAdapter!!.loadMoreEnd()
                }
                // Traced example: a refresh returns 10 items, so currentPage becomes 2 and the
                // next load-more asks for page 2. If that page returns 0 items, loading ends and
                // currentPage stays 2.
                if (model.data.size > 0){
                    mAdapter!!.loadMoreComplete()
                    currentPage += 1
                }else{
                    mAdapter!!.loadMoreEnd()
                }
            }else{
                // A non-200 answer stops the spinner and shows the server's message, and the list
                // is kept as it was.
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                ToastUtils.showLong(model.message)
            }
        }
    }

    // The spinner is stopped so a failed request does not leave the list looking busy, and a
    // failed page can be asked for again.
    override fun onFailed(msg: String?) {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        mAdapter!!.loadMoreFail()
        ToastUtils.showLong(msg)
    }

}
