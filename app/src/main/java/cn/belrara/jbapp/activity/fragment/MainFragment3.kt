/*
 * Shows orders in five child pages held in a ViewPager, with a TabLayout bound to it for the tabs.
 * initView sets the title and hides the back icon, then fills list before initViewPager hands that
 * list to the adapter, so those two calls must run in that order. Tab titles come from the page
 * position, and setAllOrder jumps back to the first page.
 */
package cn.belrara.jbapp.activity.fragment

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.belrara.mianmo.R
import cn.belrara.mianmo.base.BaseFragment
import cn.belrara.mianmo.base.BasePageFragmentAdapter
import cn.belrara.mianmo.fragment.order.OrderFragment
import cn.belrara.mianmo.fragment.order.OrderFragment01
import cn.belrara.mianmo.fragment.order.OrderFragment02
import cn.belrara.mianmo.fragment.order.OrderFragment03
import cn.belrara.mianmo.fragment.order.OrderFragment04
import cn.belrara.mianmo.util.ToolUtil
import cn.belrara.mianmo.widget.ControlScrollViewPager

class MainFragment3<T> : BaseFragment() {
    /**
     * Empty until initFragmentList runs; setAllOrder checks its size to tell whether the pager has
     * been set up.
     */
    var list=ArrayList<Fragment>()

    override fun setLayoutId(): Int {
        return R.layout.fragment_main3
    }



    override fun initView() {
        super.initView()
        rootView.findViewById<TextView>(R.id.titleContent).setText("全部订单")

//设置状态栏的高度
        ToolUtil.setTopMargin(
            rootView.findViewById(R.id.my_title),
            ToolUtil.getStatusBarHeight(activity)
        )

        rootView.findViewById<ImageView>(R.id.titleLeft).visibility=View.GONE
        // Must come before initViewPager, which passes list to the adapter.
        initFragmentList()
        initViewPager()
    }



    fun initFragmentList(){
      // Makes new instances on each call, in the order the titles in getPagerAdapter assume: index
      // 0 is OrderFragment and index 4 is OrderFragment04.
      list= ArrayList<Fragment>()
        list.add(OrderFragment<T>())
        list.add(OrderFragment01<T>())
        list.add(OrderFragment02<T>())
        list.add(OrderFragment03<T>())
        list.add(OrderFragment04<T>())
    }

    private fun initViewPager() {
        rootView.findViewById<ControlScrollViewPager>(R.id.viewPager).setAdapter(getPagerAdapter())
        // setupWithViewPager takes tab titles from the adapter, so getPagetitle names each tab.
        rootView.findViewById<TabLayout>(R.id.vptable).setupWithViewPager(rootView.findViewById<ControlScrollViewPager>(R.id.viewPager))
        rootView.findViewById<ControlScrollViewPager>(R.id.viewPager).setCurrentItem(0)
    }

    fun getPagerAdapter(): BasePageFragmentAdapter {
        // The pages are this fragment's own, so a new order tab gets its new pages, not earlier ones.
        return object : BasePageFragmentAdapter(childFragmentManager, getContext(), list) {
            override fun getPagetitle(position: Int): CharSequence {
                var pagerTitle = ""
                // Positions 0 to 3 have their own titles; 4, and any other position, falls to the
                // else title.
                when (position) {
                    0 -> pagerTitle = "全部"
                    1 -> pagerTitle = "待付款"
                    2 -> pagerTitle = "待发货"
                    3 -> pagerTitle = "待收货"
                    else -> pagerTitle="已完成"
                }
                return pagerTitle
            }
        }
    }



    fun setAllOrder(){
        // list is empty before initView, so the call does nothing until the pager has been set up.
        if (list.size>0){
            rootView.findViewById<ControlScrollViewPager>(R.id.viewPager).setCurrentItem(0)
        }
    }


}
