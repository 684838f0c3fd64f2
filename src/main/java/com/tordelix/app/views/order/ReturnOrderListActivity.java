/*
 * Hosts the three return order tabs in a ViewPager with a tab strip and opens on the tab named in
 * the intent. Selecting a page marks only that page's fragment active and posts a sticky browsing
 * event; the same happens once after creation for the initial page. Fragments pass their prompt up
 * through showMessage, and the title's right button shows it in a dialog.
 */
package com.tordelix.app.views.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;

import com.astuetz.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.ReturnOrderListPagerAdapter;
import com.tordelix.app.event.BrowsingEvent;
import com.tordelix.app.event.BrowsingEvent.PageType;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.views.PageFragment;
import com.tordelix.app.widget.CustomDialog;

import de.greenrobot.event.EventBus;

public class ReturnOrderListActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
    ViewPager viewPager;
    private ReturnOrderListPagerAdapter pagerAdapter;
    private String message;

    /**
     * Stores the enum constant name, which onCreate turns back into a type with valueOf.
     */
    public static Intent createIntent(Context context, ReturnOrderListActivity$ReturnOrderType type) {
        Intent intent = new Intent(context, ReturnOrderListActivity.class);
        intent.putExtra("extra.selected_type", type.name());

        return intent;
    }

    public void showMessage(String message) {
        // Only the first non-empty message is kept; once it is set, later calls change nothing. An
        // empty message leaves the right title text null.
        if (TextUtils.isEmpty(this.message)) {
            this.message = message;

            getTitleView().setRightTitle(!TextUtils.isEmpty(this.message) ? getString(R.string.return_tips) : null, R.drawable.exclamation);
        }
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_activity);

        setTitle(R.string.return_orders);
        setTitleBadge(R.drawable.back, R.drawable.exclamation);
        pagerAdapter = new ReturnOrderListPagerAdapter(this, getSupportFragmentManager());

        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.orderListTabStrip);
        viewPager = (ViewPager) findViewById(R.id.orderListPager);
        // Converts 8 dp to pixels for the current density, e.g. 16 px at a density of 2.0.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);

        String selectedType = getIntent().getStringExtra("extra.selected_type");
        ReturnOrderListActivity$ReturnOrderType type = ReturnOrderListActivity$ReturnOrderType.CAN_RETURN;

        // A missing or unknown name falls back to CAN_RETURN.
        if (selectedType != null) {
            try {
                type = ReturnOrderListActivity$ReturnOrderType.valueOf(selectedType);
            } catch (IllegalArgumentException ignored) {
            }
        }

        // The enum ordinal is used as the page index, so the adapter's pages must follow the enum
        // order.
        viewPager.setCurrentItem(type.ordinal());
        // Posted to run after the current layout work, so the initial page gets the same
        // activation and event as a page the user selects.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                onPageSelected(viewPager.getCurrentItem());
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each page's fragment is told whether it is the selected one; pages whose fragment is not
        // found are skipped.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            PageFragment fragment = (PageFragment) pagerAdapter.findFragmentByView(viewPager, i);
            if (fragment != null) {
                fragment.setActive(i == position);
            }
        }

        // values()[position] maps the page back to its type, which holds only while the page count
        // and the enum order agree.
        EventBus.getDefault().postSticky(new BrowsingEvent(BrowsingEvent.PageType.RETURN_ORDER_LIST, ReturnOrderListActivity$ReturnOrderType.values()[position].paramValue));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The start and end calls for the "return" page are paired with resume and pause.
        StatisticsAgent.endPage("return");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatisticsAgent.startPage("return");
    }

    @Override
    protected void onTitleRightClick() {
        // The dialog shows the first non-empty prompt, or no message if none arrived.
        new CustomDialog.Builder(this).setTitle(R.string.return_notice).setMessage(message).show();
    }
}
