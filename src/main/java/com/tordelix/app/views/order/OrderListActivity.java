/*
 * Shows the orders of one filter type as pages in a ViewPager, with a tab strip and prev/next
 * controls, starting from a single page. The OrderListFragment$OnOrderCountListener callback
 * supplies the page count, which resizes the adapter and shows the controls only when there is
 * more than one page. Tapping the title opens a type chooser, and a new choice drops the current
 * fragments and rebuilds the pager through reloadList. The type, page count and position survive
 * recreation through the saved state, and each shown type is posted as a sticky browsing event.
 */
package com.tordelix.app.views.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.adapter.OrderListFragmentAdapter;
import com.tordelix.app.event.BrowsingEvent;
import com.tordelix.app.event.BrowsingEvent.PageType;
import com.tordelix.app.ui.OrderListTypeWindow;
import com.tordelix.app.ui.OrderListTypeWindow.OnOrderTypeChangedListener;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.views.PageFragment;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;
import com.tordelix.app.views.supportchat.SupportChatActivity;

import de.greenrobot.event.EventBus;

public class OrderListActivity extends BaseFragmentActivity
    implements View.OnClickListener, ViewPager.OnPageChangeListener, OrderListFragment$OnOrderCountListener {

    ViewPager viewPager;
    TextView titleView;
    /**
     * The current filter. onCreate always sets it, with ALL as the default.
     */
    OrderListActivity$OrderListType listType;
    private PagerSlidingTabStrip tabStrip;
    private OrderListFragmentAdapter pagerAdapter;
    private View pagerControls;

    /**
     * Stores the constant name, which onCreate turns back into a type with valueOf.
     */
    public static Intent newIntent(Context context, OrderListActivity$OrderListType listType) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("extra.selected_type", listType.name());
        return intent;
    }

    /**
     * Rebuilds the pager for the current listType after a choice in the type window.
     */
    final void reloadList() {
        setTitle(getString(listType.titleResId));

        // remove previous fragments
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Removing the old fragments from the fragment manager keeps the pager from reusing pages
        // built for the previous type.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getFragment(viewPager, i);
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commit();

        pagerAdapter.setListType(listType);
        // Goes back to a single page with hidden controls until the new fragments report their
        // count.
        pagerAdapter.setPageCount(1);
        pagerAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
        pagerControls.setVisibility(View.GONE);

        // Posted so it runs after the adapter change. onPageSelected is called directly so the
        // active fragment is set even when the current item does not change.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(0);
                onPageSelected(viewPager.getCurrentItem());
            }
        });

        EventBus.getDefault().postSticky(new BrowsingEvent(BrowsingEvent.PageType.ORDER_LIST, listType.paramValue));
    }

    @Override
    public void onOrderCountChanged(int pagerCount) {
        // For example, 3 resizes the adapter to three pages and shows the controls, while 1 hides
        // them. A count of 0 only hides the controls and leaves the page count as it is.
        if (pagerCount > 0) {
            if (pagerCount != pagerAdapter.getCount()) {
                pagerAdapter.setPageCount(pagerCount);
                pagerAdapter.notifyDataSetChanged();
                tabStrip.notifyDataSetChanged();
            }
            pagerControls.setVisibility(pagerCount > 1 ? View.VISIBLE : View.GONE);
        } else {
            pagerControls.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Opened with this action, Back goes to the personal tab of the home screen instead of the
        // previous screen, and this activity finishes.
        if ("action.return_personal".equals(getIntent().getAction())) {
            Intent intent = TabTordelixActivity.createIntent(this, TabTordelixActivity.HomeTab.PERSONAL, true);
            // The unpay action is added only while the unpaid badge count is above zero.
            if (TordeLixApplication.getInstance().getOrdersBadge().getUnpay() > 0) {
                intent.setAction("action.unpay_leader");
            }
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_button:
                // Prev and next stay inside the pages, so taps at the first or last page do
                // nothing.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.next_button:
                if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
                break;
            case R.id.title:
                // The spinner shows the open icon while the window is up, and the dismiss listener
                // puts back the closed icon.
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_spinner_open, 0);
                final OrderListTypeWindow window = new OrderListTypeWindow(titleView, listType);
                window.setOnOrderTypeChangedListener(new OrderListTypeWindow.OnOrderTypeChangedListener() {
                    @Override
                    public void onOrderTypeChanged(OrderListActivity$OrderListType listType) {
                        // Sets the activity's field, not the callback parameter, before
                        // rebuilding.
                        OrderListActivity.this.listType = listType;
                        reloadList();
                    }
                });
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_spinner_close, 0);
                    }
                });
                window.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setTitleBadge(R.drawable.ic_actionbar_back, 2130837566);
        setTitleIcon(R.drawable.ic_actionbar_chat, 2130837566);

        View title = getLayoutInflater().inflate(R.layout.widget_order_list_title_view, null);
        titleView = (TextView) title.findViewById(R.id.title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_spinner_close, 0);
        setTitleContent(title);

        String typeValue = getIntent().getStringExtra("extra.selected_type");
        // A type in the saved state overrides the one in the intent.
        if (savedInstanceState != null && savedInstanceState.getString("saved.list_type") != null) {
            typeValue = savedInstanceState.getString("saved.list_type");
        }
        listType = OrderListActivity$OrderListType.ALL;
        // valueOf would throw on null, hence this check. An unknown name throws
        // IllegalArgumentException and leaves ALL.
        if (typeValue != null) {
            try {
                listType = OrderListActivity$OrderListType.valueOf(typeValue);
            } catch (IllegalArgumentException ignore) {
            }
        }
        setTitle(getString(listType.titleResId));

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
        tabStrip.setTypeface(null, Typeface.BOLD);
        viewPager = (ViewPager) findViewById(R.id.pager);
        int margin = (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        viewPager.setPageMargin(margin);
        pagerControls = findViewById(R.id.pager_controls);
        findViewById(R.id.prev_button).setOnClickListener(this);
        findViewById(R.id.next_button).setOnClickListener(this);
        titleView.setOnClickListener(this);

        // Defaults for a first start: one page, shown from position 0.
        int pagerCount = 1;
        int pos = 0;
        if (savedInstanceState != null) {
            pagerCount = savedInstanceState.getInt("saved.pager_count", 1);
            pos = savedInstanceState.getInt("saved.position", 0);
        }

        pagerAdapter = new OrderListFragmentAdapter(this, getSupportFragmentManager(), listType);
        pagerAdapter.setPageCount(pagerCount);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        // Prev/next controls are shown only after a count above 1 is reported.
        if (pagerCount <= 1) {
            pagerControls.setVisibility(View.GONE);
        }
        final int position = pos;
        // Posted so the restored position is applied once the pager has run with its adapter, then
        // the matching fragment is marked active.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(position);
                onPageSelected(viewPager.getCurrentItem());
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the fragment at position becomes active. Pages not yet created return null and are
        // skipped.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            PageFragment fragment = (PageFragment) pagerAdapter.getFragment(viewPager, i);
            if (fragment != null) {
                fragment.setActive(i == position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause for analytics session tracking. The sticky browsing event is posted
        // again on each return to the screen.
        MobclickAgent.onResume(this);

        EventBus.getDefault().postSticky(new BrowsingEvent(BrowsingEvent.PageType.ORDER_LIST, listType.paramValue));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys are the ones onCreate reads back.
        outState.putString("saved.list_type", listType.name());
        outState.putInt("saved.pager_count", pagerAdapter.getCount());
        outState.putInt("saved.position", viewPager.getCurrentItem());
    }

    @Override
    protected void onTitleRightClick() {
        Intent intent = new Intent(this, SupportChatActivity.class);
        // Opens support chat with the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles set before onCreate inflates titleView are dropped.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
