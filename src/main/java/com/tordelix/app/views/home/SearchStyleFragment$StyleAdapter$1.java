package com.tordelix.app.views.home;

import android.view.ViewTreeObserver;

import com.tordelix.app.util.Utils;

class SearchStyleFragment$StyleAdapter$1
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final SearchStyleFragment$StyleAdapter adapter;

  SearchStyleFragment$StyleAdapter$1(SearchStyleFragment$StyleAdapter paramStyleAdapter)
  {
    this.adapter = paramStyleAdapter;
  }

  // Recomputes the item sizes whenever the width of the grid's cells changes
  @Override
  public void onGlobalLayout()
  {
    // Before any cell is laid out there is no width to measure.
    if (this.adapter.gridView.getChildCount() > 0)
    {
      int i = this.adapter.gridView.getChildAt(0).getWidth();
      // Refreshing only on a change matters, since notifyDataSetChanged triggers another layout
      // and would otherwise loop.
      if (this.adapter.childWidth != i)
      {
        this.adapter.childWidth = i;
        this.adapter.columnWidth = this.adapter.childWidth;
        // Cells are square: a 320px-wide column gives 320px-tall items.
        this.adapter.itemHeight = this.adapter.columnWidth;
        this.adapter.imageSize = Utils.getThumbnailSize(this.adapter.context, this.adapter.columnWidth);
        this.adapter.notifyDataSetChanged();
      }
    }
  }
}
