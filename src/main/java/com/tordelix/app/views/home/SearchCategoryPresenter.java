/*
 * Presenter that holds the category array kept by its base class and maps a group and child
 * position pair to one child category for the attached view. refresh asks the category API for new
 * data, while selection only reads the data already held.
 */
package com.tordelix.app.views.home;

import com.tordelix.app.mvp.MvpLceCachePresenter;
import com.tordelix.app.net.api.CategoryApi;
import com.tordelix.app.net.model.GoodsCategory;

public class SearchCategoryPresenter extends MvpLceCachePresenter<SearchCategoryPresenter$SearchCategoryView, GoodsCategory[]> {

    public SearchCategoryPresenter() {
        // The base class receives a JSON file name and the element array type.
        super("goods_categories.json", GoodsCategory[].class);
    }

    public void selectChildCategory(final int groupPosition, final int childPosition) {
        // Nothing is shown before any data has arrived.
        if (null == data) {
            return;
        }
        if (groupPosition < 0 || groupPosition >= data.length) {
            return;
        }

        final GoodsCategory gc = data[groupPosition];
        // Out-of-range positions at either level are ignored silently; for example, a group with 3
        // children accepts child 0 to 2 only.
        if (childPosition < 0 || childPosition >= gc.getChilds().length) {
            return;
        }

        // A detached view gets no call, so a selection that arrives after teardown is dropped.
        if (isViewAttached()) {
            getView().showChildCategory(gc.getChilds()[childPosition]);
        }
    }

    @Override
    public void refresh() {
        executeRequest(CategoryApi.getCategories(this));
    }
}
