/*
 * Binds SearchStyleActivity's grid with ButterKnife: inject looks up the required view, stores it
 * as stylesGrid and routes its item clicks to onStyleSelected, while reset clears the field again.
 */
package com.tordelix.app.views.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

public class SearchStyleActivity$$ViewInjector<T extends SearchStyleActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View view = (View)finder.findRequiredView(source, 2131558415, "field 'mStylesGv' and method 'onItemClicked'");
    target.stylesGrid = ((GridView)finder.castView(view, 2131558415, "field 'mStylesGv'"));
    ((AdapterView)view).setOnItemClickListener(new StyleItemClickListener(this, target));
  }

  public void reset(T target)
  {
    target.stylesGrid = null;
  }

  private static class StyleItemClickListener implements AdapterView.OnItemClickListener
  {
    final SearchStyleActivity$$ViewInjector injector;
    final SearchStyleActivity activity;

    StyleItemClickListener(SearchStyleActivity$$ViewInjector injector, SearchStyleActivity activity)
    {
      this.injector = injector;
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // position indexes the activity's styles list, which backs the grid's adapter in the same
      // order.
      this.activity.onStyleSelected(position);
    }
  }
}
