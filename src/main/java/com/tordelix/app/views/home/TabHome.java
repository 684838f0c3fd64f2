/*
 * Builds the home tab: a ViewPager of category pages under a PagerSlidingTabStrip, plus a queue of
 * order notification toasts shown one at a time. onCreate reads the stored CustomResult, puts a
 * "home" entry in front of the server or default categories and builds the adapter from that
 * array; onViewCreated binds the pager and strip. setSelected, onTabStart and onViewCreated move
 * the pager to the requested category, and onPageSelected then marks the matching page fragment
 * active and posts a sticky BrowsingEvent. A HomeRequestSuccessedEvent, received only between
 * onStart and onStop, fetches toasts into the shared queue. A TimeTickHandler drains that queue
 * only while the resumed and visible flags are both true.
 */
package com.tordelix.app.views.home;

import com.tordelix.app.TimeTickHandler$Callback;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.astuetz.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.TimeTickHandler;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.adapter.HomeFragmentAdapter;
import com.tordelix.app.event.BrowsingEvent;
import com.tordelix.app.event.BrowsingEvent.PageType;
import com.tordelix.app.event.HomeRequestSuccessedEvent;
import com.tordelix.app.net.api.CommentApi;
import com.tordelix.app.net.api.ShareApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.net.model.CustomResult.CategoryTab;
import com.tordelix.app.net.model.CustomResult.ToolBarButton;
import com.tordelix.app.net.model.OrderToast;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.PageFragment;
import com.tordelix.app.views.SplashActivity;
import com.tordelix.app.views.TabMainActivity$Tab;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.views.account.SignStatisticsActivity;
import com.tordelix.app.views.search.SearchOverviewActivity;
import com.tordelix.app.views.share.ShareProgressFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabHome extends TabMainActivity$Tab implements
        ViewPager.OnPageChangeListener{
    private ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    private HomeFragmentAdapter adapter;
    private Context context;

    private ToolBarButton leftButton;
    private ToolBarButton rightButton;

    /**
     * resumed mirrors onResume/onPause and visible mirrors setSelected; scheduleToasts starts the
     * toast timer only when both are true.
     */
    private boolean resumed = false;
    private boolean visible = false;

    /**
     * Set once a page-selection pass has run; setSelected posts its own pass only while this is
     * still false.
     */
    boolean initialized = false;
    /**
     * Category asked for through handleArguments; each selection pass sets it back to null once
     * the pager has moved to it.
     */
    CategoryTab selectedTab;
    private View rootView;


    /**
     * Starts empty, so getSelectedTabIndex and handleArguments find nothing before onCreate; after
     * onCreate index 0 is always the "home" entry.
     */
    private CategoryTab[] tabs = new CategoryTab[0];



    /**
     * One Toast object reused for every order notification, created on first use and cancelled by
     * stopToastTimer.
     */
    private Toast toast4;


    /**
     * The head of this list is the next toast to show; the tick callback removes it after showing
     * it.
     */
    List<OrderToast> toasts = new ArrayList<>();

    TimeTickHandler tickHandler;

    /**
     * Linear scan by category string that falls back to 0 when selectedTab is null or matches
     * nothing. For example, with tabs home, crazy, lastday and a requested category "lastday", it
     * returns 2.
     */
    final int getSelectedTabIndex() {
        for (int i = 0; i < tabs.length; i++) {
            final CategoryTab tab = tabs[i];
            if (null != selectedTab && tab.getCategory().equals(selectedTab
                    .getCategory())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 65dp gives 97.5
     * + 0.5 = 98.
     */
    public static int dpToPx(final Context context, final float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }


    /**
     * Switching on a null enum throws a NullPointerException, so the button must be set, which
     * onCreate does for both toolbar buttons.
     */
    private void handleToolBarButton(final ToolBarButton button) {
        switch (button) {
            case SIGN:
                StatisticsAgent.recordClick("home_sigin");
                Intent signIntent = new Intent(getActivity(), SignStatisticsActivity.class);
                signIntent.setAction("intent.action.sign");
                // The sign statistics intent is passed to LoginActivity.buildLoginIntent, and the
                // intent that call returns is the one started.
                startActivity(LoginActivity.buildLoginIntent(context, signIntent));
                break;
            case SHARE:
                StatisticsAgent.recordClick("home_share");
                // The pager position indexes tabs directly; this only works because the adapter
                // was built from this same array.
                final int index = viewPager.getCurrentItem();
                final CategoryTab tab = tabs[index];

                ShareProgressFragment.newInstance(ShareApi.ShareType.HOME,
                        tab.getCategory()).show(getFragmentManager(), "share_progress");
                break;
            case TASK:
                new TaskCenterFragment().show(getFragmentManager(), "task_center");
                break;
            case SEARCH:
                startActivity(new Intent(context, SearchOverviewActivity.class));
                // overridePendingTransition must come straight after startActivity for the custom
                // animations to apply to this launch.
                getActivity().overridePendingTransition(R.anim.search_activity_show_anim,
                        R.anim.search_activity_hide_anim);
        }
    }

    /**
     * A fresh view is inflated for every toast, but gravity, the 65dp offset from the bottom and
     * the long duration are set only when the shared Toast is first created.
     */
    private void showOrderToast(final OrderToast toast) {
        final View toastView = LayoutInflater.from(context)
                .inflate(R.layout.toast_order_notification,null);
        final TextView textView = (TextView) toastView.findViewById(R.id.toast_text);
        textView.setText(toast.getText());

        if (null == toast4) {
            toast4 = new Toast(context);
            final int horizontalMargin = dpToPx(context,0);
            final int verticalMargin = dpToPx(context,65);
            toast4.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, horizontalMargin,
                    verticalMargin);
            toast4.setDuration(Toast.LENGTH_LONG);
        }
        toast4.setView(toastView);
        toast4.show();
    }

    /**
     * The head toast's time is multiplied by 1000, so it is read as seconds: a time of 5 waits
     * 5000 ms before the first tick.
     */
    private void scheduleToasts() {
        if (resumed && visible && null != toasts && toasts.size() > 0) {

            if (null == tickHandler) {
                tickHandler = new TimeTickHandler(tickCallback);
            }

            final OrderToast toast =  toasts.get(0);
            tickHandler.setIntervalMillis(toast.getTime() * 1000);
            tickHandler.stop();
            tickHandler.scheduleNext();
        }
    }

    /**
     * Stops the timer and hides any toast on screen but leaves the queue intact, so a later
     * scheduleToasts resumes from the same head.
     */
    private void stopToastTimer() {
        if (null != tickHandler) {
            tickHandler.stop();
        }
        if (null != toast4) {
            toast4.cancel();
        }
    }


    /**
     * The listener is set on the tab strip, which forwards page changes to it once setViewPager
     * has taken over the pager.
     */
    private void registerPageListener() {
        tabStrip.setOnPageChangeListener(this);
    }

    /**
     * Errors are ignored, so a failed fetch leaves the current queue unchanged.
     */
    private void fetchOrderToasts() {
        final Request<?> request =
                CommentApi.getVisitMessages(new RequestCallback<OrderToast[]>() {
                    @Override
                    public void onSuccess(final OrderToast[] toasts) {
                        onToastsLoaded(toasts);
                    }

                    @Override
                    public void onError(final int errorCode, final String msg) {

                    }

                    @Override
                    public void onUnknownError() {

                    }


                });
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public int getNormalBackgroundRes() {
        return android.R.color.transparent;
    }

    @Override
    public int getSelectedBackgroundRes() {
        return  android.R.color.transparent;
    }

    @Override
    public int getNormalIconRes() {
        return R.drawable.ic_tab_home_normal;
    }

    @Override
    public int getSelectedIconRes() {
        return R.drawable.ic_tab_home_selected;
    }

    /**
     * These four getters return resource ids from the toolbar buttons, and 0 before onCreate has
     * assigned the buttons.
     */
    @Override
    public int getBarColorRes() {
        return leftButton != null? leftButton.bgResId : 0;
    }

    @Override
    public int getBarTextRes() {
        return rightButton != null? rightButton.bgResId : 0;
    }

    @Override
    public int getMarginTopRes() {
        return leftButton != null? leftButton.srcResId : 0;
    }

    @Override
    public int getMarginBottomRes() {
        return rightButton != null? rightButton.srcResId : 0;
    }

    /**
     * After onCreate the right button is SEARCH and the left button is TASK, so these run a search
     * launch and the task center respectively.
     */
    @Override
    public void onTabVisible() {
        handleToolBarButton(rightButton);
    }

    @Override
    public void onTabBackPressed() {
        handleToolBarButton(leftButton);
    }

    @Override
    public String getActivityTitle(final Context context) {
        return context.getString(R.string.tab_home);
    }

    /**
     * selectedTab is cleared before the lookup, so an unknown or missing name leaves no selection;
     * before onCreate, tabs is empty and nothing can match.
     */
    @Override
    public void handleArguments(final Bundle arguments) {
        super.handleArguments(arguments);
        if (null != arguments) {
            final String tagName = arguments.getString("extra.navigation_tab");
            selectedTab = null;
            for (CategoryTab tab : tabs) {
                if (tab.getCategory().equals(tagName)) {
                    selectedTab = tab;
                    break;
                }
            }
        }
    }

    // Shows the first queued toast, then schedules the next one if any remain.
    private TimeTickHandler$Callback tickCallback = new TimeTickHandler$Callback() {
        @Override
        public void onTick() {
            if (toasts.size() > 0) {
                final OrderToast toast = toasts.get(0);
                showOrderToast(toast);
                toasts.remove(0);
            }
            if (toasts.size() > 0) {
                final OrderToast toast = toasts.get(0);
                // Later waits add 3500 ms to the configured seconds, so a time of 5 gives 8500 ms;
                // the first wait, set elsewhere, has no such addition.
                tickHandler.setIntervalMillis(toast.getTime() * 1000 + 3500);
                tickHandler.stop();
                tickHandler.scheduleNext();
            }
        }
    };

    /**
     * Replaces the whole queue, but only if the fragment is resumed. The timer starts here only
     * when the tab is visible; otherwise the next setSelected or onResume starts it through
     * scheduleToasts. An empty array just empties the queue, and a tick that is already pending
     * then finds nothing to show.
     */
    public void onToastsLoaded(final OrderToast[] toasts) {
        if (isResumed()) {
            this.toasts.clear();
            this.toasts.addAll(Arrays.asList(toasts));

            if (null == tickHandler) {
                tickHandler = new TimeTickHandler(tickCallback);
            }

            if (visible && this.toasts.size() > 0) {
                final OrderToast toast =  this.toasts.get(0);
                tickHandler.setIntervalMillis(toast.getTime() * 1000);
                tickHandler.stop();
                tickHandler.scheduleNext();
            }
        }
    }

    @Override
    public String getTabTitle(final Context context) {
        return context.getString(R.string.tab_home);
    }

    @Override
    public View createTitleView(final Context context) {
        final View tabView = LayoutInflater.from(context).inflate(R.layout.tab_view_main,
                null);
        return tabView;
    }

    /**
     * If the view does not exist yet, viewPager is null and onViewCreated runs the selection pass
     * itself when visible. The inner post delays onPageSelected by one more message-loop turn,
     * until after setCurrentItem and the strip refresh.
     */
    @Override
    public void setSelected(boolean selected) {
        this.visible = selected;
        if (this.visible) {
            if (null != viewPager && !initialized) {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != selectedTab) {
                            viewPager.setCurrentItem(getSelectedTabIndex());
                            selectedTab = null;
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                        tabStrip.notifyDataSetChanged();

                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                onPageSelected(viewPager.getCurrentItem());
                            }
                        });
                        initialized = true;
                    }
                });
            }
        }
        // Toast timing follows visibility: it starts when the tab is selected and stops, keeping
        // the queue, when it is deselected.
        if (this.visible) {
            scheduleToasts();
        } else {
            stopToastTimer();
        }
    }

    /**
     * The smoothScroll flag is passed to the current page's setRefreshing; nothing happens if the
     * adapter has no fragment at that position.
     */
    @Override
    public void scrollToTop(final boolean smoothScroll) {
        int index =viewPager.getCurrentItem();
        PageFragment fragment = (PageFragment) adapter.getFragment(viewPager, index);
        if (null != fragment) {
            fragment.setRefreshing(smoothScroll);
        }
    }

    /**
     * Keeps the application context rather than the activity; inflation, toasts, tracking and the
     * adapter all use it.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        context = activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is dereferenced straight away, so loadCustomResult must not return null.
        final CustomResult result = SplashActivity.loadCustomResult(context);
        this.leftButton = ToolBarButton.TASK;
        this.rightButton = ToolBarButton.SEARCH;

        CategoryTab[] categoryTabs;
        if (result.getCategoryTabs() == null) {
            // Default categories when the server sent none
            categoryTabs = new CategoryTab[4];
            CategoryTab crazyTab = new CategoryTab();
            crazyTab.setName(getString(R.string.tab_crazy));
            crazyTab.setCategory("crazy");
            categoryTabs[0] = crazyTab;
            CategoryTab lastDayTab = new CategoryTab();
            lastDayTab.setName(getString(R.string.tab_lastDay));
            lastDayTab.setCategory("lastday");
            categoryTabs[1] = lastDayTab;
            CategoryTab ladysTab = new CategoryTab();
            ladysTab.setName(getString(R.string.tab_ladys));
            ladysTab.setCategory("ladys");
            categoryTabs[2] = ladysTab;
            CategoryTab childrenTab = new CategoryTab();
            childrenTab.setName(getString(R.string.tab_children));
            childrenTab.setCategory("children");
            categoryTabs[3] = childrenTab;
        } else {
            categoryTabs = result.getCategoryTabs();
        }

        // One extra slot for the "home" entry. With the four default categories this gives five
        // tabs: home, crazy, lastday, ladys, children.
        tabs = new CategoryTab[categoryTabs.length + 1];
        CategoryTab homeTab = new CategoryTab();
        homeTab.setName(getString(R.string.tab_recommended));
        homeTab.setCategory("home");
        tabs[0] = homeTab;
        System.arraycopy(categoryTabs, 0, tabs, 1, categoryTabs.length);
        // The adapter receives the final tabs array, which is what keeps pager positions aligned
        // with tabs indices elsewhere.
        adapter = new HomeFragmentAdapter(context, getChildFragmentManager(), tabs);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home, null);
        return rootView;
    }

    /**
     * Every such event triggers a new fetch, and a successful result replaces the queue.
     */
    public void onEvent(HomeRequestSuccessedEvent event) {
        fetchOrderToasts();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(final int page, final float offset, final int pageOffset) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every adapter position is visited so that only the selected fragment stays active. The
        // sticky post keeps the last BrowsingEvent available to subscribers that register later.
        for (int i = 0; i < adapter.getCount(); i++) {
            final PageFragment fragment = (PageFragment) adapter.getFragment(viewPager, i);
            if (null != fragment) {
                fragment.setActive(i == position);

                if (i == position) {
                    String pageRef = adapter.getPageTitle(position).toString();
                    BrowsingEvent event =new BrowsingEvent(PageType.CATEGORY, pageRef);
                    EventBus.getDefault().postSticky(event);
                }
            }
        }
        // Tracking events are chosen by position alone, not by category; positions above 4 send
        // none.
        switch (position) {
            case 0:
                Utils.trackEvent(context, "home_sale_activity");
                break;
            case 1:
                Utils.trackEvent(context, "home_last_activity");
                break;
            case 2:
                Utils.trackEvent(context, "home_today_activity");
                break;
            case 3:
                Utils.trackEvent(context, "home_children_activity");
                break;
            case 4:
                Utils.trackEvent(context, "home_lady_activity");
                break;
        }
    }

    @Override
    public void onPause() {
        // resumed is cleared before anything else so that no later scheduling can restart the
        // timer while paused.
        resumed = false;
        super.onPause();
        MobclickAgent.onPageEnd(TabHome.class.getSimpleName());
        stopToastTimer();
    }

    @Override
    public void onResume() {
        // resumed is set before scheduleToasts, which checks it, so a queued toast resumes once
        // the tab is also visible.
        resumed = true;
        super.onResume();
        MobclickAgent.onPageStart(TabHome.class.getSimpleName());
        scheduleToasts();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is limited to the started state, so onEvent is only delivered between
        // onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Runs the same deferred selection pass as setSelected, but without checking initialized, and
     * it needs viewPager to exist already.
     */
    @Override
    public void onTabStart() {
        super.onTabStart();
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (null != selectedTab) {
                    viewPager.setCurrentItem(getSelectedTabIndex());
                    selectedTab = null;
                } else {
                    viewPager.setCurrentItem(0);
                }
                tabStrip.notifyDataSetChanged();

                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        onPageSelected(viewPager.getCurrentItem());
                    }
                });
                initialized = true;
            }
        });
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.rootView = view;
        tabStrip = (PagerSlidingTabStrip) this.rootView.findViewById(R.id
                .tabstrip_categories);
        viewPager = (ViewPager) this.rootView.findViewById(R.id.pager_categories);


        // The adapter is set before setViewPager because the tab strip reads its titles from the
        // pager's adapter.
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);

        // When the tab is already visible, the selection runs immediately here instead of through
        // a post; only the onPageSelected call is deferred.
        if (visible) {
            if (null != selectedTab) {
                viewPager.setCurrentItem(getSelectedTabIndex());
                selectedTab = null;
            } else {
                viewPager.setCurrentItem(0);
            }
            tabStrip.notifyDataSetChanged();

            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    onPageSelected(viewPager.getCurrentItem());
                }
            });
            initialized = true;
        }
        // Registered last, after setViewPager, so the listener is attached through the strip that
        // now owns the pager.
        registerPageListener();
    }


}
