/*
 * Binds InterestLeadActivity's views by resource id. inject finds the required grid and the done
 * control inside source and routes the control's clicks to submitInterests. reset clears the grid
 * field. inject must run before interestGrid is used, because onCreate sets its adapter right
 * after calling it.
 */
package com.tordelix.app.views.account;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class InterestLeadActivity$$ViewInjector<T extends InterestLeadActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.interestGrid = ((GridView)finder.castView((View)finder.findRequiredView(source, 2131558610, "field 'gvInterests'"), 2131558610, "field 'gvInterests'"));
    View view = (View)finder.findRequiredView(source, 2131558611, "method 'onDoneClicked'");
    view.setOnClickListener(new DoneClickListener(this, target));
  }
  
  public void reset(T target)
  {
    target.interestGrid = null;
  }

  /**
   * DebouncingOnClickListener filters out near-simultaneous repeat clicks before doClick runs.
   */
  private static class DoneClickListener extends DebouncingOnClickListener {
    final InterestLeadActivity$$ViewInjector injector;
    final InterestLeadActivity target;

    DoneClickListener(InterestLeadActivity$$ViewInjector injector, InterestLeadActivity target) {
      this.injector = injector;
      this.target = target;
    }
  
    @Override
    public void doClick(View view)
    {
      this.target.submitInterests();
    }
  }
}
