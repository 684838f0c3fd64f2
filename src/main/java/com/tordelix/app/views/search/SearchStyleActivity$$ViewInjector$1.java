package com.tordelix.app.views.search;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener for the styles grid. It forwards only the position and ignores the clicked
 * view and id.
 */
class SearchStyleActivity$$ViewInjector$1 implements AdapterView.OnItemClickListener
{
  final SearchStyleActivity$$ViewInjector injector;
  final SearchStyleActivity activity;

  SearchStyleActivity$$ViewInjector$1(SearchStyleActivity$$ViewInjector injector, SearchStyleActivity activity)
  {
    this.injector = injector;
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.onStyleSelected(position);
  }
}
