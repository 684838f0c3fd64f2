package com.tordelix.app.views.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;

import butterknife.ButterKnife;

/**
 * Binds the activity's view fields and click handlers; the description strings only appear in the
 * error thrown when a view is missing.
 */
public class SearchOverviewActivity$$ViewInjector<T extends SearchOverviewActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails when the id is absent, so each of these views must exist in the
        // content layout.
        target.hotSearchView = ((View) finder.findRequiredView(source, 2131558708, "field 'mHotSearchV'"));
        View hotSearchGridView = (View) finder.findRequiredView(source, 2131558710, "field 'mHotSearchGv' and method 'onHotItemClicked'");
        // castView checks that the found view is a GridView before the listener is attached to it.
        target.hotSearchGrid = ((GridView) finder.castView(hotSearchGridView, 2131558710, "field 'mHotSearchGv'"));
        ((AdapterView) hotSearchGridView).setOnItemClickListener(new SearchOverviewActivity$$ViewInjector$1(this, target));
        target.ageView = ((View) finder.findRequiredView(source, 2131558714, "field 'mAgeV'"));
        target.ageList = ((ExpandableListView) finder.castView((View) finder.findRequiredView(source, 2131558715, "field 'mAgeElv'"), 2131558715, "field 'mAgeElv'"));
        target.ageDivider = ((View) finder.findRequiredView(source, 2131558716, "field 'mAgeDivider'"));
        target.categoryView = ((View) finder.findRequiredView(source, 2131558711, "field 'mCategoryV'"));
        View categoryGridView = (View) finder.findRequiredView(source, 2131558713, "field 'mCategoryGv' and method 'onCategoryItemClicked'");
        target.categoryGrid = ((GridView) finder.castView(categoryGridView, 2131558713, "field 'mCategoryGv'"));
        ((AdapterView) categoryGridView).setOnItemClickListener(new SearchOverviewActivity$$ViewInjector$2(this, target));
        target.styleView = ((View) finder.findRequiredView(source, 2131558717, "field 'mStyleV'"));
        View styleGridView = (View) finder.findRequiredView(source, 2131558719, "field 'mStyleGv' and method 'onStyleItemClicked'");
        target.styleGrid = ((GridView) finder.castView(styleGridView, 2131558719, "field 'mStyleGv'"));
        ((AdapterView) styleGridView).setOnItemClickListener(new SearchOverviewActivity$$ViewInjector$3(this, target));
        ((View) finder.findRequiredView(source, 2131558709, "method 'onSwitchHotSearchClicked'")).setOnClickListener(new SearchOverviewActivity$$ViewInjector$4(this, target));
        ((View) finder.findRequiredView(source, 2131558712, "method 'onCategoryMoreClicked'")).setOnClickListener(new SearchOverviewActivity$$ViewInjector$5(this, target));
        ((View) finder.findRequiredView(source, 2131558718, "method 'onStyleMoreClicked'")).setOnClickListener(new SearchOverviewActivity$$ViewInjector$6(this, target));
    }

    /**
     * Clears only the view fields; the listeners set in inject stay attached to their views.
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
}
