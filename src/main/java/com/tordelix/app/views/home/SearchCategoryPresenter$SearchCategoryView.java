/*
 * View contract for the category screen: it shows a loaded category array and, on selection, one
 * chosen child category.
 */
package com.tordelix.app.views.home;

import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.GoodsCategory;

public interface SearchCategoryPresenter$SearchCategoryView
  extends MvpLceView<GoodsCategory[]>
{
  void showChildCategory(GoodsCategory.ChildCategory paramChildCategory);
}
