/*
 * Binds the goods row holder: inject finds the clickable content container, the cover image, the
 * price text and the name text by numeric id in the source, casting all but content, and reset
 * nulls the same four fields.
 */
package com.tordelix.app.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

// ButterKnife finds this class by the holder's class name plus "$$ViewInjector"
public class JianHuoGoodsAdapter$ViewHolder$$ViewInjector<T extends JianHuoGoodsAdapter.ViewHolder> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // Content stays a plain View because the adapter only sets a click listener and a tag on it.
    view = finder.findRequiredView(source, 2131558553, "field 'vContent'");
    target.content = view;
    view = finder.findRequiredView(source, 2131558565, "field 'ivCover'");
    target.cover = finder.castView(view, 2131558565, "field 'ivCover'");
    view = finder.findRequiredView(source, 2131558617, "field 'tvPrice'");
    target.price = finder.castView(view, 2131558617, "field 'tvPrice'");
    view = finder.findRequiredView(source, 2131558555, "field 'tvName'");
    target.name = finder.castView(view, 2131558555, "field 'tvName'");
  }

  @Override public void reset(T target) {
    target.content = null;
    target.cover = null;
    target.price = null;
    target.name = null;
  }
}
