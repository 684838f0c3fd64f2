/*
 * Shows categories in an expandable list with pinned group headers. There is one group for each
 * non-null female and male category array, and all groups stay expanded. inflateContent builds the
 * list in code and onViewCreated wires it, so it depends on that order. TabWantPresenter delivers
 * data through showData. A reload comes from a pull, from a WantHaveEvent while registered between
 * onStart and onStop, or from the static refreshOnResume flag checked in onResume. Tapping a
 * category opens the goods list for it with CategoryType.WANT.
 */
package com.tordelix.app.views.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedHeaderExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderExpandableListView;
import com.tordelix.app.R;
import com.tordelix.app.adapter.JHGoodsCategoryAdapter;
import com.tordelix.app.event.WantHaveEvent;
import com.tordelix.app.mvp.MvpLceTab;
import com.tordelix.app.mvp.MvpPresenter;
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

public class TabWant extends MvpLceTab {

    private PullToRefreshPinnedHeaderExpandableListView refreshView;
    private PinnedHeaderExpandableListView expandableList;
    JHGoodsCategoryAdapter categoryAdapter;
    /**
     * Each map holds a String under "title" and a List of JHGoodsCategory under "list"; the
     * adapter shares this list, so it is changed in place.
     */
    private List<Map<String, Object>> categoryGroups;
    /**
     * Static so TabJianHuo can set it without a reference to this tab; onResume clears it the
     * first time it sees it.
     */
    public static boolean refreshOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryGroups = new ArrayList<Map<String, Object>>();
        categoryAdapter = new JHGoodsCategoryAdapter(categoryGroups);
    }

    /**
     * EventBus delivers this on the main thread, and only while registered between onStart and
     * onStop.
     */
    public void onEventMainThread(WantHaveEvent event) {
        ((TabWantPresenter)presenter).refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared even when no reload follows; with no groups yet nothing is shown, so
        // the normal first load is left to run.
        if (refreshOnResume) {
            // clear flag
            refreshOnResume = false;
            // refresh data
            if (categoryGroups.size() != 0) {
                ((TabWantPresenter) presenter).refresh();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStart and onStop, so a stopped tab gets no events and
        // relies on refreshOnResume instead.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // expandableList and refreshView are set in inflateContent, which must run before this
        // point.
        expandableList.setAdapter(categoryAdapter);

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<PinnedHeaderExpandableListView> pullToRefreshBase) {
                ((TabWantPresenter)presenter).refresh();
            }
        });
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming every group click keeps groups from collapsing, so they stay as
                // expanded by showCategories.
                return true;
            }
        });
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                JHGoodsCategory category = categoryAdapter.getCategory(groupPosition, childPosition);
                Intent intent = JHGoodsListActivity.newIntent(getActivity(), CategoryType.WANT, category);

                startActivity(intent);
                return false;
            }
        });
        expandableList.setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {

            @Override
            public View getPinnedHeader() {
                // The pinned header uses the same layout as a group row.
                View view =  LayoutInflater.from(getActivity()).inflate(R.layout.exp_group_want, null);;
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return view;
            }

            @Override
            public void updatePinnedHeader(View headerView, int groupPosition) {
                // A position outside the adapter's groups hides the header. An empty title makes
                // it INVISIBLE, which keeps its space. Visibility and text are set only when they
                // change, since this runs on each header update.
                if (categoryAdapter != null && groupPosition >= 0 && groupPosition < categoryAdapter.getGroupCount()) {
                    String groupTitle = categoryAdapter.getGroupTitle(groupPosition);
                    if (TextUtils.isEmpty(groupTitle)) {
                        if (headerView.getVisibility() != View.INVISIBLE) {
                            headerView.setVisibility(View.INVISIBLE);
                        }
                        return;
                    }

                    if (headerView.getVisibility() != View.VISIBLE) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                    TextView titleView = (TextView)headerView.findViewById(R.id.header_text);
                    if (!titleView.getText().equals(groupTitle)) {
                        titleView.setText(groupTitle);
                    }
                } else {
                    headerView.setVisibility(View.INVISIBLE);
                }
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    protected TabWantPresenter createTabPresenter() {
        return new TabWantPresenter();
    }

    @Override
    protected MvpPresenter createPresenter() {
        return createTabPresenter();
    }

    @Override
    public String getActivityTitle(Context context) {
        return context.getString(R.string.title_want);
    }

    @Override
    public String getTabTitle(Context context) {
        return context.getString(R.string.title_want);
    }

    @Override
    public void setSelected(boolean userVisible) {
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        // Built in code, pulling only from the top with the flip animation and no indicator.
        refreshView = new PullToRefreshPinnedHeaderExpandableListView(getActivity(),
                PullToRefreshBase.Mode.PULL_FROM_START, PullToRefreshBase.AnimationStyle.FLIP);
        refreshView.setShowIndicator(false);

        expandableList = refreshView.getRefreshableView();
        // A fully transparent divider, since color 0 has zero alpha.
        expandableList.setDivider(new ColorDrawable(0));

        container.addView(refreshView);
    }

    public void showCategories(JHGoodsCategoryWrapper data) {
        // Ends the pull animation before the groups are rebuilt.
        refreshView.onRefreshComplete();
        categoryGroups.clear();
        // The female group comes first. If one array is null, only the other group is added; for
        // example, with male null there is a single group at index 0 titled female. If both are
        // null, the list ends up empty.
        if (data.getFemaleCategories() != null) {
            Map<String, Object> group = new HashMap<String, Object>();
            group.put("title", getString(R.string.title_female));
            List<JHGoodsCategory> categoryList = new ArrayList<JHGoodsCategory>();
            Collections.addAll(categoryList, data.getFemaleCategories());
            group.put("list", categoryList);
            categoryGroups.add(group);
        }
        if (data.getMaleCategories() != null) {
            Map<String, Object> group = new HashMap<String, Object>();
            group.put("title", getString(R.string.title_male));
            List<JHGoodsCategory> categoryList = new ArrayList<JHGoodsCategory>();
            Collections.addAll(categoryList, data.getMaleCategories());
            group.put("list", categoryList);
            categoryGroups.add(group);
        }

        categoryAdapter.notifyDataSetChanged();

        // Expanded after notifyDataSetChanged so getGroupCount reflects the new groups.
        for (int i = 0; i < categoryAdapter.getGroupCount(); i++) {
            expandableList.expandGroup(i);
        }
    }

    @Override
    public void showData(Object data) {
        showCategories((JHGoodsCategoryWrapper) data);
    }

    @Override
    public int getNormalIconRes() {
        return R.drawable.img_tab_want;
    }

    @Override
    public int getSelectedIconRes() {
        return R.drawable.img_tab_want_selected;
    }

    @Override
    public int getEmptyIconRes() {
        return 0;
    }

    @Override
    public int getErrorIconRes() {
        return 0;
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
