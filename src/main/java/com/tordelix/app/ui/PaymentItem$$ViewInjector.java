/*
 * Binds the five views of a PaymentItem by resource id from the given source and assigns them to
 * its fields. reset sets every field back to null. Each lookup is required, so a missing view
 * fails with the quoted field name.
 */
package com.tordelix.app.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class PaymentItem$$ViewInjector<T extends PaymentItem> implements Injector<T> {
  /**
   * Each view is found in source by id and then cast to the field's type; the quoted text names
   * the field in any error.
   */
  @Override public void inject(Finder finder, T target, Object source) {
    target.iconView = finder.castView((View) finder.findRequiredView(source, 2131558949, "field 'ivIcon'"), 2131558949, "field 'ivIcon'");
    target.nameView = finder.castView((View) finder.findRequiredView(source, 2131558555, "field 'tvName'"), 2131558555, "field 'tvName'");
    target.messageView = finder.castView((View) finder.findRequiredView(source, 2131558545, "field 'tvMsg'"), 2131558545, "field 'tvMsg'");
    target.descriptionView = finder.castView((View) finder.findRequiredView(source, 2131558969, "field 'tvDesc'"), 2131558969, "field 'tvDesc'");
    target.checkIcon = finder.castView((View) finder.findRequiredView(source, 2131558932, "field 'ivCheck'"), 2131558932, "field 'ivCheck'");
  }

  /**
   * Nulls the same five fields that inject assigns.
   */
  @Override public void reset(T target) {
     target.iconView = null;
     target.nameView = null;
     target.messageView = null;
     target.descriptionView = null;
     target.checkIcon = null;
  }
}
