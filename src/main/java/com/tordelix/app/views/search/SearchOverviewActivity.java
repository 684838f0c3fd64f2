/*
 * Search overview screen with four sections: hot keywords, age categories, search categories and
 * goods styles. Each section stays hidden until the presenter delivers non-empty data for it.
 * onCreate sets the layout, injects the views, creates each backing list and adapter, and hides
 * all four sections. The presenter then calls the show methods, which refill the lists in place
 * and notify the adapters. Item clicks either start a result activity directly or go back to the
 * presenter. A swipe-back helper also answers view lookups that the window cannot resolve.
 */
package com.tordelix.app.views.search;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.api.CategoryApi$SearchType;
import com.tordelix.app.net.model.Category;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.GoodsStyle;
import com.tordelix.app.net.model.SearchCategory;
import com.tordelix.app.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class SearchOverviewActivity extends MvpLceActivity<String[], SearchOverviewPresenter.SearchOverviewView, SearchOverviewPresenter> implements SearchOverviewPresenter.SearchOverviewView {

    // Views below are bound by SearchOverviewActivity$$ViewInjector.
    View hotSearchView;

    GridView hotSearchGrid;

    View ageView;

    ExpandableListView ageList;

    View ageDivider;

    View categoryView;

    GridView categoryGrid;

    View styleView;

    GridView styleGrid;

    /**
     * The ArrayAdapter keeps this same list, so showHotKeywords changes it in place rather than
     * replacing it.
     */
    private List<String> hotKeywords;

    private BaseAdapter keywordAdapter;

    /**
     * Package-visible so AgeGroupClickListener and AgeChildClickedListener can index it. It is the
     * same instance the age adapter displays.
     */
    List<Category> ages;

    SearchOverviewActivity$AgeAdapter ageAdapter;

    /**
     * Holds at most eight categories, all with isDisplay true. It is the list the category grid
     * shows.
     */
    private List<SearchCategory> categories;

    private SearchOverviewActivity$CategoryAdapter categoryAdapter;

    /**
     * Holds at most six styles. onStyleItemClicked indexes it by grid position.
     */
    private List<GoodsStyle> styles;

    private SearchOverviewActivity$StyleAdapter styleAdapter;

    /**
     * The position comes from the hot keyword grid and indexes the same list its adapter shows.
     */
    void onHotKeywordClicked(int position) {
        String keyword = hotKeywords.get(position);
        startActivity(SearchResultActivity.createIntent(getContext(), keyword));
    }

    /**
     * Only the grid position is passed on; the activity does not read its categories list here.
     */
    void onCategoryItemClicked(int position) {
        ((SearchOverviewPresenter) presenter).showCategory(position);
    }

    void onStyleItemClicked(int position) {
        GoodsStyle style = styles.get(position);
        startActivity(SearchGoodsResultActivity.createIntent(getContext(),
                CategoryApi$SearchType.STYLE,
                style.getId(),
                style.getName()));
    }

    void onSwitchHotSearchClicked() {
        ((SearchOverviewPresenter) presenter).pullToRefresh();
    }

    void onCategoryMoreClicked() {
        ((SearchOverviewPresenter) presenter).showAllGoodsCategories();
    }

    void onStyleMoreClicked() {
        ((SearchOverviewPresenter) presenter).refreshGoodsStyles();
    }

    /**
     * Falls back to the swipe-back helper when the window has no view with the given id. Before
     * onCreate creates the helper, only the window is searched.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return v;
    }

    /**
     * Builds and returns a new SearchOverviewPresenter; createPresenter returns this result.
     */
    protected SearchOverviewPresenter initTitleBar() {
        SearchOverviewPresenter presenter = new SearchOverviewPresenter();
        return presenter;
    }

    @Override
    protected SearchOverviewPresenter createPresenter() {
        return initTitleBar();
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    /**
     * Opens the search screen with an empty query. overridePendingTransition(0, 0) turns off the
     * transition animation.
     */
    @Override
    protected void onTitleMenuClick() {
        super.onTitleMenuClick();
        startActivity(SearchActivity.createIntent(this, ""));
        overridePendingTransition(0, 0);
    }

    private SwipeBackActivityHelper swipeBackHelper;

    /**
     * Runs the in_from_left and out_to_right animation pair after the normal back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * The order of steps matters. The helper is created before ButterKnife.inject because
     * injection goes through findViewById, which this class overrides to fall back on the helper.
     * The content view must be set before injection, since every bound view is required. The
     * adapters need the injected views, so they come after injection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
        setContentView(R.layout.layout_content_lce);
        ButterKnife.inject(this);
        setTitleContent(getLayoutInflater().inflate(R.layout.layout_title_centered_text, null));
        // Clicking the centred title text behaves like the back button.
        getTitleView().getTitleContent().findViewById(R.id.layout_title_centered_text).setOnClickListener(new TitleClickListener(this));
        hotKeywords = new ArrayList<String>();
        keywordAdapter = new ArrayAdapter<String>(getContext(), R.layout.grid_item_keyword, R.id.grid_item_keyword_tv, hotKeywords);
        hotSearchGrid.setAdapter(keywordAdapter);
        ages = new ArrayList<Category>();
        ageAdapter = new SearchOverviewActivity$AgeAdapter(getContext(), ages);
        ageList.setAdapter(ageAdapter);
        categories = new ArrayList<SearchCategory>();
        categoryAdapter = new SearchOverviewActivity$CategoryAdapter(getContext(), categories);
        categoryGrid.setAdapter(categoryAdapter);
        styles = new ArrayList<GoodsStyle>();
        // The style adapter receives the grid itself so it can measure the column width after
        // layout.
        styleAdapter = new SearchOverviewActivity$StyleAdapter(getContext(), styleGrid, styles);
        styleGrid.setAdapter(styleAdapter);
        setupListeners();
        hotSearchView.setVisibility(View.GONE);
        categoryView.setVisibility(View.GONE);
        ageView.setVisibility(View.GONE);
        styleView.setVisibility(View.GONE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    private void setupListeners() {
        ageList.setOnGroupClickListener(new AgeGroupClickListener(this));
        ageAdapter.setOnItemClickedListener(new AgeChildClickedListener(this));
    }

    @Override
    public void showContent() {
        hideLoading();
        netErrorView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The screen's data type is String[], so the presenter's content is the hot keyword array.
     */
    @Override
    public void showData(String[] data) {
        showHotKeywords((String[]) data);
    }

    /**
     * Replaces the age list wholesale; an empty array hides the age section.
     */
    @Override
    public void showCategories(Category[] categories) {
        ages.clear();
        ages.addAll(Arrays.asList(categories));
        ageAdapter.notifyDataSetChanged();
        ageView.setVisibility(ages.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves this screen unchanged and passes the categories and the index to preselect to a new
     * activity.
     */
    @Override
    public void showGoodsCategories(GoodsCategory[] categories, int selectIndex) {
        startActivity(SearchCategoryActivity.newIntent(getContext(), categories, selectIndex));
    }

    @Override
    public void showChildCategory(GoodsCategory.ChildCategory category) {
        startActivity(SearchGoodsResultActivity.createIntent(getApplicationContext(),
                CategoryApi$SearchType.CATEGORY,
                category.getId(),
                category.getName()));
    }

    /**
     * Opens a separate style screen with the whole array; the grid here keeps its current styles.
     */
    @Override
    public void updateGoodsStyles(GoodsStyle[] styles) {
        startActivity(SearchStyleActivity.newIntent(getContext(), styles));
    }

    @Override
    public void showGoodsStyles(GoodsStyle[] styles) {
        this.styles.clear();
        // Keeps at most the first six styles. For example, 10 styles fill the grid with indices 0
        // to 5, and 3 styles fill it with all three.
        for (int i = 0; i < styles.length && i < 6; i++) {
            this.styles.add(styles[i]);
        }
        styleAdapter.notifyDataSetChanged();
        styleView.setVisibility(this.styles.size() <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showSearchCategories(SearchCategory[] categories) {
        this.categories.clear();
        for (SearchCategory category : categories) {
            if (category.isDisplay()) {
                this.categories.add(category);
            }
            // Stops once eight displayed categories are collected. Hidden ones are skipped and do
            // not count, so 12 inputs with every third one hidden yield the 8 displayed ones.
            if (this.categories.size() >= 8) {
                break;
            }
        }
        categoryAdapter.notifyDataSetChanged();
        categoryView.setVisibility(this.categories.size() <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Also reached through showData; an empty array hides the hot search section.
     */
    public void showHotKeywords(String[] keywords) {
        hotKeywords.clear();
        hotKeywords.addAll(Arrays.asList(keywords));
        keywordAdapter.notifyDataSetChanged();
        hotSearchView.setVisibility(hotKeywords.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private static class TitleClickListener implements View.OnClickListener {
        final SearchOverviewActivity activity;

        TitleClickListener(SearchOverviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.onBackPressed();
        }
    }

    /**
     * Returns true so the list's own toggle does not run, leaving expansion fully to this method.
     */
    private static class AgeGroupClickListener implements ExpandableListView.OnGroupClickListener {
        final SearchOverviewActivity activity;

        AgeGroupClickListener(SearchOverviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
            // A click on an expanded group collapses only that group.
            if (activity.ageList.isGroupExpanded(groupPosition)) {
                activity.ageList.collapseGroup(groupPosition);
            } else {
                // Keep only the clicked group expanded.
                for (int i = 0; i < activity.ageAdapter.getGroupCount(); i++) {
                    if (i == groupPosition) {
                        activity.ageList.expandGroup(i);
                    } else {
                        activity.ageList.collapseGroup(i);
                    }
                }
            }
            // The divider is shown only while the last group is expanded. For example, with 4
            // groups, opening group 3 shows it; clicking group 3 again, or clicking group 1, hides
            // it.
            if (groupPosition == activity.ages.size() - 1 && activity.ageList.isGroupExpanded(groupPosition)) {
                activity.ageDivider.setVisibility(View.VISIBLE);
            } else {
                activity.ageDivider.setVisibility(View.GONE);
            }
            return true;
        }
    }

    /**
     * Starts the age result screen for a clicked cell. childPosition indexes the group's children
     * array, matching the tag written in getChildView.
     */
    private static class AgeChildClickedListener implements SearchOverviewActivity$AgeAdapter$OnItemClickedListener {
        final SearchOverviewActivity activity;

        AgeChildClickedListener(SearchOverviewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClicked(int groupPosition, int childPosition) {
            Category category = (Category) activity.ages.get(groupPosition);
            Category.ChildCategory childCategory = category.getChilds()[childPosition];
            activity.startActivity(SearchAgeResultActivity.newIntent(activity.getContext(), childCategory));
        }
    }

    /**
     * One instance is shared by all child cells of an adapter. It reads the group and child index
     * tags written in getChildView, so a cell must be bound before it is clicked.
     */
    static class AgeChildCellClickListener implements View.OnClickListener {
        final SearchOverviewActivity$AgeAdapter adapter;

        AgeChildCellClickListener(SearchOverviewActivity$AgeAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            int groupPosition = ((Integer) view.getTag(2131558416)).intValue();
            int childPosition = ((Integer) view.getTag(2131558404)).intValue();
            // Without a registered listener the click is dropped.
            if (adapter.itemClickedListener != null)
                adapter.itemClickedListener.onItemClicked(groupPosition, childPosition);
        }
    }

    /**
     * Keeps the style adapter's sizes in step with the grid's actual column width. The listener
     * stays registered, so it runs after every layout pass.
     */
    static class StyleGridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final SearchOverviewActivity$StyleAdapter adapter;

        StyleGridLayoutListener(SearchOverviewActivity$StyleAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onGlobalLayout() {
            if (adapter.gridView.getChildCount() > 0) {
                // The first child's width stands in for every column.
                int width = adapter.gridView.getChildAt(0).getWidth();
                // Only a changed width updates the sizes and notifies the adapter.
                // notifyDataSetChanged triggers another layout, whose pass then finds the same
                // width and stops. For example, a width of 240 px sets itemWidth and itemHeight to
                // 240 and derives imageSize from it.
                if (adapter.columnWidth != width) {
                    adapter.columnWidth = width;
                    // Cells are square: width and height both equal the column width.
                    adapter.itemWidth = adapter.columnWidth;
                    adapter.itemHeight = adapter.itemWidth;
                    adapter.imageSize = Utils.getImageSize(adapter.context, adapter.itemWidth);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
