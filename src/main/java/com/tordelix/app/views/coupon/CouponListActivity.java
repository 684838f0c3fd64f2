/*
 * Shows the user's coupons as swipeable tabs under a tab strip, one tab per CouponType, with a
 * right-hand title button that opens the coupon redeem screen. onCreate builds the pager adapter
 * and sets it on the ViewPager. Only after that does it hand the pager to the tab strip.
 */
package com.tordelix.app.views.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.astuetz.PagerSlidingTabStrip;
import com.tordelix.app.R;
import com.tordelix.app.views.BaseFragmentActivity;

public class CouponListActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private CouponListActivity$CouponListPagerAdapter pagerAdapter;

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tab_pager);
        setTitle(R.string.my_coupon);
        setTitleBadge(R.drawable.ic_action_back, R.drawable.ic_panel_bg_left);
        getTitleView().setRightTitle(getString(R.string.redeem), R.drawable.ic_panel_bg_left);

        pagerAdapter = new CouponListActivity$CouponListPagerAdapter(this, getSupportFragmentManager());
        final PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.strip_primary);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // 8 dp converted to pixels for the current screen; at a density of 2 this gives 16 pixels
        // between pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);

        // PagerSlidingTabStrip throws if the pager has no adapter yet, so this call must come
        // after setAdapter.
        tabStrip.setViewPager(viewPager);
    }

    /**
     * The result for request code 100 comes back to onActivityResult, which only passes it on to
     * the superclass.
     */
    @Override
    protected void onTitleRightClick() {
        startActivityForResult(new Intent(this, RedeemCouponActivity.class), 100);
    }
}
