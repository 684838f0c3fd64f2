package com.tordelix.app.views.goods;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;

/**
 * Binds the detail screen's views by resource ID and attaches the three click handlers. Every
 * lookup is required, so a layout lacking any of these IDs fails when inject runs.
 */
public class JHGoodsDetailActivity$$ViewInjector<T extends JHGoodsDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558612, "field 'ivImage'");
    target.ivImage = finder.castView(view, 2131558612, "field 'ivImage'");
    view = finder.findRequiredView(source, 2131558613, "field 'tvHas' and method 'onHasClicked'");
    target.tvHas = finder.castView(view, 2131558613, "field 'tvHas'");
    view.setOnClickListener(
      new JHGoodsDetailActivity$$ViewInjector$1(this, target));
    view = finder.findRequiredView(source, 2131558614, "field 'tvWant' and method 'onWantClicked'");
    target.tvWant = finder.castView(view, 2131558614, "field 'tvWant'");
    view.setOnClickListener(
      new JHGoodsDetailActivity$$ViewInjector$2(this, target));
    view = finder.findRequiredView(source, 2131558615, "field 'tvBrand'");
    target.tvBrand = finder.castView(view, 2131558615, "field 'tvBrand'");
    view = finder.findRequiredView(source, 2131558617, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, 2131558617, "field 'tvPrice'");
    view = finder.findRequiredView(source, 2131558616, "field 'tvSource'");
    target.tvSource = finder.castView(view, 2131558616, "field 'tvSource'");
    // This view only gets a click handler; no field keeps it.
    view = finder.findRequiredView(source, 2131558619, "method 'onToBuyClicked'");
    view.setOnClickListener(
      new JHGoodsDetailActivity$$ViewInjector$3(this, target));
  }

  /**
   * Clears the bound fields only; the click listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.ivImage = null;
    target.tvHas = null;
    target.tvWant = null;
    target.tvBrand = null;
    target.tvPrice = null;
    target.tvSource = null;
  }
}
