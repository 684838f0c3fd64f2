/*
 * Grid adapter that shows goods styles as square cells, each with a cover thumbnail and a name. It
 * reads the list it was given directly, so changes the fragment makes to that list appear after
 * notifyDataSetChanged. Cell size starts unknown: the layout listener registered in the
 * constructor fills in columnWidth, itemHeight and imageSize from the first measured cell and then
 * refreshes the grid.
 */
package com.tordelix.app.views.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.net.model.GoodsStyle;
import com.tordelix.app.util.ThumbnailImageViewUtils;

import java.util.List;

class SearchStyleFragment$StyleAdapter
  extends BaseAdapter
{
  Context context;
  /**
   * These size fields are package-visible so the layout listener can write them, and they stay 0
   * until the first measured layout.
   */
  int columnWidth;
  GridView gridView;
  int childWidth;
  int imageSize;
  private List<GoodsStyle> styles;
  private LayoutInflater inflater;
  int itemHeight;

  public SearchStyleFragment$StyleAdapter(Context paramContext, GridView paramGridView, List<GoodsStyle> paramList)
  {
    this.context = paramContext;
    this.gridView = paramGridView;
    this.styles = paramList;
    this.inflater = LayoutInflater.from(this.context);
    this.gridView.getViewTreeObserver().addOnGlobalLayoutListener(new SearchStyleFragment.StyleGridLayoutListener(this));
  }

  public GoodsStyle getStyle(int paramInt)
  {
    return (GoodsStyle)this.styles.get(paramInt);
  }

  @Override
  public int getCount()
  {
    return this.styles.size();
  }

  @Override
  public Object getItem(int paramInt)
  {
    return getStyle(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    // Positions double as ids, so an id does not follow its style when the list changes.
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    SearchStyleFragment$StyleAdapter$ViewHolder holder;
    // A null convertView means a new cell, while recycled cells carry their holder as the tag.
    if (paramView == null)
    {
      paramView = this.inflater.inflate(2130903190, paramViewGroup, false);
      holder = new SearchStyleFragment$StyleAdapter$ViewHolder();
      holder.cover = ((ImageView)paramView.findViewById(2131558565));
      holder.name = ((TextView)paramView.findViewById(2131558555));
      holder.container = paramView.findViewById(2131558930);
      paramView.setTag(holder);
    }
    else
    {
      holder = (SearchStyleFragment$StyleAdapter$ViewHolder)paramView.getTag();
    }
    GoodsStyle style = getStyle(paramInt);
    ViewGroup.LayoutParams localLayoutParams = holder.container.getLayoutParams();
    ViewGroup.LayoutParams layoutParams = holder.cover.getLayoutParams();
    // Before the first layout columnWidth is 0 and cells keep their XML size. After it, a cell
    // whose cover height is not yet itemHeight, for example 0 against 320, gets both container and
    // cover resized to itemHeight.
    if ((this.columnWidth > 0) && (layoutParams.height != this.itemHeight))
    {
      localLayoutParams.height = this.itemHeight;
      holder.container.setLayoutParams(localLayoutParams);
      layoutParams.height = this.itemHeight;
      holder.cover.setLayoutParams(layoutParams);
    }
    // The thumbnail loads only once a positive height is set. A zero height or a negative
    // match/wrap height skips the load until the refresh that follows measuring.
    if (layoutParams.height > 0) {
      ThumbnailImageViewUtils.loadImage(holder.cover, style.getCover(), this.imageSize, 0);
    }
    holder.name.setText(style.getName());
    return paramView;
  }
}
