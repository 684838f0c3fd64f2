/*
 * Hosts a row of tab buttons and one fragment per tab, and shows only the selected tab's fragment.
 * onCreate builds the tab list from the subclass's createTabs. rebuildTabs creates the buttons and
 * adds or reuses fragments tagged with their index. updateTabView restyles every button, updates
 * the title bar from the current tab and shows only its fragment. currentTab is the shared index
 * into tabs and tabButtons; it comes from saved state or the launching intent and is changed
 * through setCurrentTab.
 */
package com.tordelix.app.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import com.tordelix.app.R;
import com.tordelix.app.StartLogHandler;
import com.tordelix.app.ui.TabButton;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;

import java.util.ArrayList;

public abstract class TabMainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores currentTab, so onCreate can reopen the
     * same tab after recreation.
     */
    private static final String SAVED_CURRENT_TAB = "saved_current_tab";

    /**
     * Tabs in display order; a tab's position is also its fragment tag and the tag on its
     * TabButton.
     */
    private ArrayList<TabMainActivity$Tab> tabs;
    /**
     * Buttons parallel to tabs: rebuildTabs clears and refills this, so index i always belongs to
     * tabs.get(i).
     */
    private ArrayList<TabButton> tabButtons;

    /**
     * While addTabs runs in onCreate, rebuildTabs styles the buttons against this 0 default;
     * updateTabView then restyles them for the real tab.
     */
    private int currentTab = 0;
    
    /**
     * Receives taps on the first two tabs; created at the end of onCreate.
     */
    private StartLogHandler logHandler;

    abstract protected TabMainActivity$Tab[] createTabs();

    /**
     * Null entries from createTabs are dropped and later tabs move down, e.g. {A, null, C} puts C
     * at index 1 with fragment tag "1".
     */
    protected void addTabs(TabMainActivity$Tab... tabs) {
        for (TabMainActivity$Tab tab : tabs) {
            if (tab != null) {
                this.tabs.add(tab);
            }
        }

        rebuildTabs(true);
    }

    /**
     * Recreates every TabButton and registers each tab fragment under its index tag in one
     * transaction. With addFragment true, a fragment the manager already holds under that tag
     * (e.g. after recreation) replaces the new tab object in tabs and is hidden; otherwise the new
     * tab is added. With false, any existing fragment is removed and the new tab is added in its
     * place.
     */
    private void rebuildTabs(boolean addFragment) {

        tabButtons.clear();

        LinearLayoutCompat tabsLayout = (LinearLayoutCompat) findViewById(R.id.tabs);
        tabsLayout.removeAllViews();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); ++i) {
            Fragment existFragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (addFragment) {
                // add fragment
                if (existFragment != null) {
                    // Swapping in the existing instance keeps tabs pointing at the fragment the
                    // manager actually owns, so later hooks reach its live views.
                    tabs.remove(i);
                    tabs.add(i, (TabMainActivity$Tab) existFragment);
                    transaction.hide(existFragment);
                } else {
                    transaction.add(R.id.fragment_container, tabs.get(i), String.valueOf(i));
                }
            } else {
                // remove fragment
                if (existFragment != null) {
                    transaction.remove(existFragment);
                }
                transaction.add(R.id.fragment_container, tabs.get(i), String.valueOf(i));
            }

            TabButton tabButton = new TabButton(this);
            tabButton.setNeedBadge(tabs.get(i).shouldShowBadge());
            // onClick reads this Integer tag back as the tab index.
            tabButton.setTag(i);
            if (i == currentTab) {
                int iconResSel = tabs.get(i).getSelectedIconRes();
                if (iconResSel != 0) {
                    tabButton.setIcon(iconResSel);
                }
                int bgResSel = tabs.get(i).getSelectedBackgroundRes();
                if (bgResSel != 0) {
                    tabButton.setBackgroundResource(bgResSel);
                }
                // The selected button gets tab_red text and the others tab_text_black, the same
                // colors updateTabView uses.
                tabButton.setTextColor(getResources().getColor(R.color.tab_red));
            } else {
                int iconResNor = tabs.get(i).getNormalIconRes();
                if (iconResNor != 0) {
                    tabButton.setIcon(iconResNor);
                }
                int bgResNor = tabs.get(i).getNormalBackgroundRes();
                if (bgResNor != 0) {
                    tabButton.setBackgroundResource(bgResNor);
                }
                tabButton.setTextColor(getResources().getColor(R.color.tab_text_black));
            }
            tabButton.setTitle(tabs.get(i).getTabTitle(this));
            // Weight 1 gives every button an equal share of the row.
            tabsLayout.addView(tabButton, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT, 1));
            tabButtons.add(tabButton);
            tabButton.setBadge(tabs.get(i).getBadgeCount());
            tabButtons.get(i).setOnClickListener(this);
        }
        // commitAllowingStateLoss lets this run after state has been saved, e.g. from onNewIntent;
        // such a change may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Every button is first reset to its normal look and then only the current one is restyled, so
     * no styling from the previous selection remains. currentTab must be a valid index into both
     * lists, or tabs.get throws.
     */
    public void updateTabView() {
        // Cleared up front and set again below only when the current tab reports a header badge
        // count above zero.
        clearRightBadge();

        for (int i = 0; i < tabs.size(); ++i) {

            // reset icon & background
            int iconResNor = tabs.get(i).getNormalIconRes();
            if (iconResNor != 0) {
                tabButtons.get(i).setIcon(iconResNor);
            }
            tabButtons.get(i).setTitle(tabs.get(i).getTabTitle(this));
            int bgResNor = tabs.get(i).getNormalBackgroundRes();
            if (bgResNor != 0) {
                tabButtons.get(i).setBackgroundResource(bgResNor);
            }
            tabButtons.get(i).setTextColor(getResources().getColor(R.color.tab_text_black));
            tabButtons.get(i).setNeedBadge(tabs.get(i).shouldShowBadge());
            tabButtons.get(i).setBadge(tabs.get(i).getBadgeCount());
        }

        // set current state
        TabMainActivity$Tab tab = tabs.get(currentTab);
        int iconResSel = tab.getSelectedIconRes();
        if (iconResSel != 0) {
            tabButtons.get(currentTab).setIcon(iconResSel);
        }

        tabButtons.get(currentTab).setTextColor(getResources().getColor(R.color.tab_red));
        tabButtons.get(currentTab).setTitle(tab.getTabTitle(this));
        int bgResSel = tabs.get(currentTab).getSelectedBackgroundRes();
        if (bgResSel != 0) {
            tabButtons.get(currentTab).setBackgroundResource(bgResSel);
        }
        String title = tab.getActivityTitle(this);
        View titleContent = tab.createTitleView(this);
        // A custom title view wins over title text; if both are null, the title already shown
        // stays.
        if (titleContent != null) {
            setTitleContent(titleContent);
        } else if (title != null) {
            setTitle(title);
        }

        int bgRes = tab.getBackgroundRes();

        getTitleView().setBackgroundResource(bgRes);
        
        int marginTop = tab.getMarginBottomRes();
        int barColor = tab.getBarTextRes();
        setTitleIcon(marginTop, barColor);

        int marginBottom = tab.getMarginTopRes();
        int barTextColor = tab.getBarColorRes();
        setTitleBadge(marginBottom, barTextColor);
        
        int headerBadgeCount = tabs.get(currentTab).getHeaderBadgeCount();

        if (headerBadgeCount > 0) {
            setRightBadge(headerBadgeCount);
        } else {
            clearRightBadge();
        }

        // show/hide fragments
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); ++i) {
            // Looks the fragment up by tag first, so the instance shown or hidden is the one the
            // manager holds; falls back to the list entry when none is registered.
            TabMainActivity$Tab fragment = (TabMainActivity$Tab) getSupportFragmentManager().findFragmentByTag(String.valueOf(i));

            if (fragment == null) {
                fragment = tabs.get(i);
            }
            if (i == currentTab) {
                transaction.show(fragment);
                // setSelected tells each fragment whether it is now the visible tab.
                fragment.setSelected(true);
            } else {
                transaction.hide(fragment);
                fragment.setSelected(false);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Does nothing when index is already selected, so a second tap on the current tab skips
     * updateTabView.
     */
    public void setCurrentTab(int index) {
        if (currentTab != index) {
            currentTab = index;
            updateTabView();
        }
    }

    /**
     * Each title-bar click is passed to a hook of the current tab, which decides what to do.
     */
    @Override
    protected void onTitleBackClick() {
        tabs.get(currentTab).onTabBackPressed();
    }

    @Override
    protected void onTitleRightClick() {
        tabs.get(currentTab).onTabVisible();
    }
    
    @Override
    protected void onTitleMenuClick() {
        tabs.get(currentTab).onTabHidden();
    }
    
    @Override
    public void onClick(View v) {
        // The tag set in rebuildTabs; any view registered with this listener must carry an Integer
        // tag.
        int tabid = (Integer) v.getTag();
        boolean needUpdateTab = false;
        
        // taps on the first two tabs are also fed to the log handler
        if (tabid == 0 || tabid == 1) {
            // Each tap on tab 0 or 1 appends its digit to the handler's input; when appendInput
            // returns true, the scroll-to-top below is skipped for this tap.
            boolean patchHit = logHandler.appendInput(String.valueOf(tabid));
            if (patchHit) {
                needUpdateTab = true;
            }
        }
        // Tapping the already selected tab scrolls it to the top; setCurrentTab then does nothing.
        if (!needUpdateTab && currentTab == tabid) {
            tabs.get(currentTab).scrollToTop(true);
        }
        setCurrentTab(tabid);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DEFAULT_HOME_TAB's ordinal is used when neither the intent nor saved state names a tab.
        int showTab = TabTordelixActivity.HomeTab.DEFAULT_HOME_TAB.ordinal();
        Bundle arguments = null;
        // On a fresh start the intent's extra.show_tab and its arguments choose the tab. On
        // recreation only the saved index is restored, and handleArguments is not called again.
        if (savedInstanceState == null) {
            showTab = getIntent().getIntExtra("extra.show_tab", TabTordelixActivity.HomeTab.DEFAULT_HOME_TAB.ordinal());
            arguments = getIntent().getBundleExtra("extra.show_tab_arguments");
        } else {
            showTab = savedInstanceState.getInt(SAVED_CURRENT_TAB, TabTordelixActivity.HomeTab.DEFAULT_HOME_TAB.ordinal());
        }

        // The layout must be set before addTabs, which looks up R.id.tabs and
        // R.id.fragment_container.
        setContentView(R.layout.activity_tab_main);
        tabs = new ArrayList<TabMainActivity$Tab>();
        tabButtons = new ArrayList<TabButton>();
        addTabs(createTabs());
        // currentTab is set after addTabs, so the buttons are styled for index 0 first and then
        // corrected by updateTabView; showTab must be a valid tab index.
        currentTab = showTab;
        updateTabView();

        if (savedInstanceState == null) {
            tabs.get(currentTab).handleArguments(arguments);
        }
        
        logHandler = new StartLogHandler(getApplicationContext());
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Unlike onCreate, the default here is index 0 rather than DEFAULT_HOME_TAB.
        int showTab = 0;
        Bundle arguments = null;

        showTab = intent.getIntExtra("extra.show_tab", 0);
        arguments = intent.getBundleExtra("extra.show_tab_arguments");
        boolean scrollToTop = intent.getBooleanExtra("extra.to_top", false);

        // Out-of-range indexes are ignored, leaving the current tab unchanged. handleArguments
        // runs before setCurrentTab, so the tab already has its arguments when it is shown.
        // onTabStart runs even when the tab was already selected.
        if (showTab >= 0 && showTab < tabs.size()) {
            tabs.get(showTab).handleArguments(arguments);
            setCurrentTab(showTab);
            tabs.get(showTab).onTabStart();
            if (scrollToTop) {
                tabs.get(showTab).scrollToTop(false);
            }
        }

        String action = intent.getAction();

        // action.unpay_leader opens a LeadActivity with the pay lead layout;
        // action.change_language rebuilds every tab from createTabs.
        if ("action.unpay_leader".equals(action)) {
            startActivity(LeadActivity.createIntent(this, R.layout.activity_lead_5_pay));
        } else if ("action.change_language".equals(action)) {
            // The list is refilled directly rather than through addTabs, because addTabs would
            // call rebuildTabs(true) and reuse the old fragments still registered under their
            // tags.
            tabs.clear();
            for (TabMainActivity$Tab tab : createTabs()) {
                if (tab != null) {
                    tabs.add(tab);
                }
            }

            // false removes those old fragments and adds the new ones. executePendingTransactions
            // applies this at once, so findFragmentByTag in updateTabView finds the new instances.
            rebuildTabs(false);
            getSupportFragmentManager().executePendingTransactions();
            updateTabView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate through SAVED_CURRENT_TAB.
        outState.putInt(SAVED_CURRENT_TAB, currentTab);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
