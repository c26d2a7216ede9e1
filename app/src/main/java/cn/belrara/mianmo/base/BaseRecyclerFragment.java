/*
 * Gives support Fragments the same paged list behaviour as the activity version, without a title
 * bar: onCreateView inflates the subclass layout into rootView, then onActivityCreated runs
 * initView, which wires the RecyclerView, SwipeRefreshLayout and subclass adapter found in
 * rootView, and initData, which issues the first requestData. Pull-to-refresh resets currentPage
 * to 1 and marks refreshState as refresh; load-more only marks it as load-more, leaving paging to
 * requestData. A progress dialog can be shown around requests and is dismissed only while showing.
 */
package cn.belrara.mianmo.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belrara.mianmo.R;
import cn.belrara.mianmo.util.Constants;
import cn.belrara.mianmo.util.ToolUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Description:RecyclerFragment的抽象
 */

public abstract class BaseRecyclerFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener {

   public int mark;
   public RecyclerView recyclerView;
   public BaseQuickAdapter mAdapter;
   public SwipeRefreshLayout refreshLayout;
   /**
    * Starts in the refresh state so the first request from initData counts as a refresh.
    */
   public int refreshState = Constants.RefreshState.STATE_REFRESH;
   public LinearLayoutManager layoutManager;//布局
   public int currentPage = 1;//当前页数
   public View rootView;
   public ProgressDialog dialog;//加载框

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // Inflated with no parent, so the root's layout_ attributes are ignored; kept in rootView for
      // the lookups in initRecycView.
      rootView = View.inflate(getActivity(), setLayoutId(), null);
      return rootView;
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Runs after onCreateView has set rootView, which initRecycView needs; calling initData
      // first would run requestData before mAdapter and the listeners are set.
      initView();
      initData();
   }

   /**
    * 初始化布局
    */
   public void initView() {
      initRecycView();
      initAdapter();
   }

   /**
    * 加载数据
    */
   public void initData() {
      requestData();
   }

   /**
    * 设置内容布局
    *
    * @return 布局ID
    */
   public abstract int setLayoutId();

   /**
    * 请求数据接口
    */
   protected abstract void requestData();

   /**
    * 子类实现
    */
   @NonNull
   public abstract BaseQuickAdapter createAdapter();

   /**
    * 子类实现
    */
   @Override
   public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

   //初始化recyclerView
   private void initRecycView() {
      // The layout from setLayoutId must contain ids recyclerView and refresh_layout, or these
      // lookups return null and initAdapter fails.
      recyclerView = rootView.findViewById(R.id.recyclerView);
      refreshLayout = rootView.findViewById(R.id.refresh_layout);
      layoutManager = new LinearLayoutManager(getActivity());
      recyclerView.setLayoutManager(layoutManager);
   }

   //init adapter
   public void initAdapter() {
      mAdapter = createAdapter();
      recyclerView.setAdapter(mAdapter);
      mAdapter.openLoadAnimation();
      // Inflated without a parent; the adapter shows it while its data list is empty.
      mAdapter.setEmptyView(View.inflate(getActivity(), R.layout.item_empty, null));
      mAdapter.setOnItemClickListener(this);
      //刷新
      refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            // Turns the spinner on; nothing in this class turns it off again.
            refreshLayout.setRefreshing(true);
            currentPage = 1;
            refreshState = Constants.RefreshState.STATE_REFRESH;
            requestData();
         }
      });
      //上拉加载
      mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
         @Override
         public void onLoadMoreRequested() {
            refreshState = Constants.RefreshState.STATE_LOADMORE;
            requestData();
         }
      }, recyclerView);
   }

   //显示加载框
   public void showProgressDialog() {
      dialog = ToolUtil.getDialog("正在获取数据...", getActivity());
      dialog.show();
   }

   //隐藏加载框
   public void cancelProgressDialog() {
      if (dialog != null && dialog.isShowing()) {
         // dismiss closes the dialog without firing a cancel listener, unlike cancel in the
         // activity version.
         dialog.dismiss();
      }
   }
}
