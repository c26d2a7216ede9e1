package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseViewHolder: no registry serves its
 * support-library build. Only the members this app calls (getView, setText, setOnClickListener;
 * getPosition and itemView come from RecyclerView.ViewHolder).
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

   private final SparseArray<View> views = new SparseArray<>();

   public BaseViewHolder(View view) {
      super(view);
   }

   /**
    * 按id查找子控件，找到后缓存
    */
   @SuppressWarnings("unchecked")
   public <T extends View> T getView(int viewId) {
      View view = views.get(viewId);
      if (view == null) {
         view = itemView.findViewById(viewId);
         views.put(viewId, view);
      }
      return (T) view;
   }

   public BaseViewHolder setText(int viewId, CharSequence value) {
      TextView view = getView(viewId);
      view.setText(value);
      return this;
   }

   public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
      getView(viewId).setOnClickListener(listener);
      return this;
   }
}
