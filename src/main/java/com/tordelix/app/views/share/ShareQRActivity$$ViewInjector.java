/*
 * Binds the share screen's views into a ShareQRActivity and connects its tap targets to the
 * activity's actions. inject looks up each view by numeric ID in source and stores ten of them in
 * the target's package-private fields, casting the image views. It also attaches debounced click
 * listeners that call shareMulti, shareToFriends, shareToWeixin and saveImage. It runs through
 * ButterKnife.inject after setContentView, and reset clears the stored fields.
 */
package com.tordelix.app.views.share;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ShareQRActivity$$ViewInjector<T extends ShareQRActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the ID is absent from source, so
    // every view listed here must exist in the inflated layout.
    view = finder.findRequiredView(source, 2131558733, "field 'buttons'");
    target.buttons = view;
    view = finder.findRequiredView(source, 2131558738, "field 'shareContent'");
    target.shareContent = view;
    view = finder.findRequiredView(source, 2131558565, "field 'ivCover'");
    // castView converts the found View to the field's declared type, here ImageView.
    target.ivCover = finder.castView(view, 2131558565, "field 'ivCover'");
    view = finder.findRequiredView(source, 2131558739, "field 'covers'");
    target.covers = view;
    view = finder.findRequiredView(source, 2131558740, "field 'ivCover0'");
    target.ivCover0 = finder.castView(view, 2131558740, "field 'ivCover0'");
    view = finder.findRequiredView(source, 2131558741, "field 'ivCover1'");
    target.ivCover1 = finder.castView(view, 2131558741, "field 'ivCover1'");
    view = finder.findRequiredView(source, 2131558742, "field 'ivCover2'");
    target.ivCover2 = finder.castView(view, 2131558742, "field 'ivCover2'");
    view = finder.findRequiredView(source, 2131558743, "field 'ivCover3'");
    target.ivCover3 = finder.castView(view, 2131558743, "field 'ivCover3'");
    view = finder.findRequiredView(source, 2131558744, "field 'ivQr'");
    target.ivQr = finder.castView(view, 2131558744, "field 'ivQr'");
    view = finder.findRequiredView(source, 2131558737, "field 'btnShareMulti' and method 'onMultiClicked'");
    target.btnShareMulti = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap does
    // not start the multi-image screen twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.shareMulti();
        }
      });
    // The remaining three views are used only for their click listeners and are not kept in
    // fields.
    view = finder.findRequiredView(source, 2131558734, "method 'onFriendsClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.shareToFriends();
        }
      });
    view = finder.findRequiredView(source, 2131558735, "method 'onWeixinClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.shareToWeixin();
        }
      });
    view = finder.findRequiredView(source, 2131558736, "method 'onSaveClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.saveImage();
        }
      });
  }

  /**
   * Nulls only the stored fields; listeners set during inject stay on the views.
   */
  @Override public void reset(T target) {
    target.buttons = null;
    target.shareContent = null;
    target.ivCover = null;
    target.covers = null;
    target.ivCover0 = null;
    target.ivCover1 = null;
    target.ivCover2 = null;
    target.ivCover3 = null;
    target.ivQr = null;
    target.btnShareMulti = null;
  }
}
