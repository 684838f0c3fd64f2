/*
 * Binds the ListView with the given resource id to the activity's messageListView field on inject,
 * failing if that view is absent, and sets the field back to null on reset.
 */
package com.tordelix.app.views.message;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class MessageListActivity$$ViewInjector<T extends MessageListActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558577, "field 'lvMessage'");
    target.messageListView = finder.<ListView>castView(view, 2131558577, "field 'lvMessage'");
  }

  @Override public void reset(T target) {
    target.messageListView = null;
  }
}
