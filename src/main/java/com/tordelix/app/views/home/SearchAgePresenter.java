/*
 * Loads age categories through a caching base presenter and resolves a tapped group and child
 * index to the subcategory the view should open.
 */
package com.tordelix.app.views.home;

import com.tordelix.app.mvp.MvpLceCachePresenter;
import com.tordelix.app.net.api.CategoryApi;
import com.tordelix.app.net.model.Category;

public class SearchAgePresenter extends MvpLceCachePresenter<SearchAgePresenter$SearchAgeView, Category[]> {
    public SearchAgePresenter() {
        super("categories.json", Category[].class);
    }

    public void openChildCategory(int groupPosition, int childPosition) {
        // Indexes are checked against the presenter's own data, so out-of-range or stale indexes
        // from the view are ignored without any callback.
        if (data != null && groupPosition >= 0 && groupPosition < data.length) {
            Category category = data[groupPosition];
            if (childPosition >= 0 && childPosition < category.getChilds().length) {
                if (isViewAttached()) {
                    getView().onChildCategorySelected(category.getChilds()[childPosition]);
                }
            }
        }
    }

    @Override
    public void refresh() {
        executeRequest(CategoryApi.getClassifies(this));
    }
}
