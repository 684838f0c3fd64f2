/*
 * Binds the activity's view fields and click handlers through a ButterKnife finder, and clears
 * those fields again. inject looks up each required view in the source and casts the grid and
 * expandable list views to their widget types. It attaches item-click listeners to the three grids
 * and debounced click listeners to three further views. Each listener holds the target and
 * forwards the click to one of the target's handler methods. reset nulls the nine view fields.
 */
package com.tordelix.app.views.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SearchOverviewActivity$$ViewInjector<T extends SearchOverviewActivity>
        implements ButterKnife.Injector<T> {
    /**
     * Runs when ButterKnife.inject is called for the target, so the target's content view must
     * already be set. Every lookup uses findRequiredView, so each view must exist in that layout.
     * The last three views are not stored in fields; they only receive debounced click listeners.
     */
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.hotSearchView = ((View) finder.findRequiredView(source, 2131558708, "field 'mHotSearchV'"));
        // The grid is looked up once as a plain View. That one reference is used both for the
        // typed field and for attaching the item-click listener.
        View hotSearchGridView = (View) finder.findRequiredView(source, 2131558710, "field 'mHotSearchGv' and method 'onHotItemClicked'");
        target.hotSearchGrid = ((GridView) finder.castView(hotSearchGridView, 2131558710, "field 'mHotSearchGv'"));
        ((AdapterView) hotSearchGridView).setOnItemClickListener(new HotKeywordItemClickListener(this, target));
        target.ageView = ((View) finder.findRequiredView(source, 2131558714, "field 'mAgeV'"));
        // castView converts the found view to the field's widget type before it is stored. The
        // description string is only used for its error report.
        target.ageList = ((ExpandableListView) finder.castView((View) finder.findRequiredView(source, 2131558715, "field 'mAgeElv'"), 2131558715, "field 'mAgeElv'"));
        target.ageDivider = ((View) finder.findRequiredView(source, 2131558716, "field 'mAgeDivider'"));
        target.categoryView = ((View) finder.findRequiredView(source, 2131558711, "field 'mCategoryV'"));
        // Same single-lookup pattern as the hot search grid: one view serves the field and the
        // item-click listener.
        View categoryGridView = (View) finder.findRequiredView(source, 2131558713, "field 'mCategoryGv' and method 'onCategoryItemClicked'");
        target.categoryGrid = ((GridView) finder.castView(categoryGridView, 2131558713, "field 'mCategoryGv'"));
        ((AdapterView) categoryGridView).setOnItemClickListener(new CategoryItemClickListener(this, target));
        target.styleView = ((View) finder.findRequiredView(source, 2131558717, "field 'mStyleV'"));
        // Same single-lookup pattern again, this time for the style grid.
        View styleGridView = (View) finder.findRequiredView(source, 2131558719, "field 'mStyleGv' and method 'onStyleItemClicked'");
        target.styleGrid = ((GridView) finder.castView(styleGridView, 2131558719, "field 'mStyleGv'"));
        ((AdapterView) styleGridView).setOnItemClickListener(new StyleItemClickListener(this, target));
        ((View) finder.findRequiredView(source, 2131558709, "method 'onSwitchHotSearchClicked'")).setOnClickListener(new SwitchHotSearchClickListener(this, target));
        ((View) finder.findRequiredView(source, 2131558712, "method 'onCategoryMoreClicked'")).setOnClickListener(new CategoryMoreClickListener(this, target));
        ((View) finder.findRequiredView(source, 2131558718, "method 'onStyleMoreClicked'")).setOnClickListener(new StyleMoreClickListener(this, target));
    }

    /**
     * Clears only the fields that inject set. The listeners attached in inject are not removed
     * here.
     */
    public void reset(T target) {
        target.hotSearchView = null;
        target.hotSearchGrid = null;
        target.ageView = null;
        target.ageList = null;
        target.ageDivider = null;
        target.categoryView = null;
        target.categoryGrid = null;
        target.styleView = null;
        target.styleGrid = null;
    }

    /**
     * Adapts a hot search grid item click to the target's onHotKeywordClicked, passing only the
     * clicked position. The parent, the view and the id are not used.
     */
    private static class HotKeywordItemClickListener implements AdapterView.OnItemClickListener {
        final SearchOverviewActivity$$ViewInjector injector;
        /**
         * Activity that receives the forwarded click. It stays referenced for as long as the
         * listener remains on the grid.
         */
        final SearchOverviewActivity target;

        HotKeywordItemClickListener(SearchOverviewActivity$$ViewInjector injector, SearchOverviewActivity target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            target.onHotKeywordClicked(position);
        }
    }

    /**
     * Forwards a category grid position to onCategoryItemClicked, which hands it on to the
     * presenter.
     */
    private static class CategoryItemClickListener implements AdapterView.OnItemClickListener {
        final SearchOverviewActivity$$ViewInjector injector;
        final SearchOverviewActivity target;

        CategoryItemClickListener(SearchOverviewActivity$$ViewInjector injector, SearchOverviewActivity target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            target.onCategoryItemClicked(position);
        }
    }

    /**
     * Forwards a style grid position to onStyleItemClicked. That method indexes the activity's
     * styles list, so the grid position must match the list the style adapter shows.
     */
    private static class StyleItemClickListener implements AdapterView.OnItemClickListener {
        final SearchOverviewActivity$$ViewInjector injector;
        final SearchOverviewActivity target;

        StyleItemClickListener(SearchOverviewActivity$$ViewInjector injector, SearchOverviewActivity target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            target.onStyleItemClicked(position);
        }
    }

    /**
     * ButterKnife's debouncing base class filters clicks that come in quick succession and calls
     * doClick for the ones it lets through. Rapid taps therefore do not each start a refresh.
     */
    private static class SwitchHotSearchClickListener extends DebouncingOnClickListener {
        final SearchOverviewActivity$$ViewInjector injector;
        final SearchOverviewActivity target;

        SwitchHotSearchClickListener(SearchOverviewActivity$$ViewInjector injector, SearchOverviewActivity target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            target.onSwitchHotSearchClicked();
        }
    }

    /**
     * Debounced click that calls onCategoryMoreClicked, which asks the presenter for all goods
     * categories.
     */
    private static class CategoryMoreClickListener extends DebouncingOnClickListener {
        final SearchOverviewActivity$$ViewInjector injector;
        final SearchOverviewActivity target;

        CategoryMoreClickListener(SearchOverviewActivity$$ViewInjector injector, SearchOverviewActivity target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            target.onCategoryMoreClicked();
        }
    }

    /**
     * Debounced click that calls onStyleMoreClicked, which asks the presenter to refresh goods
     * styles.
     */
    private static class StyleMoreClickListener extends DebouncingOnClickListener {
        final SearchOverviewActivity$$ViewInjector injector;
        final SearchOverviewActivity target;

        StyleMoreClickListener(SearchOverviewActivity$$ViewInjector injector, SearchOverviewActivity target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            target.onStyleMoreClicked();
        }
    }
}
