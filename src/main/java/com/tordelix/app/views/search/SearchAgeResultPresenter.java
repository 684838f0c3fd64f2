/*
 * Loads a child category's activities page by page through CategoryApi and merges every page into
 * one accumulated result. That result is the inherited data field, read by findProduct,
 * loadProductsFrom and onDataLoaded. refresh restarts from page 1, while endRefresh asks for the
 * base class's currentPage.
 */
package com.tordelix.app.views.search;

import com.tordelix.app.mvp.BaseActivitiesPresenter;
import com.tordelix.app.net.api.CategoryApi;
import com.tordelix.app.net.model.Category;
import com.tordelix.app.net.model.CategoryActivitiesResult;
import com.tordelix.app.net.model.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索年龄分类结果的Presenter
 */
public class SearchAgeResultPresenter extends BaseActivitiesPresenter<SearchAgeResultPresenter$SearchAgeResultView, CategoryActivitiesResult> {

    private Category.ChildCategory category;

    public SearchAgeResultPresenter(Category.ChildCategory category) {
        this.category = category;
    }

    @Override
    public CategoryActivitiesResult mergeData(CategoryActivitiesResult existingData, CategoryActivitiesResult newData) {
        CategoryActivitiesResult results;
        if (existingData == null) {
            results = new CategoryActivitiesResult();
        } else {
            results = existingData;
        }

        if (newData != null) {
            if (existingData == null)
                results.setCount(newData.getCount());

            List<Product> activities = new ArrayList<>();
            activities.addAll(Arrays.asList(results.getActivities()));
            activities.addAll(Arrays.asList(newData.getActivities()));
            results.setActivities(activities.toArray(new Product[activities.size()]));
        }
        return results;
    }

    @Override
    protected Product findProduct(int position) {
        // Returns null before any data is loaded and for any position outside the accumulated
        // array.
        return data != null && position >= 0 && position < data.getActivities().length ? data.getActivities()[position] : null;
    }

    @Override
    public void onDataLoaded(CategoryActivitiesResult data) {
        super.onDataLoaded(data);
        if (isViewAttached()) {
            getView().showCount(this.data.getCount());
        }
    }

    public void loadProductsFrom(int index) {
        if (data != null && index >= 0 && index < data.getActivities().length) {
            // Copies from index to the end, e.g. index 3 of 10 activities yields 7 products; an
            // out-of-range index does nothing.
            Product[] products = Arrays.copyOfRange(data.getActivities(), index, data.getActivities().length);
            if (isViewAttached()) {
                getView().showGoods(products);
            }
        }
    }

    @Override
    public boolean checkLastPage(CategoryActivitiesResult data) {
        // A null or empty page counts as the last page.
        return data == null || data.getActivities().length == 0;
    }

    @Override
    public void refresh() {
        super.refresh();
        executeRequest(CategoryApi.searchCategoryActivities(category, 1, this));
    }

    @Override
    public void endRefresh() {
        super.endRefresh();
        executeRequest(CategoryApi.searchCategoryActivities(category, currentPage, this));
    }

    public Category.ChildCategory getCategory() {
        return category;
    }
}
