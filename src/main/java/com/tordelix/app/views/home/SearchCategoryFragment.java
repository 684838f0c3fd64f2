/*
 * Shows goods categories as a group list beside a grid of the selected group's subcategories.
 * showData refills the shared groups list, keeps the current group selected and copies its
 * children into the grid's list. A group tap does the same and scrolls the grid to the top. A grid
 * tap sends the group and child positions to the presenter's selectChildCategory, and
 * showChildCategory opens the goods search for a subcategory.
 */
package com.tordelix.app.views.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceFragment;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.api.CategoryApi$SearchType;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.search.SearchGoodsResultActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p/>
 * 搜索分类
 * <p/>
 * 操作/显示逻辑
 * <p/>
 * 1. 使用 ListView 显示左边的一级分类，使用 GridView 显示对应的二级分类
 * 2. 分类点击进入搜索结果列表（启动 {@link SearchGoodsResultActivity}）
 * 3. 页面显示时使用 {@link StatisticsAgent} 进行统计
 */
public class SearchCategoryFragment extends MvpLceFragment<GoodsCategory[], SearchCategoryPresenter$SearchCategoryView, SearchCategoryPresenter> implements SearchCategoryPresenter$SearchCategoryView {
    ListView groupListView;
    GridView childGridView;

    private List<GoodsCategory> groups;
    private SearchCategoryFragment$CategoryGroupAdapter groupAdapter;

    private List<GoodsCategory.ChildCategory> childCategories;
    private SearchCategoryFragment$CategoryChildAdapter childAdapter;

    /**
     * Refills the children list in place so the child adapter, which holds it, shows the new
     * group. The scroll is posted so it runs on a later main-thread pass, after the grid has
     * reacted to notifyDataSetChanged.
     */
    void selectGroup(int position) {
        groupAdapter.setSelectedPosition(position);
        groupAdapter.notifyDataSetChanged();

        GoodsCategory category = groupAdapter.getCategory(position);
        childCategories.clear();
        childCategories.addAll(Arrays.asList(category.getChilds()));
        childAdapter.notifyDataSetChanged();

        childGridView.post(new ScrollChildGridToTopRunnable(this));
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.fragment_search_category, parent, true);
    }

    @Override
    public void showChildCategory(GoodsCategory.ChildCategory category) {
        startActivity(SearchGoodsResultActivity.createIntent(getContext(), CategoryApi$SearchType.CATEGORY,
                category.getId(), category.getName()));
    }

    @Override
    public void showData(GoodsCategory[] data) {
        showCategories((GoodsCategory[]) data);
    }

    public void showCategories(GoodsCategory[] categories) {
        groups.clear();
        groups.addAll(Arrays.asList(categories));
        // -1 becomes 0, so the first load selects the first group; an empty array gives position
        // 0, and the count check below then leaves the grid empty.
        int position = Math.min(Math.max(0, groupAdapter.getSelectedPosition()),
                categories.length);
        groupAdapter.setSelectedPosition(position);
        groupAdapter.notifyDataSetChanged();

        childCategories.clear();
        if (position < groupAdapter.getCount()) {
            GoodsCategory category = groupAdapter.getCategory(position);
            childCategories.addAll(Arrays.asList(category.getChilds()));
        }
        childAdapter.notifyDataSetChanged();
    }

    @Override
    protected SearchCategoryPresenter createPresenter() {
        return createSearchCategoryPresenter();
    }

    void onChildClicked(int position) {
        // The group index comes from the adapter's selection, so it matches the group whose
        // children the grid is showing.
        int groupPosition = groupAdapter.getSelectedPosition();
        ((SearchCategoryPresenter) presenter).selectChildCategory(groupPosition, position);
    }

    protected SearchCategoryPresenter createSearchCategoryPresenter() {
        return new SearchCategoryPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groups = new ArrayList<GoodsCategory>();
        childCategories = new ArrayList<GoodsCategory.ChildCategory>();

        groupAdapter = new SearchCategoryFragment$CategoryGroupAdapter(getContext(), groups);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with startPage in onResume, so StatisticsAgent sees the "classify" page open only
        // between resume and pause.
        StatisticsAgent.endPage("classify");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsAgent.startPage("classify");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // Built only after inject, because the constructor registers its layout listener on the
        // real childGridView.
        childAdapter = new SearchCategoryFragment$CategoryChildAdapter(getContext(), childGridView, childCategories);

        groupListView.setAdapter(groupAdapter);
        childGridView.setAdapter(childAdapter);
    }

    private static class ScrollChildGridToTopRunnable implements Runnable {
        final SearchCategoryFragment fragment;

        ScrollChildGridToTopRunnable(SearchCategoryFragment fragment) {
            this.fragment = fragment;

        }

        @Override
        public void run() {
            // Selecting position 0 brings the grid's first cell back to the top.
            fragment.childGridView.setSelection(0);
        }
    }

    /**
     * Sizes grid cells from their real width. On each global layout it reads the first visible
     * cell's width. When that width differs from cachedWidth, the adapter uses it as both the cell
     * width and the image height, asks Utils for a thumbnail size and rebinds. Example: a 240 px
     * cell sets itemHeight to 240 and refreshes. The next layout reads 240 again, matches
     * cachedWidth and stops.
     */
    static class ChildGridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final SearchCategoryFragment$CategoryChildAdapter adapter;

        ChildGridLayoutListener(SearchCategoryFragment$CategoryChildAdapter adapter) {
            this.adapter = adapter;

        }

        @Override
        public void onGlobalLayout() {
            // 网格列宽变化时，按列宽重新计算图片高度和缩略图尺寸
            if (adapter.gridView.getChildCount() > 0) {
                int visibleFirstWidth = adapter.gridView
                        .getChildAt(0).getWidth();
                if (adapter.cachedWidth != visibleFirstWidth) {
                    adapter.cachedWidth = visibleFirstWidth;
                    adapter.itemWidth = adapter.cachedWidth;
                    adapter.itemHeight = adapter.itemWidth;
                    adapter.imageSize = Utils.calculateImageSize(adapter.context, adapter.itemWidth);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
