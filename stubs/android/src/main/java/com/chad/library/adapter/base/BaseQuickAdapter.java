package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter: no registry serves its
 * support-library build. Only the members this app calls: one row layout bound by convert, an
 * empty view shown as the single row while the data is empty, a load-more footer row after the
 * data, and item clicks. No headers, so an item's layout position is its index in getData().
 * The adapter holds the list it is given, so what the caller adds to that list shows as well.
 * Rows are created as plain BaseViewHolder, so K must be BaseViewHolder (as in every caller).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

   private static final int ITEM_VIEW = 0;
   private static final int EMPTY_VIEW = 0x00000555;
   private static final int LOADING_VIEW = 0x00000546;

   //加载更多状态
   private static final int STATUS_DEFAULT = 1;
   private static final int STATUS_LOADING = 2;
   private static final int STATUS_END = 3;
   private static final int STATUS_FAIL = 4;

   protected int mLayoutResId;
   protected List<T> mData;
   private FrameLayout mEmptyLayout;
   private OnItemClickListener mOnItemClickListener;
   private RequestLoadMoreListener mRequestLoadMoreListener;
   private RecyclerView mRecyclerView;
   private int mLoadMoreStatus = STATUS_DEFAULT;

   public BaseQuickAdapter(int layoutResId, List<T> data) {
      this.mLayoutResId = layoutResId;
      this.mData = data == null ? new ArrayList<T>() : data;
   }

   public BaseQuickAdapter(int layoutResId) {
      this(layoutResId, null);
   }

   /**
    * 子类绑定每一行
    */
   protected abstract void convert(K helper, T item);

   /**
    * Shows this list from now on. Load-more starts again from the default state.
    */
   public void setNewData(List<T> data) {
      this.mData = data == null ? new ArrayList<T>() : data;
      mLoadMoreStatus = STATUS_DEFAULT;
      notifyDataSetChanged();
   }

   public void addData(Collection<? extends T> newData) {
      boolean wasEmpty = mData.isEmpty();
      mData.addAll(newData);
      if (wasEmpty) {
         // 空布局/加载更多行出现或消失，整体刷新
         notifyDataSetChanged();
      } else {
         notifyItemRangeInserted(mData.size() - newData.size(), newData.size());
      }
   }

   public List<T> getData() {
      return mData;
   }

   public T getItem(int position) {
      if (position >= 0 && position < mData.size()) {
         return mData.get(position);
      }
      return null;
   }

   /**
    * 列表动画: the stand-in has none, rows simply appear.
    */
   public void openLoadAnimation() {
   }

   /**
    * Shown as the only row while the data is empty.
    */
   public void setEmptyView(View emptyView) {
      if (mEmptyLayout == null) {
         mEmptyLayout = new FrameLayout(emptyView.getContext());
         mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      }
      mEmptyLayout.removeAllViews();
      mEmptyLayout.addView(emptyView);
      notifyDataSetChanged();
   }

   public void setOnItemClickListener(OnItemClickListener listener) {
      mOnItemClickListener = listener;
   }

   /**
    * Adds a footer row after the data; binding it (the list reached its end) asks the listener
    * for the next page, once, until loadMoreComplete or loadMoreEnd answers.
    */
   public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
      mRequestLoadMoreListener = listener;
      mRecyclerView = recyclerView;
      mLoadMoreStatus = STATUS_DEFAULT;
   }

   /**
    * 本页加载完成，还有下一页
    */
   public void loadMoreComplete() {
      setLoadMoreStatus(STATUS_DEFAULT);
   }

   /**
    * 没有更多数据: the footer says so and no further page is asked for.
    */
   public void loadMoreEnd() {
      setLoadMoreStatus(STATUS_END);
   }

   /**
    * 加载失败: the footer says so, and tapping it asks for the page again.
    */
   public void loadMoreFail() {
      setLoadMoreStatus(STATUS_FAIL);
   }

   private void setLoadMoreStatus(int status) {
      mLoadMoreStatus = status;
      if (getLoadMoreViewCount() > 0) {
         notifyItemChanged(mData.size());
      }
   }

   private boolean isShowEmpty() {
      return mEmptyLayout != null && mData.isEmpty();
   }

   private int getLoadMoreViewCount() {
      return mRequestLoadMoreListener != null && !mData.isEmpty() ? 1 : 0;
   }

   @Override
   public int getItemCount() {
      if (isShowEmpty()) {
         return 1;
      }
      return mData.size() + getLoadMoreViewCount();
   }

   @Override
   public int getItemViewType(int position) {
      if (isShowEmpty()) {
         return EMPTY_VIEW;
      }
      return position < mData.size() ? ITEM_VIEW : LOADING_VIEW;
   }

   @Override
   @SuppressWarnings("unchecked")
   public K onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == EMPTY_VIEW) {
         ViewGroup oldParent = (ViewGroup) mEmptyLayout.getParent();
         if (oldParent != null) {
            oldParent.removeView(mEmptyLayout);
         }
         return (K) new BaseViewHolder(mEmptyLayout);
      }
      if (viewType == LOADING_VIEW) {
         TextView footer = new TextView(parent.getContext());
         int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
         footer.setPadding(pad, pad, pad, pad);
         footer.setGravity(Gravity.CENTER);
         footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
         footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (mLoadMoreStatus == STATUS_FAIL) {
                  setLoadMoreStatus(STATUS_DEFAULT);
               }
            }
         });
         return (K) new BaseViewHolder(footer);
      }
      View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
      final K holder = (K) new BaseViewHolder(view);
      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (mOnItemClickListener != null) {
               mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition());
            }
         }
      });
      return holder;
   }

   @Override
   public void onBindViewHolder(K holder, int position) {
      switch (holder.getItemViewType()) {
         case EMPTY_VIEW:
            break;
         case LOADING_VIEW:
            ((TextView) holder.itemView).setText(mLoadMoreStatus == STATUS_END ? "没有更多数据了"
                  : mLoadMoreStatus == STATUS_FAIL ? "加载失败，请点我重试" : "正在加载...");
            autoLoadMore();
            break;
         default:
            convert(holder, mData.get(position));
            break;
      }
   }

   //滑到底部时请求下一页
   private void autoLoadMore() {
      if (mLoadMoreStatus != STATUS_DEFAULT) {
         return;
      }
      mLoadMoreStatus = STATUS_LOADING;
      // Posted: the listener may change the data, which must not happen during a layout pass.
      mRecyclerView.post(new Runnable() {
         @Override
         public void run() {
            mRequestLoadMoreListener.onLoadMoreRequested();
         }
      });
   }

   public interface OnItemClickListener {
      void onItemClick(BaseQuickAdapter adapter, View view, int position);
   }

   public interface RequestLoadMoreListener {
      void onLoadMoreRequested();
   }
}
