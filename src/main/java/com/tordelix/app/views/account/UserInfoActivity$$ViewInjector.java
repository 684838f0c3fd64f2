package com.tordelix.app.views.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

/**
 * Binds UserInfoActivity's view fields and click handlers to ids in its layout. Every lookup is
 * required, so a layout lacking any of these ids fails during injection instead of leaving a null
 * field.
 */
public class UserInfoActivity$$ViewInjector<T extends UserInfoActivity>
  implements Injector<T>
{
  public void inject(Finder finder, T target, Object source)
{
    View view;
    // The avatar id serves both the avatarView field and the click listener, so one lookup is
    // reused for both.
    view = (View)finder.findRequiredView(source, 2131558554, "field 'ivAvatar' and method 'onAvatarClicked'");
    target.avatarView = ((ImageView)finder.castView(view, 2131558554, "field 'ivAvatar'"));
    view.setOnClickListener(new UserInfoActivity$$ViewInjector$1(this, target));
    target.nameView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131558781, "field 'edtName'"), 2131558781, "field 'edtName'"));
    target.passwordTitleView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131558783, "field 'tvPasswordTitle'"), 2131558783, "field 'tvPasswordTitle'"));
    target.rankView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131558787, "field 'tvRank'"), 2131558787, "field 'tvRank'"));
    ((View)finder.findRequiredView(source, 2131558779, "method 'onChangeAvatarClicked'"))
      .setOnClickListener(new UserInfoActivity$$ViewInjector$2(this, target));
    view = (View)finder.findRequiredView(source, 2131558782, "method 'onPasswordClicked'");
    view.setOnClickListener(new UserInfoActivity$$ViewInjector$3(this, target));
    view = (View)finder.findRequiredView(source, 2131558784, "method 'onVerifyIndentityClicked'");
    view.setOnClickListener(new UserInfoActivity$$ViewInjector$4(this, target));
    view = (View)finder.findRequiredView(source, 2131558785, "method 'onFillInfoClicked'");
    view.setOnClickListener(new UserInfoActivity$$ViewInjector$5(this, target));
    view = (View)finder.findRequiredView(source, 2131558786, "method 'onRankClicked'");
    view.setOnClickListener(new UserInfoActivity$$ViewInjector$6(this, target));
    view = (View)finder.findRequiredView(source, 2131558593, "method 'onSaveClicked'");
    view.setOnClickListener(new UserInfoActivity$$ViewInjector$7(this, target));
  }

  /**
   * Clears only the four view fields. The click listeners set in inject are not removed.
   */
  public void reset(T target)
  {
    target.avatarView = null;
    target.nameView = null;
    target.passwordTitleView = null;
    target.rankView = null;
  }
}
