/*
 * Pages through a fixed array of prebuilt views, with titles taken from a matching array by the
 * same index. The titles array must be at least as long as the pages array.
 */
package com.tordelix.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class ViewPagerAdapter extends PagerAdapter {

    private View[] pages;
    private String[] titles;

    public ViewPagerAdapter(String[] titles, View[] pages) {
        this.titles = titles;
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged remove and re-add all pages.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages[position]);
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return pages[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
