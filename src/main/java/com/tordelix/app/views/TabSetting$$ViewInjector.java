/*
 * Binds TabSetting's views and handlers. inject looks up each required view by id, puts one into
 * the tvRank field and attaches listeners that call back into the target. reset undoes the field
 * binding. The target members it touches are package-private, so this class must stay in the same
 * package as TabSetting.
 */
package com.tordelix.app.views;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class TabSetting$$ViewInjector<T extends TabSetting> implements Injector<T> {
  /**
   * findRequiredView takes a description string that names the field or method, so a missing view
   * can be reported by that name; castView converts the found view to the field's type.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    target.tvRank = finder.castView((View) finder.findRequiredView(source, 2131558787, "field 'tvRank'"), 2131558787, "field 'tvRank'");
    ((View) finder.findRequiredView(source, 2131559137, "method 'onUserInfoClicked'")).setOnClickListener(
        new DebouncingOnClickListener() {
          // The debouncing listener lets rapid repeated taps reach onUserInfoClicked once instead
          // of opening the user info screen several times.
          @Override public void doClick(View p0) {
            target.onUserInfoClicked();
          }
        });
    ((AdapterView<?>) finder.findRequiredView(source, 2131559147, "method 'onSettingsItemClicked'")).setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
            // Only the clicked position is forwarded; TabSetting maps it back to a Setting through
            // its adapter.
            target.onSettingsItemClicked(p2);
          }
        });
  }

  /**
   * Only tvRank is cleared; the listeners stay on views that go away with the layout.
   */
  @Override public void reset(T target) {
    target.tvRank = null;
  }
}
