/*
 * Presenter holding the goods style array kept by its base class. refresh asks the category API
 * for styles, and selectStyle passes one held style to the attached view.
 */
package com.tordelix.app.views.home;

import com.tordelix.app.mvp.MvpLceCachePresenter;
import com.tordelix.app.net.api.CategoryApi;
import com.tordelix.app.net.model.GoodsStyle;

public class SearchStylePresenter
  extends MvpLceCachePresenter<SearchStylePresenter$SearchStyleView, GoodsStyle[]>
{
  public SearchStylePresenter()
  {
    super("goods_styles.json", GoodsStyle[].class);
  }

  public void selectStyle(int paramInt)
  {
    // A missing array, an index outside 0 to length minus 1 or a detached view ends the call with
    // no effect; with 5 styles, index 5 is ignored.
    if ((null == this.data) || (paramInt < 0) || (paramInt >= this.data.length) || (!isViewAttached())) {
      return;
    }
    getView().showStyle(this.data[paramInt]);
  }

  @Override
  public void refresh()
  {
    executeRequest(CategoryApi.getStyles(this));
  }
}
