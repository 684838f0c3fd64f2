/*
 * Shows a grid of goods matching a search keyword, with a search field in the title bar prefilled
 * from the intent. A presenter runs the search and calls onGoodsLoaded and onCountChanged, plus
 * the footer and scroll callbacks, while the listeners bound in bindListeners feed user actions
 * back. Loaded goods are written into one list shared with the grid adapter, padded with null
 * cells so the last row is full, and followed by one extra null slot. The visible items' ids are
 * reported to the presenter through markVisibleRange. The column count is measured from the grid
 * when possible and stored so later loads can still use it.
 */
package com.tordelix.app.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.GoodsDetailActivity;
import com.tordelix.app.R;
import com.tordelix.app.adapter.GoodsGridAdapter;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.presenter.SearchGoodsPresenter;
import com.tordelix.app.presenter.SearchGoodsPresenterImpl;
import com.tordelix.app.util.ColumnCountStore;
import com.tordelix.app.util.EventTracker;
import com.tordelix.app.widget.HeaderFooterGridView;
import com.tordelix.app.widget.SearchView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchGoodsActivity extends BaseActivity implements SearchGoodsView {
	SearchView searchView;
	private TextView searchButton;
    
	HeaderFooterGridView goodsGrid;
    private View resultContainer;
	private TextView countView;
	private TextView recommendView;
    
    private List goods;
	GoodsGridAdapter goodsAdapter;
	
	SearchGoodsPresenter presenter;

	private View titleView;
	
	/**
	 * Set to true by loadNextPage and cleared by resetScroll.
	 */
	boolean loadingMore = false;
    
    /**
     * Unlike positions, what is reported here is the adapter's item id for each visible position
     * from first to last inclusive, each cast to int.
     */
    final void markVisibleRange(final int first) {
        int last = goodsGrid.getLastVisiblePosition();
        Set indexes = new HashSet();
        for (int i = first; i <= last; i ++) {
            indexes.add((int) goodsAdapter.getItemId(i));
        }
        presenter.onItemsVisible(indexes);
    }
	
	public static Intent newIntent(Context context, String keyword) {
        Intent intent = new Intent(context, SearchGoodsActivity.class);
        intent.putExtra("extra.keyword", keyword);
        return intent;
    }

    private void bindListeners() {
        searchView.setOnSearchListener(new GoodsSearchListener(this));
        searchButton.setOnClickListener(new GoodsSearchClickListener(this));
        goodsGrid.setOnItemClickListener(new GoodsItemClickListener(this));
        goodsAdapter.setListener(new GoodsAdapterListener(this));
        goodsGrid.setOnScrollListener(new GoodsScrollListener(this));
        netErrorView.setOnNetErrorListener(new GoodsNetErrorListener(this));
    }

    @Override
    protected void onBackButtonClick() {
        super.onBackPressed();
    }

    @Override
    public void openGoodsDetail(Goods goods) {
		Intent intent = GoodsDetailActivity.createIntentById(this, goods.getId(), goods.getTitle());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
    }

    /**
     * Example: 7 goods in 3 columns leave a remainder of 1, so 2 nulls are added to fill the row
     * (9 entries), then one more null makes 10. If no column count is available, only the trailing
     * null is added.
     */
    @Override
    public void onGoodsLoaded(List goods) {
        this.goods.clear();
        this.goods.addAll(goods);
        
        // A measured count above zero is saved; when the grid cannot report one yet, the last
        // saved value is used instead.
        int spanCount = EventTracker.getNumColumns(goodsGrid);
        if (spanCount > 0) {
            ColumnCountStore.save(this, spanCount);
        } else {
            spanCount = ColumnCountStore.load(this);
        }
        
        // pad the last row with empty cells, then append one more slot
        if (spanCount > 0) {
            int remainder = this.goods.size() % spanCount;
            if (remainder > 0) {
                for (int i = 0; i < spanCount - remainder; i ++) {
                    this.goods.add(null);
                }
            }
        }
        // This trailing slot is added whether or not the last row was padded.
        this.goods.add(null);
        
        goodsAdapter.notifyDataSetChanged();
        // The task runs 100 ms later, after the refresh has had time to reach the grid.
        goodsGrid.postDelayed(new LoadingResetTask(this), 100);
        if (this.goods.size() > 0) {
            // A global layout listener is added on each load, so it runs once the grid has been
            // laid out again.
            goodsGrid.getViewTreeObserver().addOnGlobalLayoutListener(new GoodsLayoutListener(this));
        }
    }

    @Override
    public void onCountChanged(int count) {
        if (count <= 0) {
            countView.setText(R.string.search_goods_count_empty);
            // The recommendation quotes the text now in the search field, which may differ from
            // the keyword the screen was opened with.
            recommendView.setText(getString(R.string.search_goods_count_empty_recommend, searchView.getText().toString()));
            recommendView.setVisibility(View.VISIBLE);
        } else {
            countView.setText(getString(R.string.search_goods_count, count));
            recommendView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadFirstPage() {
        // Loading the first page and reloading it set the same footer state, 1; only loadNextPage
        // uses 4.
        goodsAdapter.setFooterState(1);
    }

    @Override
    public void reloadFirstPage() {
        goodsAdapter.setFooterState(1);
    }

    @Override
    public void loadNextPage() {
        loadingMore = true;
        goodsAdapter.setFooterState(4);
    }

    @Override
    public void resetScroll() {
        loadingMore = false;
        // Clears the paging flag and scrolls the grid back to its first row.
        goodsGrid.setSelection(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_search_goods);
        
        String keyword = getIntent().getStringExtra("extra.keyword");

        // The title bar is inflated with the application context wrapped in the app theme. The
        // keyword extra is required, because its length is read to put the cursor at the end.
        titleView = LayoutInflater.from(new ContextThemeWrapper(getApplicationContext(), R.style.AppBaseTheme)).inflate(R.layout.layout_category_title, null);
        searchButton = (TextView) titleView.findViewById(R.id.tv_search);
        searchView = (SearchView) titleView.findViewById(R.id.edt_search);
        searchView.setText(keyword);
        searchView.setSelection(keyword.length());
        setTitleContent(titleView);
        
        setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);

        goodsGrid = (HeaderFooterGridView) findViewById(R.id.gv_goods);
        View header = LayoutInflater.from(this).inflate(R.layout.layout_search_header, goodsGrid, false);
        resultContainer = header.findViewById(R.id.lly_search_result);
        countView = (TextView) header.findViewById(R.id.text1);
        recommendView = (TextView) header.findViewById(R.id.text2);
        // The header is added before setAdapter and is non-selectable, so it shows the count
        // without acting as a goods cell.
        goodsGrid.addHeaderView(header, null, false);
        
        goods = new ArrayList();
        
        // The adapter gets the same list that onGoodsLoaded fills in place, and its footer is
        // turned on for paging states.
        goodsAdapter = new GoodsGridAdapter(this, goods, goodsGrid);
        goodsAdapter.setFooterEnabled(true);
        goodsGrid.setAdapter(goodsAdapter);

        // Listeners are bound before the presenter exists, and load is the last step, after every
        // view is ready.
        bindListeners();

        presenter = new SearchGoodsPresenterImpl(getApplicationContext(), this, keyword);
        presenter.load();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }
}
