/*
 * Gives activities a ready-made paged list screen: a title bar whose left icon closes the
 * activity, a RecyclerView with a vertical LinearLayoutManager, and a subclass-built
 * BaseQuickAdapter with an empty view and item clicks routed to onItemClick. Swipe-to-refresh sets
 * currentPage to 1 and refreshState to the refresh state before calling requestData, while the
 * adapter's load-more callback only sets the load-more state, so requestData can tell the two
 * apart through these shared fields. initView builds the views before initAdapter wires listeners,
 * and initData issues the first request.
 */
package cn.belrara.mianmo.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belrara.mianmo.R;
import cn.belrara.mianmo.util.Constants;
import cn.belrara.mianmo.util.ToolUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Description:RecyclerActivity的抽象
 */
public abstract class BaseRecyclerActivity extends BaseActivty implements BaseQuickAdapter.OnItemClickListener {

   public RecyclerView recyclerView;
   public BaseQuickAdapter mAdapter;
   public SwipeRefreshLayout refreshLayout;
   /**
    * Starts in the refresh state so the first requestData from initData looks like a
    * pull-to-refresh; the two listeners in initAdapter overwrite it before each later request.
    */
   public int refreshState = Constants.RefreshState.STATE_REFRESH;
   public LinearLayoutManager layoutManager;//布局
   public int currentPage = 1;//当前页数
   public ProgressDialog dialog;//加载框

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   protected void initView() {
      super.initView();
      initTitle();
      // Must run before initAdapter, which uses recyclerView and refreshLayout and would hit null
      // references otherwise.
      initRecycView();
      initAdapter();
   }

   @Override
   protected void initData() {
      requestData();
   }

   //初始化标题
   public void initTitle() {
      // Layouts used with this class need views with ids title_content, title_left, toolbar,
      // recyclerView and refresh_layout.
      titleContent = findViewById(R.id.title_content);
      titleLeft = findViewById(R.id.title_left);
      // getContent is called during initView, so subclasses must return the title before any data
      // has loaded.
      titleContent.setText(getContent());
      titleLeft.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });
   }
   private TextView titleContent;
   private ImageView titleLeft;
   //初始化recyclerView
   private void initRecycView() {
      recyclerView = findViewById(R.id.recyclerView);
      refreshLayout = findViewById(R.id.refresh_layout);
      layoutManager = new LinearLayoutManager(this);
      recyclerView.setLayoutManager(layoutManager);
   }

   //init adapter
   public void initAdapter() {
      mAdapter = createAdapter();
      recyclerView.setAdapter(mAdapter);
      mAdapter.openLoadAnimation();
      mAdapter.setEmptyView(View.inflate(this, R.layout.item_empty, null));
      mAdapter.setOnItemClickListener(this);
      //刷新
      refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            // Turns the spinner on explicitly; nothing in this class turns it off again.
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
            // currentPage is not advanced here, so the page sent for load-more is whatever
            // currentPage holds when requestData runs.
            refreshState = Constants.RefreshState.STATE_LOADMORE;
            requestData();
         }
      }, recyclerView);
   }

   //显示加载框
   public void showProgressDialog() {
      dialog = ToolUtil.getDialog("正在获取数据...", mContext);
      dialog.show();
   }

   //隐藏加载框
   public void cancelProgressDialog() {
      // dialog stays null until showProgressDialog first runs, so calling this earlier does
      // nothing; cancel also notifies any cancel listener on the dialog.
      if (dialog != null && dialog.isShowing()) {
         dialog.cancel();
      }
   }
   /**
    * 设置内容布局
    *
    * @return 布局ID
    */
   @Override
   protected abstract int setLayoutId();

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

   /**
    * 重写状态栏
    */
   @Override
   protected void initImmersionBar() {
      super.initImmersionBar();
      mImmersionBar.titleBar(R.id.toolbar)
              .init();
   }
   /**
    * 获取标题内容
    */
   protected abstract String getContent();

}
