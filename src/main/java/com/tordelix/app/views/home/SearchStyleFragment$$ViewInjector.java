/*
 * ButterKnife binding for SearchStyleFragment: inject finds the style grid in the given view,
 * stores it in the fragment's styleGrid field and sends grid item clicks to onStyleClicked with
 * the clicked position, and reset clears the field again. The fragment calls ButterKnife.inject in
 * onViewCreated, before it builds the adapter, so the grid is already bound when the adapter needs
 * it.
 */
package com.tordelix.app.views.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

public class SearchStyleFragment$$ViewInjector<T extends SearchStyleFragment>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder paramFinder, T target, Object paramObject)
  {
    // findRequiredView fails instead of returning null when the id is absent, and the message
    // names the field and method that need it.
    View view = (View)paramFinder.findRequiredView(paramObject, 2131558415, "field 'mStylesGv' and method 'onItemClicked'");
    target.styleGrid = ((GridView)paramFinder.castView(view, 2131558415, "field 'mStylesGv'"));
    ((AdapterView)view).setOnItemClickListener(new StyleItemClickListener(this, target));
  }

  /**
   * Clears the field so the fragment no longer refers to the old grid.
   */
  public void reset(T target)
  {
    target.styleGrid = null;
  }

  private static class StyleItemClickListener
    implements AdapterView.OnItemClickListener
  {
    final SearchStyleFragment$$ViewInjector injector;
    final SearchStyleFragment target;

    StyleItemClickListener(SearchStyleFragment$$ViewInjector paramSearchStyleFragment$$ViewInjector, SearchStyleFragment paramSearchStyleFragment)
    {
      this.injector = paramSearchStyleFragment$$ViewInjector;
      this.target = paramSearchStyleFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int i, long l)
    {
      // Only the position is forwarded; the clicked view and row id are not used.
      this.target.onStyleClicked(i);
    }
  }
}
