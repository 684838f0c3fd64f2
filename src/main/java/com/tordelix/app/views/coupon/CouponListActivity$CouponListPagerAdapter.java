/*
 * Supplies one tab page per CouponType in declaration order, so position 0 is AVAILABLE, 1 is
 * CONSUMED and 2 is EXPIRED. Each page is a CouponListListFragment for that type, titled from the
 * type's titleResId.
 */
package com.tordelix.app.views.coupon;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.tordelix.app.adapter.BaseFragmentPagerAdapter;

public class CouponListActivity$CouponListPagerAdapter extends BaseFragmentPagerAdapter{

	private Context context;
	private FragmentManager fragmentManager;

	public CouponListActivity$CouponListPagerAdapter(Context context, FragmentManager supportFragmentManager){
		super(supportFragmentManager);
		this.context = context;
		this.fragmentManager = supportFragmentManager;
	}

	@Override
	public Fragment getItem(int position){
		// A position outside the enum's range would throw ArrayIndexOutOfBoundsException; getCount
		// keeps the pager within that range.
		CouponListActivity$CouponType couponType = CouponListActivity$CouponType.values()[position];
		return CouponListListFragment.newInstance(couponType);
	}

	@Override
	public int getCount(){
		return CouponListActivity$CouponType.values().length;
	}

	@Override
	public CharSequence getPageTitle(int position){
		int titleResId = CouponListActivity$CouponType.values()[position].titleResId;
		return context.getString(titleResId);
	}
}
