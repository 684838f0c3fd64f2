/*
 * Binds UserInfoActivity's views and click handlers. inject looks up each view by id in the
 * source, casts four of them into the activity's package-private fields, and attaches a debouncing
 * listener to seven views that forwards the click to the matching activity method. reset clears
 * the four field references. inject needs the activity's layout to be in place first, because
 * findRequiredView throws when an id is not found, and its message includes the description
 * string.
 */
package com.tordelix.app.views.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class UserInfoActivity$$ViewInjector<T extends UserInfoActivity>
  implements Injector<T>
{
  public void inject(Finder finder, T target, Object source)
{
    // One local is reused for every lookup. The avatar lookup serves both the ivAvatar field and
    // the onAvatarClicked listener, so that view is found only once.
    View view;
    // The description string appears only in the exception message when the view is missing or has
    // the wrong type. It has no effect on the binding itself.
    view = (View)finder.findRequiredView(source, 2131558554, "field 'ivAvatar' and method 'onAvatarClicked'");
    target.avatarView = ((ImageView)finder.castView(view, 2131558554, "field 'ivAvatar'"));
    // Each listener gets the injector and the target. Only the target is used when a click
    // arrives.
    view.setOnClickListener(new AvatarClickListener(this, target));
    target.nameView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131558781, "field 'edtName'"), 2131558781, "field 'edtName'"));
    target.passwordTitleView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131558783, "field 'tvPasswordTitle'"), 2131558783, "field 'tvPasswordTitle'"));
    target.rankView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131558787, "field 'tvRank'"), 2131558787, "field 'tvRank'"));
    ((View)finder.findRequiredView(source, 2131558779, "method 'onChangeAvatarClicked'"))
      .setOnClickListener(new ChangeAvatarClickListener(this, target));
    view = (View)finder.findRequiredView(source, 2131558782, "method 'onPasswordClicked'");
    view.setOnClickListener(new PasswordClickListener(this, target));
    view = (View)finder.findRequiredView(source, 2131558784, "method 'onVerifyIndentityClicked'");
    view.setOnClickListener(new VerifyIdentityClickListener(this, target));
    view = (View)finder.findRequiredView(source, 2131558785, "method 'onFillInfoClicked'");
    view.setOnClickListener(new FillInfoClickListener(this, target));
    view = (View)finder.findRequiredView(source, 2131558786, "method 'onRankClicked'");
    view.setOnClickListener(new RankClickListener(this, target));
    view = (View)finder.findRequiredView(source, 2131558593, "method 'onSaveClicked'");
    view.setOnClickListener(new SaveClickListener(this, target));
  }

  /**
   * Clears only the four view fields. The click listeners stay attached to their views and keep
   * their references to the target activity.
   */
  public void reset(T target)
  {
    target.avatarView = null;
    target.nameView = null;
    target.passwordTitleView = null;
    target.rankView = null;
  }

  /**
   * DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so one burst of
   * taps opens the image viewer once.
   */
  private static class AvatarClickListener extends DebouncingOnClickListener {
    final UserInfoActivity$$ViewInjector injector;
    final UserInfoActivity activity;

    AvatarClickListener(UserInfoActivity$$ViewInjector injector, UserInfoActivity activity)
    {
      this.injector = injector;
      this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
      // The clicked view is ignored and the call goes straight to the activity.
      activity.onAvatarClicked();
    }
  }

  /**
   * Forwards taps to onChangeAvatarClicked, which opens the gallery picker.
   */
  private static class ChangeAvatarClickListener extends DebouncingOnClickListener {
    final UserInfoActivity$$ViewInjector injector;
    final UserInfoActivity activity;

    ChangeAvatarClickListener(UserInfoActivity$$ViewInjector injector, UserInfoActivity activity)
    {
      this.injector = injector;
      this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
      activity.onChangeAvatarClicked();
    }
  }

  /**
   * Forwards taps to onPasswordClicked, which lets the presenter choose between the set-password
   * and change-password screens.
   */
  private static class PasswordClickListener extends DebouncingOnClickListener {
    final UserInfoActivity$$ViewInjector injector;
    final UserInfoActivity activity;

    PasswordClickListener(UserInfoActivity$$ViewInjector injector, UserInfoActivity activity)
    {
      this.injector = injector;
      this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
      activity.onPasswordClicked();
    }
  }

  /**
   * The spelling onVerifyIndentityClicked must match the activity's method name exactly, or this
   * class will not compile.
   */
  private static class VerifyIdentityClickListener extends DebouncingOnClickListener {
    final UserInfoActivity$$ViewInjector injector;
    final UserInfoActivity activity;

    VerifyIdentityClickListener(UserInfoActivity$$ViewInjector injector, UserInfoActivity activity)
    {
      this.injector = injector;
      this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
      activity.onVerifyIndentityClicked();
    }
  }

  /**
   * Forwards taps to onFillInfoClicked, which opens FillUserInfoActivity.
   */
  private static class FillInfoClickListener extends DebouncingOnClickListener {
    final UserInfoActivity$$ViewInjector injector;
    final UserInfoActivity activity;

    FillInfoClickListener(UserInfoActivity$$ViewInjector injector, UserInfoActivity activity)
    {
      this.injector = injector;
      this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
      activity.onFillInfoClicked();
    }
  }

  /**
   * Forwards taps to onRankClicked, which opens RankActivity.
   */
  private static class RankClickListener extends DebouncingOnClickListener {
    final UserInfoActivity$$ViewInjector injector;
    final UserInfoActivity activity;

    RankClickListener(UserInfoActivity$$ViewInjector injector, UserInfoActivity activity)
    {
      this.injector = injector;
      this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
      activity.onRankClicked();
    }
  }

  /**
   * The save tap is debounced like the others. Repeat taps inside the filter window do not start a
   * second save request.
   */
  private static class SaveClickListener extends DebouncingOnClickListener {
    final UserInfoActivity$$ViewInjector injector;
    final UserInfoActivity activity;

    SaveClickListener(UserInfoActivity$$ViewInjector injector, UserInfoActivity activity)
    {
      this.injector = injector;
      this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
      activity.onSaveClicked();
    }
  }
}
