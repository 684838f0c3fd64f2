/*
 * Fragment that shows goods styles in a grid and opens a goods search filtered by style when one
 * is tapped. The presenter delivers the style array through showData, which refills the list
 * shared with the adapter. A tap goes from the injected click listener to onStyleClicked, then to
 * the presenter's selectStyle, and back to showStyle, which starts the search result screen with
 * the style id and name. onResume and onPause mark the start and end of the page for the
 * statistics agent.
 */
package com.tordelix.app.views.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.tordelix.app.mvp.MvpLceFragment;
import com.tordelix.app.net.api.CategoryApi$SearchType;
import com.tordelix.app.net.model.GoodsStyle;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.search.SearchGoodsResultActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchStyleFragment
  extends MvpLceFragment<GoodsStyle[], SearchStylePresenter$SearchStyleView, SearchStylePresenter>
  implements SearchStylePresenter$SearchStyleView
{

  /**
   * Set by the ButterKnife injector, so it cannot be private.
   */
  GridView styleGrid;

  /**
   * Created in onCreate and handed to the adapter in onViewCreated. The adapter reads this same
   * list object, so it is cleared and refilled, never replaced.
   */
  private List<GoodsStyle> styles;

  private SearchStyleFragment$StyleAdapter adapter;

  void onStyleClicked(final int position)
  {
    ((SearchStylePresenter)this.presenter).selectStyle(position);
  }

  @Override
  public void inflateContent(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup)
  {
    paramLayoutInflater.inflate(2130903163, paramViewGroup, true);
  }

  @Override
  public void showStyle(GoodsStyle paramGoodsStyle)
  {
    startActivity(SearchGoodsResultActivity.createIntent(getContext(), CategoryApi$SearchType.STYLE, paramGoodsStyle.getId(), paramGoodsStyle.getName()));
  }

  @Override
  public void showData(GoodsStyle[] styles)
  {
    // Uses the adapter, so it relies on onViewCreated having run; the order of the new array
    // becomes the grid order.
    this.styles.clear();
    this.styles.addAll(Arrays.asList(styles));
    this.adapter.notifyDataSetChanged();
  }

  @Override
  protected SearchStylePresenter createPresenter()
  {
    return new SearchStylePresenter();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.styles = new ArrayList();
  }

  @Override
  public void onPause()
  {
    super.onPause();
    StatisticsAgent.endPage("style");
  }

  @Override
  public void onResume()
  {
    super.onResume();
    StatisticsAgent.startPage("style");
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    ButterKnife.inject(this, paramView);
    // Injection above must come first so styleGrid is non-null here, and the adapter also
    // registers its layout listener on that grid.
    this.adapter = new SearchStyleFragment$StyleAdapter(getContext(), this.styleGrid, this.styles);
    this.styleGrid.setAdapter(this.adapter);
  }

  private static class UnusedEmptyClass
  {
  }

  /**
   * Global layout listener that takes the cell size from the grid's first visible child.
   */
  static class StyleGridLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
  {
    final SearchStyleFragment$StyleAdapter adapter;

    StyleGridLayoutListener(SearchStyleFragment$StyleAdapter paramStyleAdapter)
    {
      this.adapter = paramStyleAdapter;
    }

    // Recomputes the item sizes whenever the width of the grid's cells changes
    @Override
    public void onGlobalLayout()
    {
      // With no children yet there is nothing to measure, so the sizes stay 0.
      if (this.adapter.gridView.getChildCount() > 0)
      {
        int i = this.adapter.gridView.getChildAt(0).getWidth();
        // Comparing with the stored width means the notifyDataSetChanged below runs only when the
        // width actually changes, not on every later layout.
        if (this.adapter.childWidth != i)
        {
          this.adapter.childWidth = i;
          this.adapter.columnWidth = this.adapter.childWidth;
          // Height equals width, so cells are square; for example, a first cell 320 px wide gives
          // a columnWidth and itemHeight of 320.
          this.adapter.itemHeight = this.adapter.columnWidth;
          // The size requested for thumbnails comes from the column width through
          // Utils.getThumbnailSize.
          this.adapter.imageSize = Utils.getThumbnailSize(this.adapter.context, this.adapter.columnWidth);
          this.adapter.notifyDataSetChanged();
        }
      }
    }
  }
}
