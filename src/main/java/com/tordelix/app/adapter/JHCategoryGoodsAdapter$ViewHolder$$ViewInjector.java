/*
 * Binds the holder's cover image: inject finds the required view by its numeric id in the source
 * and casts it into cover, and reset clears that field again.
 */
package com.tordelix.app.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

// ButterKnife finds this class by the holder's class name plus "$$ViewInjector"
public class JHCategoryGoodsAdapter$ViewHolder$$ViewInjector<T extends JHCategoryGoodsAdapter.ViewHolder> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // The description string only appears in the error findRequiredView raises when the view is
    // missing.
    view = finder.findRequiredView(source, 2131558565, "field 'ivCover'");
    target.cover = finder.castView(view, 2131558565, "field 'ivCover'");
  }

  @Override public void reset(T target) {
    target.cover = null;
  }
}
