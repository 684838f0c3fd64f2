/*
 * Binds the five holder fields for a category row: inject finds each required view by numeric id
 * in the source, casts the four typed ones to their field types and stores the divider as a plain
 * View; reset nulls all five.
 */
package com.tordelix.app.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

// ButterKnife finds this class by the holder's class name plus "$$ViewInjector"
public class JHGoodsCategoryAdapter$ViewHolder$$ViewInjector<T extends JHGoodsCategoryAdapter.ViewHolder> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558565, "field 'ivCover'");
    target.cover = finder.castView(view, 2131558565, "field 'ivCover'");
    view = finder.findRequiredView(source, 2131558555, "field 'tvName'");
    target.name = finder.castView(view, 2131558555, "field 'tvName'");
    view = finder.findRequiredView(source, 2131559080, "field 'tvNum'");
    target.num = finder.castView(view, 2131559080, "field 'tvNum'");
    view = finder.findRequiredView(source, 2131559073, "field 'tvTime'");
    target.time = finder.castView(view, 2131559073, "field 'tvTime'");
    // The divider needs no cast because its holder field is declared as View.
    view = finder.findRequiredView(source, 2131558645, "field 'vDivider'");
    target.divider = view;
  }

  @Override public void reset(T target) {
    target.cover = null;
    target.name = null;
    target.num = null;
    target.time = null;
    target.divider = null;
  }
}
