/*
 * View contract for the style grid: it shows loaded styles and opens one chosen style.
 */
package com.tordelix.app.views.home;

import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.model.GoodsStyle;

public abstract interface SearchStylePresenter$SearchStyleView
  extends MvpLceView<GoodsStyle[]>
{
  public abstract void showStyle(GoodsStyle paramGoodsStyle);
}
