/*
 * Supplies numbered order-list pages. Each page is an OrderListFragment for the current list type
 * with a 1-based page number, titled with that number. The page count is 0 until setPageCount
 * runs, and setListType only affects fragments created after it.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.tordelix.app.views.order.OrderListActivity$OrderListType;
import com.tordelix.app.views.order.OrderListFragment;

/**
 * Adapter for the order list ViewPager
 * 
 */
public class OrderListFragmentAdapter extends BaseFragmentPagerAdapter {

	public OrderListFragmentAdapter(Context context, FragmentManager fm, OrderListActivity$OrderListType listType) {
		super(fm);

		fragmentManager3 = fm;

		this.listType = listType;
	}

	@Override
	public Fragment getItem(int position) {
		return OrderListFragment.newInstance(listType, position + 1);
	}

	@Override
	public int getCount() {
		return this.pageCount;
	}

	public Fragment getFragment(View container, int position) {
		String tag = makeFragmentName(container.getId(), position);
		return fragmentManager3.findFragmentByTag(tag);
	}

	public void setListType(OrderListActivity$OrderListType listType) {
		this.listType = listType;
	}

	/**
	 * POSITION_NONE makes ViewPager drop and re-add every page on notifyDataSetChanged, so a new
	 * count or list type is applied to all pages.
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return String.valueOf(position + 1);
	}

	private FragmentManager fragmentManager3;
	private OrderListActivity$OrderListType listType;

	private int pageCount;
}
