package com.tordelix.app.views.home;

import android.view.View;
import android.widget.AdapterView;

class SearchStyleFragment$$ViewInjector$1
  implements AdapterView.OnItemClickListener
{
  final SearchStyleFragment$$ViewInjector injector;
  final SearchStyleFragment target;

  SearchStyleFragment$$ViewInjector$1(SearchStyleFragment$$ViewInjector paramSearchStyleFragment$$ViewInjector, SearchStyleFragment paramSearchStyleFragment)
  {
    this.injector = paramSearchStyleFragment$$ViewInjector;
    this.target = paramSearchStyleFragment;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int i, long l)
  {
    // Forwards only the position. The row view and id are ignored, and the adapter's ids equal
    // positions anyway.
    this.target.onStyleClicked(i);
  }
}
