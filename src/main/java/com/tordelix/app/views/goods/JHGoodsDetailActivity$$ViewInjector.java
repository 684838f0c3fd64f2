/*
 * Binds the detail screen's views and tap handlers. inject looks up each required view in source
 * by its resource id and casts it into the matching target field. It also attaches a debounced
 * click listener to the has, want and buy views. reset clears the view fields afterwards. Each
 * listener keeps the target and forwards its click straight to the activity's handler method, so
 * those handlers must stay reachable from this package.
 */
package com.tordelix.app.views.goods;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class JHGoodsDetailActivity$$ViewInjector<T extends JHGoodsDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is not in the layout, so every
    // view here must exist in the inflated layout before inject runs.
    view = finder.findRequiredView(source, 2131558612, "field 'ivImage'");
    target.ivImage = finder.castView(view, 2131558612, "field 'ivImage'");
    view = finder.findRequiredView(source, 2131558613, "field 'tvHas' and method 'onHasClicked'");
    target.tvHas = finder.castView(view, 2131558613, "field 'tvHas'");
    // The same view serves as both the tvHas field and the has button, so the listener goes on the
    // view that was just cast.
    view.setOnClickListener(
      new HasClickListener(this, target));
    view = finder.findRequiredView(source, 2131558614, "field 'tvWant' and method 'onWantClicked'");
    target.tvWant = finder.castView(view, 2131558614, "field 'tvWant'");
    view.setOnClickListener(
      new WantClickListener(this, target));
    view = finder.findRequiredView(source, 2131558615, "field 'tvBrand'");
    target.tvBrand = finder.castView(view, 2131558615, "field 'tvBrand'");
    view = finder.findRequiredView(source, 2131558617, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, 2131558617, "field 'tvPrice'");
    view = finder.findRequiredView(source, 2131558616, "field 'tvSource'");
    target.tvSource = finder.castView(view, 2131558616, "field 'tvSource'");
    // This view is only clicked, never stored in a field.
    view = finder.findRequiredView(source, 2131558619, "method 'onToBuyClicked'");
    view.setOnClickListener(
      new ToBuyClickListener(this, target));
  }

  /**
   * Only the fields are cleared; the listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.ivImage = null;
    target.tvHas = null;
    target.tvWant = null;
    target.tvBrand = null;
    target.tvPrice = null;
    target.tvSource = null;
  }

  /**
   * Butter Knife's DebouncingOnClickListener drops taps that come in quick succession and then
   * calls doClick once.
   */
  private static class HasClickListener extends DebouncingOnClickListener {
    final JHGoodsDetailActivity$$ViewInjector injector;
    final JHGoodsDetailActivity target;

    HasClickListener(JHGoodsDetailActivity$$ViewInjector injector, JHGoodsDetailActivity target) {
      this.injector = injector;
      this.target = target;
    }

    @Override
    public void doClick(
      View view) {
      target.onHasClicked();
    }
  }

  private static class WantClickListener extends DebouncingOnClickListener {
    final JHGoodsDetailActivity$$ViewInjector injector;
    final JHGoodsDetailActivity target;

    WantClickListener(JHGoodsDetailActivity$$ViewInjector injector, JHGoodsDetailActivity target) {
      this.injector = injector;
      this.target = target;
    }

    @Override
    public void doClick(
      View view) {
      target.onWantClicked();
    }
  }

  private static class ToBuyClickListener extends DebouncingOnClickListener {
    final JHGoodsDetailActivity$$ViewInjector injector;
    final JHGoodsDetailActivity target;

    ToBuyClickListener(JHGoodsDetailActivity$$ViewInjector injector, JHGoodsDetailActivity target) {
      this.injector = injector;
      this.target = target;
    }

    @Override
    public void doClick(
      View view) {
      target.onToBuyClicked();
    }
  }
}
