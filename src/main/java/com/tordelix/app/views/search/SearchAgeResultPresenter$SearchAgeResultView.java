/*
 * View contract for this result screen: besides the inherited load callbacks, it receives the
 * total result count and a slice of products to open.
 */
package com.tordelix.app.views.search;

import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.model.CategoryActivitiesResult;
import com.tordelix.app.net.model.Product;

public interface SearchAgeResultPresenter$SearchAgeResultView
  extends MvpLceLoadView<CategoryActivitiesResult>
{
  public abstract void showCount(int paramInt);
  
  public abstract void showGoods(Product[] paramArrayOfProduct);
}
