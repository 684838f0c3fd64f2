/*
 * Shows a two-pane category picker: a list of top-level categories passed in the launching intent,
 * and a grid of the selected category's children. onCreate unpacks the categories, seeds the child
 * list from the selected index and wires both adapters. A group click refills the shared
 * childCategories list in place and scrolls the grid back to the top. A child click opens the
 * goods search for that child's id and name. The view fields are set by ButterKnife.inject, so
 * they can be used only after that call. Page statistics for "classify" start on resume and end on
 * pause.
 */
package com.tordelix.app.views.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.net.api.CategoryApi$SearchType;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchCategoryActivity extends BaseFragmentActivity {

    ListView groupListView;
    GridView childGridView;

    /**
     * groupAdapter holds this same list, which is filled once in onCreate.
     */
    private List<GoodsCategory> categories;
    /**
     * childAdapter holds this exact list, so it is changed in place and never reassigned.
     */
    private List<GoodsCategory.ChildCategory> childCategories;

    private SearchCategoryActivity$CategoryGroupAdapter groupAdapter;
    private SearchCategoryActivity$CategoryChildAdapter childAdapter;

    /**
     * selected indexes into categories; onCreate falls back to 0 when the extra is absent.
     */
    public static Intent newIntent(Context ctx, GoodsCategory[] categories, int selected) {
        Intent it = new Intent(ctx, SearchCategoryActivity.class);
        it.putExtra("extra.categories", categories);
        it.putExtra("extra.selected_index", selected);
        return it;
    }

    void selectGroup(int position) {
        groupAdapter.setSelectedPosition(position);
        groupAdapter.notifyDataSetChanged();

        GoodsCategory category = groupAdapter.getGroup(position);
        // The list is cleared and refilled rather than replaced because childAdapter reads from
        // this same instance.
        childCategories.clear();
        childCategories.addAll(Arrays.asList(category.getChilds()));
        childAdapter.notifyDataSetChanged();

        // Posted so the scroll runs on a later turn of the UI thread, after the grid has been told
        // its data changed.
        childGridView.post(new ScrollChildGridToTopRunnable(this));
    }

    void onChildClicked(int position) {
        int groupIdx = groupAdapter.getSelectedPosition();
        // The child is looked up in categories rather than childCategories. Both come from the
        // same selected group, so the position matches. A click is possible only when children are
        // shown, and that requires the selected index to be in range.
        GoodsCategory.ChildCategory child = categories.get(groupIdx).getChilds()[position];
        startActivity(SearchGoodsResultActivity.createIntent(getApplicationContext(), CategoryApi$SearchType.CATEGORY,
                child.getId(), child.getName()));
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_category_activity);
        ButterKnife.inject(this);
        setTitleBadge(R.drawable.ic_back, R.drawable.ic_search_action);
        setTitle(R.string.title_search_category);

        categories = new ArrayList<>();
        childCategories = new ArrayList<>();

        // The extra comes back as Parcelable[], so each element is cast to GoodsCategory one by
        // one.
        Parcelable[] parcelables = getIntent().getParcelableArrayExtra("extra.categories");
        for (Parcelable parcelable : parcelables) {
            categories.add((GoodsCategory) parcelable);
        }

        groupAdapter = new SearchCategoryActivity$CategoryGroupAdapter(getApplicationContext(), categories);

        int selectedIdx = getIntent().getIntExtra("extra.selected_index", 0);
        // The index is stored before the range check. An out-of-range index is kept but highlights
        // no row and leaves the grid empty.
        groupAdapter.setSelectedPosition(selectedIdx);

        if (selectedIdx < groupAdapter.getCount()) {
            GoodsCategory category = groupAdapter.getGroup(selectedIdx);
            childCategories.addAll(Arrays.asList(category.getChilds()));
        }

        // This must come after inject has set childGridView, because the constructor attaches its
        // layout listener to that grid.
        childAdapter = new SearchCategoryActivity$CategoryChildAdapter(getApplicationContext(), childGridView, childCategories);

        groupListView.setAdapter(groupAdapter);
        childGridView.setAdapter(childAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsAgent.endPage("classify");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsAgent.startPage("classify");
    }

    private static class ScrollChildGridToTopRunnable implements Runnable {

        final SearchCategoryActivity activity;

        ScrollChildGridToTopRunnable(SearchCategoryActivity searchCategoryActivity) {
            this.activity = searchCategoryActivity;
        }

        public void run() {
            // Selecting position 0 brings the first child cell back into view.
            this.activity.childGridView.setSelection(0);
        }
    }

    static class ChildGridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        final SearchCategoryActivity$CategoryChildAdapter adapter;

        ChildGridLayoutListener(SearchCategoryActivity$CategoryChildAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * The first laid-out cell's width serves as the column width. When no cells exist yet,
         * nothing happens and a later layout pass tries again.
         */
        public void onGlobalLayout() {
            if (this.adapter.gridView.getChildCount() > 0) {
                int width = this.adapter.gridView.getChildAt(0).getWidth();
                // Once the cell width is known, make the covers square and reload them
                if (this.adapter.lastWidth != width) {
                    this.adapter.lastWidth = width;
                    this.adapter.columnWidth = this.adapter.lastWidth;
                    this.adapter.columnHeight = this.adapter.columnWidth;
                    // thumbnailSize is derived from the column width, so a 180 px cell asks for a
                    // thumbnail sized for 180. notifyDataSetChanged then rebinds the cells so they
                    // pick up the new sizes.
                    this.adapter.thumbnailSize = Utils.getThumbnailSize(this.adapter.context, this.adapter.columnWidth);
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
