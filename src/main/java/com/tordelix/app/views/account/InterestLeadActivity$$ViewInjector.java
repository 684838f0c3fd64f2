package com.tordelix.app.views.account;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

public class InterestLeadActivity$$ViewInjector<T extends InterestLeadActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // Both views are required. A layout missing either id fails injection with the quoted field or
    // method name.
    target.interestGrid = ((GridView)finder.castView((View)finder.findRequiredView(source, 2131558610, "field 'gvInterests'"), 2131558610, "field 'gvInterests'"));
    View view = (View)finder.findRequiredView(source, 2131558611, "method 'onDoneClicked'");
    view.setOnClickListener(new InterestLeadActivity$$ViewInjector$1(this, target));
  }
  
  /**
   * Only the grid field is cleared; the click listener stays on its view.
   */
  public void reset(T target)
  {
    target.interestGrid = null;
  }
}
