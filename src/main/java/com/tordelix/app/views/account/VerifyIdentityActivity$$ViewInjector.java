/*
 * Binds VerifyIdentityActivity's name and card fields and connects the done button to
 * onDoneClicked through a debouncing listener. reset clears both field references but leaves the
 * listener attached.
 */
package com.tordelix.app.views.account;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class VerifyIdentityActivity$$ViewInjector<T extends VerifyIdentityActivity>
  implements Injector<T>
{
  public void inject(Finder finder, T target, Object source)
{
    // The edtName id is resolved against this activity's own layout, so sharing the id with the
    // profile screen causes no clash.
    target.nameEdit = ((EditText)finder.castView((View)finder.findRequiredView(source, 2131558781, "field 'edtName'"), 2131558781, "field 'edtName'"));
    target.cardEdit = ((EditText)finder.castView((View)finder.findRequiredView(source, 2131558788, "field 'edtCard'"), 2131558788, "field 'edtCard'"));
    ((View)finder.findRequiredView(source, 2131558611, "method 'onDoneClicked'"))
      .setOnClickListener(new DoneClickListener(this, target));
  }

  public void reset(T target)
{
    target.nameEdit = null;
    target.cardEdit = null;
  }

  private static class DoneClickListener extends DebouncingOnClickListener {
    final VerifyIdentityActivity$$ViewInjector injector;
    final VerifyIdentityActivity activity;

    DoneClickListener(VerifyIdentityActivity$$ViewInjector injector, VerifyIdentityActivity activity)
    {
      this.injector = injector;
      this.activity = activity;
    }

    @Override
    public void doClick(View view)
    {
      // Forwards to the activity, where the input is checked before anything is sent.
      activity.onDoneClicked();
    }
  }
}
