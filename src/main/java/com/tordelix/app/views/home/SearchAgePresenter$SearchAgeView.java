/*
 * View contract for the age screen: takes Category arrays as its data and receives the subcategory
 * the presenter resolved from a tap.
 */
package com.tordelix.app.views.home;

import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.model.Category;
import com.tordelix.app.net.model.Category;

public interface SearchAgePresenter$SearchAgeView extends MvpLceView<Category[]> {
    void onChildCategorySelected(Category.ChildCategory category);
}
