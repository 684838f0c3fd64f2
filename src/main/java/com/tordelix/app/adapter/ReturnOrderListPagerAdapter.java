/*
 * Supplies a tabbed pager with one return-order list fragment per ReturnOrderType constant, in
 * declaration order, and titles each tab from that constant's string resource.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.tordelix.app.views.order.ReturnOrderListActivity$ReturnOrderType;
import com.tordelix.app.views.order.ReturnOrderListFragment;

public class ReturnOrderListPagerAdapter extends BaseFragmentPagerAdapter {

    private Context context;
    private FragmentManager fragmentManager;

    public ReturnOrderListPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // Position maps directly to the enum ordinal: position 0 builds the fragment for the first
        // constant.
        return ReturnOrderListFragment.newInstance(ReturnOrderListActivity$ReturnOrderType.values()[position]);
    }

    /**
     * Looks up a fragment the pager has already added, using the same tag that makeFragmentName
     * builds from the pager's id and position. The result is null if that page has not been
     * created yet.
     */
    public Fragment findFragmentByView(View pager, int position) {
        String name = makeFragmentName(pager.getId(), position);
        return fragmentManager.findFragmentByTag(name);
    }

    @Override
    public int getCount() {
        return ReturnOrderListActivity$ReturnOrderType.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(ReturnOrderListActivity$ReturnOrderType.values()[position].titleResId);
    }

}
