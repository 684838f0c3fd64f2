/*
 * Feeds the home ViewPager one page per category tab. Page 0 is always a TodayFragment, and every
 * other page is a CategoryActivitiesFragment for the tab at that index. Count and titles come from
 * the same array, so tab 0 supplies only the first title.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.views.home.CategoryActivitiesFragment;
import com.tordelix.app.views.home.TodayFragment;

/**
 * Adapter for the home ViewPager
 * 
 */
public class HomeFragmentAdapter extends BaseFragmentPagerAdapter {

	public HomeFragmentAdapter(Context context, FragmentManager fm, CustomResult.CategoryTab[] tabs) {
		super(fm);

		this.context = context;
		fragmentManager2 = fm;

		this.tabs = tabs;

	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return TodayFragment.newInstance();
		}
		return CategoryActivitiesFragment.newInstance(tabs[position]);
	}

	@Override
	public int getCount() {
		return tabs.length;
	}

	/**
	 * Looks up an attached page by the tag makeFragmentName builds from the container id and
	 * position. It returns null if none is attached.
	 */
	public Fragment getFragment(View container, int position) {
		String tag = makeFragmentName(container.getId(), position);
		return fragmentManager2.findFragmentByTag(tag);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs[position].getName();
	}

	private Context context;
	private FragmentManager fragmentManager2;

	private CustomResult.CategoryTab[] tabs;
}
