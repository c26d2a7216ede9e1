/*
 * Holds an array and returns its length, and each entry's toString() as display text; the Context
 * argument is never kept.
 */
package cn.belrara.mianmo.widget.province.adapters;

import android.content.Context;

/**
 * Description:数组滚轮适配器
 * Each item shows as its toString().
 */
public class ArrayWheelAdapter<T> {

   private T[] items;

   public ArrayWheelAdapter(Context context, T[] items) {
      this.items = items;
   }

   public int getItemsCount() {
      return items.length;
   }

   public CharSequence getItemText(int index) {
      return items[index].toString();
   }
}
