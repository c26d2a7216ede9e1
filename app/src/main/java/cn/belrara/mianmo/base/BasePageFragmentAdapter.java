/*
 * Supplies a ViewPager with pages from a fragment list: getItem and getCount read that list by
 * position, and getPageTitle passes each position to the subclass's getPagetitle for its tab
 * title.
 */
package cn.belrara.mianmo.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Description:ViewPager的Fragment适配器
 * One page per fragment, in list order; the tab titles come from getPagetitle.
 */
public abstract class BasePageFragmentAdapter extends FragmentPagerAdapter {

   /**
    * Kept as passed in; a page position is an index into this list, so a position outside 0 to
    * size minus 1 makes getItem fail.
    */
   private List<Fragment> fragments;

   public BasePageFragmentAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
      super(fm);
      this.fragments = fragments;
   }

   @Override
   public Fragment getItem(int position) {
      return fragments.get(position);
   }

   @Override
   public int getCount() {
      return fragments.size();
   }

   @Override
   public CharSequence getPageTitle(int position) {
      return getPagetitle(position);
   }

   /**
    * 获取标题
    */
   public abstract CharSequence getPagetitle(int position);
}
