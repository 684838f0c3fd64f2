/*
 * Shows a grid of goods styles handed in by the caller and opens a style search when one is
 * tapped. newIntent packs the styles array into the intent; onCreate unpacks it into a list,
 * injects the grid and gives both to StyleAdapter, so grid positions match list indexes.
 * StyleAdapter makes cells square once the grid has laid out its first child, and loads cover
 * thumbnails at a size derived from that width. Page statistics for "style" start in onResume and
 * end in onPause.
 */
package com.tordelix.app.views.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.net.api.CategoryApi$SearchType;
import com.tordelix.app.net.model.GoodsStyle;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchStyleActivity extends BaseFragmentActivity {

    static final String EXTRA_STYLES = "extra.styles";

    public static Intent newIntent(Context context, GoodsStyle[] styles) {
        Intent intent = new Intent(context, SearchStyleActivity.class);
        intent.putExtra(EXTRA_STYLES, styles);
        return intent;
    }

    /**
     * Set by the view injector during ButterKnife.inject, so it is null until onCreate reaches
     * that call.
     */
    GridView stylesGrid;

    private SearchStyleActivity.StyleAdapter adapter;

    private List<GoodsStyle> styles;

    /**
     * Called from the injector's click listener with the grid position, which equals the index
     * into styles because the adapter serves this same list in order; starts a style-type search
     * for that style's id and name.
     */
    void onStyleSelected(int position) {
        GoodsStyle style = styles.get(position);
        startActivity(SearchGoodsResultActivity.createIntent(
                getApplicationContext(), CategoryApi$SearchType.STYLE, style.getId(), style.getName()));
    }

    @Override protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_style);
        // Must run after setContentView so the grid can be found, and before the adapter is
        // attached below.
        ButterKnife.inject(this);
        setTitleBadge(R.drawable.search, R.drawable.home_bck);
        setTitle(R.string.search_style_title);

        styles = new ArrayList<GoodsStyle>();
        // Each item is cast to GoodsStyle, so the extra must hold only GoodsStyle items, as
        // newIntent supplies.
        for (Parcelable parcelable : getIntent().getParcelableArrayExtra(EXTRA_STYLES)) {
            styles.add((GoodsStyle)parcelable);
        }

        adapter = new SearchStyleActivity.StyleAdapter(getApplicationContext(), stylesGrid, styles);
        stylesGrid.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsAgent.endPage("style");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsAgent.startPage("style");
    }

    private static class StyleAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater;
        private List<GoodsStyle> styles;
        GridView gridView;
        /**
         * itemWidth, itemHeight and imageSize stay 0 until the first global layout that has a
         * child; getView skips resizing while itemWidth is 0.
         */
        int itemWidth;
        int itemHeight;
        int imageSize;

        int columnWidth;

        public StyleAdapter(Context context, GridView gridView, List<GoodsStyle> styles) {
            this.context = context;
            this.gridView = gridView;
            this.styles = styles;
            inflater = LayoutInflater.from(this.context);
            // Cells are square and sized from the first laid-out child's width
            this.gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override public void onGlobalLayout() {
                            // Runs on every global layout but recomputes only when the first
                            // child's width changes, so a second layout at the same 240 px does
                            // nothing, and the relayout triggered by notifyDataSetChanged does not
                            // start another round.
                            if (StyleAdapter.this.gridView.getChildCount() > 0) {
                                int width = StyleAdapter.this.gridView.getChildAt(0).getWidth();
                                if (columnWidth != width) {
                                    columnWidth = width;
                                    itemWidth = columnWidth;
                                    itemHeight = itemWidth;
                                    // Cell height equals width, so a 240 px column gives 240x240
                                    // cells, and Utils.getImageSize turns that width into the
                                    // thumbnail size.
                                    imageSize = Utils.getImageSize(StyleAdapter.this.context, itemWidth);
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }

        public GoodsStyle getStyle(int position) {
            return styles.get(position);
        }

        @Override public int getCount() {
            return styles.size();
        }

        @Override public Object getItem(int position) {
            return getStyle(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            SearchStyleActivity.StyleAdapter.ViewHolder viewHolder;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_category, parent, false);
                viewHolder = new SearchStyleActivity.StyleAdapter.ViewHolder();
                viewHolder.cover = (ImageView) convertView.findViewById(R.id.listitem_category_cover);
                viewHolder.name = (TextView) convertView.findViewById(R.id.listitem_category_title);
                viewHolder.container = convertView.findViewById(R.id.listitem_category_container);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SearchStyleActivity.StyleAdapter.ViewHolder) convertView.getTag();
            }

            GoodsStyle style = getStyle(position);

            ViewGroup.LayoutParams containerParams = viewHolder.container.getLayoutParams();
            ViewGroup.LayoutParams coverParams = viewHolder.cover.getLayoutParams();
            // Resizes only once a width is known and the cover's height differs, so recycled rows
            // already at itemHeight are left untouched.
            if (itemWidth > 0 && coverParams.height != itemHeight) {
                containerParams.height = itemHeight;
                viewHolder.container.setLayoutParams(containerParams);

                coverParams.height = itemHeight;
                viewHolder.cover.setLayoutParams(coverParams);
            }

            // No thumbnail is requested while the cover height is not a positive size, as in rows
            // built before the first layout pass; the notifyDataSetChanged after sizing binds them
            // again.
            if (coverParams.height > 0) {
                ThumbnailImageViewUtils.display(viewHolder.cover, style.getCover(), imageSize, 0);
            }
            viewHolder.name.setText(style.getName());

            return convertView;
        }

        private static final class ViewHolder {
            ImageView cover;
            TextView name;
            View container;
        }
    }

}
