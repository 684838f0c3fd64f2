/*
 * Binds FollowWXActivity's views once its layout is set. It looks up the required lead image view
 * and the follow button by id, and sends debounced button clicks to onFollowClicked. reset clears
 * the image field.
 */
package com.tordelix.app.views.task;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class FollowWXActivity$$ViewInjector<T extends FollowWXActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558594, "field 'ivLead'");
    target.ivLead = finder.castView(view, 2131558594, "field 'ivLead'");
    view = finder.findRequiredView(source, 2131558595, "method 'onFollowClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onFollowClicked();
        }
      });
  }

  @Override public void reset(T target) {
    target.ivLead = null;
  }
}
