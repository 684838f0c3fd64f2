/*
 * Shows the owned-goods categories as pinned-header groups, female before male, with every group
 * expanded. A pull-down, a WantHaveEvent or a pending refreshOnResume flag asks the presenter to
 * reload. showData then rebuilds the groups and expands them again. Tapping a category opens
 * JHGoodsListActivity with CategoryType.HAVE for it.
 */
package com.tordelix.app.views.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PinnedHeaderExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderExpandableListView;
import com.tordelix.app.R;
import com.tordelix.app.adapter.JHGoodsCategoryAdapter;
import com.tordelix.app.event.WantHaveEvent;
import com.tordelix.app.mvp.MvpLceTab;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.api.JianHuoApi.CategoryType;
import com.tordelix.app.net.model.JHGoodsCategory;
import com.tordelix.app.net.model.JHGoodsCategoryWrapper;
import com.tordelix.app.views.goods.JHGoodsListActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owned-goods categories: the "have" side of TabWant, female group before male, all kept
 * expanded. A category opens its goods grid.
 */
public class TabHas extends MvpLceTab<JHGoodsCategoryWrapper, MvpLceView<JHGoodsCategoryWrapper>, TabHasPresenter>
        implements MvpLceView<JHGoodsCategoryWrapper> {

    /**
     * Set by the screens that change a have flag; read and cleared in onResume, as TabWant does.
     */
    public static boolean refreshOnResume = false;

    /**
     * Both views are created in inflateContent, so onViewCreated must come after it.
     */
    private PullToRefreshPinnedHeaderExpandableListView refreshView;
    private PinnedHeaderExpandableListView expandableList;
    /**
     * Each group is a map with a "title" string and a "list" of JHGoodsCategory. The adapter holds
     * this list, so showData rebuilds it in place.
     */
    private final List<Map<String, Object>> categoryGroups = new ArrayList<Map<String, Object>>();
    JHGoodsCategoryAdapter categoryAdapter = new JHGoodsCategoryAdapter(categoryGroups);

    /**
     * EventBus delivers WantHaveEvent on the main thread to methods named onEventMainThread, and
     * only while the tab is registered.
     */
    public void onEventMainThread(WantHaveEvent event) {
        presenter.refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tab is registered only between onStart and onStop, so events posted while it is
        // stopped never reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared even when no refresh follows; with no groups shown yet, the flag
        // only gets reset.
        if (refreshOnResume) {
            refreshOnResume = false;
            if (categoryGroups.size() != 0) {
                presenter.refresh();
            }
        }
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        // Only a pull from the top refreshes.
        refreshView = new PullToRefreshPinnedHeaderExpandableListView(getActivity(),
                PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.AnimationStyle.FLIP);
        refreshView.setShowIndicator(false);
        expandableList = refreshView.getRefreshableView();
        // A ColorDrawable of color 0 is fully transparent, so no divider line is drawn.
        expandableList.setDivider(new ColorDrawable(0));
        container.addView(refreshView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        expandableList.setAdapter(categoryAdapter);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<PinnedHeaderExpandableListView> pullToRefreshBase) {
                presenter.refresh();
            }
        });
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so a user cannot collapse a group.
                return true;
            }
        });
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The adapter maps the two positions back to the category inside categoryGroups.
                JHGoodsCategory category = categoryAdapter.getCategory(groupPosition, childPosition);
                Intent intent = JHGoodsListActivity.newIntent(getActivity(), CategoryType.HAVE, category);
                startActivity(intent);
                return false;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected TabHasPresenter createPresenter() {
        return new TabHasPresenter();
    }

    @Override
    public void showData(JHGoodsCategoryWrapper data) {
        // The pull-to-refresh spinner is stopped before the new data is laid out.
        refreshView.onRefreshComplete();
        categoryGroups.clear();
        // A null array skips its group, so group indexes shift. If only male categories arrive,
        // group 0 is the male group.
        addGroup(R.string.title_female, data.getFemaleCategories());
        addGroup(R.string.title_male, data.getMaleCategories());
        categoryAdapter.notifyDataSetChanged();
        // Groups are expanded again after every load, because rebuilding the data leaves them
        // collapsed.
        for (int i = 0; i < categoryAdapter.getGroupCount(); i++) {
            expandableList.expandGroup(i);
        }
    }

    private void addGroup(int titleRes, JHGoodsCategory[] categories) {
        if (categories != null) {
            Map<String, Object> group = new HashMap<String, Object>();
            // The keys "title" and "list" are the ones the adapter reads.
            group.put("title", getString(titleRes));
            List<JHGoodsCategory> categoryList = new ArrayList<JHGoodsCategory>();
            Collections.addAll(categoryList, categories);
            group.put("list", categoryList);
            categoryGroups.add(group);
        }
    }

    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public String getTabTitle(Context context) {
        return context.getString(R.string.title_have);
    }

    @Override
    public String getActivityTitle(Context context) {
        return context.getString(R.string.title_have);
    }

    @Override
    public int getNormalIconRes() {
        return R.drawable.img_tab_have;
    }

    @Override
    public int getSelectedIconRes() {
        return R.drawable.img_tab_have_selected;
    }

    @Override
    public int getNormalBackgroundRes() {
        return 0;
    }

    @Override
    public int getSelectedBackgroundRes() {
        return 0;
    }
}
