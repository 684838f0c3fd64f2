/*
 * Shows the user's orders as a swipeable set of tabs, one list per order type, and picks the first
 * tab from an order-type name passed in the intent. A tab strip drives the pager and passes each
 * page change on to this activity. On each page change the activity tells every order-list
 * fragment that exists whether it is now the selected one, and posts an analytics event carrying
 * the selected tab's title. The back action depends on the intent action, so the same screen can
 * return either to the main screen or to the previous one.
 */
package com.tordelix.app.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.tordelix.app.BaseActionBarActivity;
import com.tordelix.app.BaseMainActivity;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.adapter.OrderPagerAdapter;
import com.tordelix.app.event.AnalyticsEvent;
import com.tordelix.app.event.AnalyticsType;

import de.greenrobot.event.EventBus;

public class OrderListActivity extends BaseActionBarActivity implements ViewPager.OnPageChangeListener {
	ViewPager viewPager;
	
	private OrderPagerAdapter orderPagerAdapter; 

    /**
     * The constant's name is stored instead of the enum value; onCreate turns it back with
     * valueOf, so a name that no longer matches any OrderType falls back to ALL.
     */
    public static Intent newIntent(Context context, OrderType selectedType) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("extra.selected_type", selectedType.name());
        return intent;
    }

    @Override
    protected void handleBack() {
        // When opened with this action, back goes to a fresh main screen, and finish removes this
        // one; if there are unpaid orders, the action on that intent is changed to
        // action.unpay_leader.
        if ("action.return_personal".equals(getIntent().getAction())) {
            Intent intent = BaseMainActivity.newIntent(this, true);
            if  (TordeLixApplication.getInstance().getOrderCounter().getUnpaidCount() > 0) {
                intent.setAction("action.unpay_leader");
            }
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        setTitle(R.string.order_list_label);
        setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);

        orderPagerAdapter = new OrderPagerAdapter(this, getSupportFragmentManager());
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager); 
        // Converts 8 dp to pixels for the current screen density; at density 2.0 this gives 16 px
        // between pages.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        viewPager.setAdapter(orderPagerAdapter);
        indicator.setViewPager(viewPager);
        // The listener is given to the indicator, not the pager, because the indicator takes the
        // pager's listener slot and passes page events on.
        indicator.setOnPageChangeListener(OrderListActivity.this);
        
        String type = getIntent().getStringExtra("extra.selected_type");
        // ALL is used when the extra is missing or names no constant; the catch absorbs the
        // IllegalArgumentException that valueOf throws for unknown names.
        OrderType selectedType = OrderType.ALL;
        if (type != null) {
            try {
                selectedType = OrderType.valueOf(type);
            } catch (IllegalArgumentException e) {
                // ignore
            }
        }
        // The tab index is the enum ordinal, so OrderType constants must be declared in the same
        // order as the adapter's pages.
        viewPager.setCurrentItem(selectedType.ordinal());
        
        viewPager.post(new InitialSelectTask(this));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Pages whose fragment has not been created return null and are skipped; for the rest,
        // only the page at position gets true, and the analytics event is posted once, for that
        // page only.
        for (int index = 0; index < orderPagerAdapter.getCount(); index ++) {
            OrderListFragment fragment = (OrderListFragment) orderPagerAdapter.getFragment(viewPager, index); 
            if (fragment != null) {
                fragment.setPageSelected(index == position);
                
                if (index == position) {
                	String title = orderPagerAdapter.getPageTitle(position).toString();
        			EventBus.getDefault().post(new AnalyticsEvent(AnalyticsType.CATEGORY, title));
                }
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The analytics agent's pause here pairs with its resume in onResume.
        MobclickAgent.onPause(OrderListActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(OrderListActivity.this);
    }
}
