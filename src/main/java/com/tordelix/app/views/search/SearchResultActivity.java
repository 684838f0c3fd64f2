/*
 * Shows the goods found for one keyword in a two-column staggered grid, with a header that shows
 * either the result count or an empty-result hint. The presenter, built from the intent's keyword,
 * delivers results through showData. Each result replaces the adapter's list with the presenter's
 * merged page array. Scrolling near the end asks the presenter for the next page. Whenever
 * scrolling stops, the IDs of the visible goods are reported back to the presenter. Item clicks
 * pass the adapter's ID to the presenter, which calls openGoodsDetail with the matching goods.
 */
package com.tordelix.app.views.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.GoodsAdapter;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.SearchGoodsResult;
import com.tordelix.app.views.goods.GoodsDetailActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;
import com.tordelix.app.views.search.SearchResultPresenter.SearchResultView;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;
import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchResultActivity extends MvpLceActivity<SearchGoodsResult, SearchResultView, SearchResultPresenter> implements SearchResultView {

	private String keyword;
	FloatingActionButton backToTopButton;
	private StaggeredGridView gridView;

	private LoadListViewProxy loadListProxy;

	GoodsAdapter adapter;
	private List<Goods> goodsList;
	private View emptyView;
	private TextView emptyTitle;
	private TextView emptyHint;

	/**
	 * Uses the same extra key that onCreate and createSearchPresenter read back.
	 */
	public static Intent createIntent(Context context, String keyword) {
		Intent i = new Intent(context, SearchResultActivity.class);
		i.putExtra("extra.keyword", keyword);
		return i;
	}

	/**
	 * Grid positions include the header row, so positions below headerCount are skipped and the
	 * rest are shifted down to adapter indices. For example, with one header and visible positions
	 * 0 to 5, adapter items 0 to 4 are reported. The set removes duplicate IDs.
	 */
	final void reportVisibleGoods(int firstPosition) {
		int lastPosition = gridView.getLastVisiblePosition();
		int headerCount = gridView.getHeaderViewsCount();
		Set<Integer> goodsIds = new HashSet<Integer>();
		for (int i = Math.max(firstPosition, headerCount); i <= lastPosition; i++) {
			int id = (int) adapter.getItemId(i - headerCount);
			goodsIds.add(id);
		}
		((SearchResultPresenter) presenter).addGoodsIds(goodsIds);
	}

	private void bindListeners() {
		backToTopButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebinds the current list and jumps to the top without fetching new data.
				refreshGoodsList(true);
			}

		});

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The presenter treats this ID as an index into its loaded goods array.
				int goodsId = (int) parent.getAdapter().getItemId(position);
				((SearchResultPresenter) presenter).onGoodsClicked(goodsId);
			}

		});

		loadListProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {

			@Override
			public void onLoadMore() {
				((SearchResultPresenter) presenter).endRefresh();
			}
		});

		loadListProxy.addScrollListener(new OnScrollListener() {

			private int lastFirstVisibleItem = 0;
			private long lastScrollTime = 0;
			private double scrollSpeed = 0;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (lastFirstVisibleItem != firstVisibleItem) {
					long currentTime = System.currentTimeMillis();
					// Approximates items per second from the time between changes of the first
					// visible item. A 200 ms gap gives 5, which is above 4 and resets the adapter.
					// A 500 ms gap gives 2, which releases it. lastScrollTime starts at 0, so the
					// first change always produces a near-zero speed.
					scrollSpeed = 1 / (double) (currentTime - lastScrollTime) * 1000;
					lastFirstVisibleItem = firstVisibleItem;
					lastScrollTime = currentTime;
					if (Math.abs(scrollSpeed) > 4) {
						adapter.reset();
					} else {
						adapter.release();
					}
				}
				// Forwarded on every scroll callback, not only when the first item changes, so the
				// button can track the position.
				backToTopButton.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Reports visible goods only when scrolling stops, which avoids a report on every
				// fling frame.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					reportVisibleGoods(0);
					adapter.release();
				}
			}

		});
	}

	@Override
	public void openGoodsDetail(Goods goods) {
		Intent i = GoodsDetailActivity.createIntentById(this, goods.getId(), goods.getName());
		// Adds FLAG_ACTIVITY_NEW_TASK to the intent that opens the goods detail screen.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	public void showSearchResult(SearchGoodsResult goodsResult) {
		showResultCount(goodsResult.getCount());
		// The result holds every page merged so far, so the list is replaced rather than appended
		// to.
		goodsList.clear();
		goodsList.addAll(Arrays.asList(goodsResult.getGoodses()));
		adapter.notifyDataSetChanged();
		// Report for displayed goods ids
		gridView.postDelayed(new Runnable() {

			@Override
			public void run() {
				reportVisibleGoods(0);
			}
		}, 100);
	}

	@Override
	public void showData(SearchGoodsResult data) {
		SearchGoodsResult goodsResult = (SearchGoodsResult) data;
		showSearchResult(goodsResult);
	}
	
	/**
	 * Clearing the list and notifying, then restoring it and notifying again, makes the grid
	 * rebind every item with unchanged data.
	 */
	public void refreshGoodsList(boolean scrollToTop) {
		List<Goods> refreshGoodses = new ArrayList<Goods>();
		refreshGoodses.addAll(goodsList);
		goodsList.clear();
		adapter.notifyDataSetChanged();
		goodsList.addAll(refreshGoodses);
		adapter.notifyDataSetChanged();
		if (scrollToTop) {
			gridView.setSelection(0);
		}
	}

	@Override
	protected SearchResultPresenter createPresenter() {
		return createSearchPresenter();
	}

	public void showResultCount(int count) {
		// A count of zero or less shows the empty title and a hint that includes the keyword.
		// Otherwise the title shows the count and the hint is hidden.
		if (count <= 0) {
			emptyTitle.setText(R.string.search_goods_empty_title);
			emptyHint.setText(getString(R.string.search_goods_empty_hint, keyword));
			emptyHint.setVisibility(View.VISIBLE);
		} else {
			emptyTitle.setText(getString(R.string.search_goods_empty_count, Integer.valueOf(count)));
			emptyHint.setVisibility(View.GONE);
		}
	}

	@Override
	public void enableLoadMore() {
		loadListProxy.showIdle();
	}

	@Override
	public void showNoMore() {
		loadListProxy.showEnd();
	}

	/**
	 * Protected so that subclasses can build a different presenter. The keyword comes from the
	 * intent extra.
	 */
	protected SearchResultPresenter createSearchPresenter() {
		String keyword = getIntent().getStringExtra("extra.keyword");
		return new SearchResultPresenter(keyword);
	}

	@Override
	protected void onTitleBackClick() {
		super.onBackPressed();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarEnabled(true);
		setContentView(R.layout.activity_goods_list);
		keyword = getIntent().getStringExtra("extra.keyword");
		setTitle(keyword);
		setTitleBadge(R.drawable.ic_home_goods_badge, R.drawable.icon_shape_white_bg_circle);
		setTitleIcon(R.drawable.icon_search_white, R.drawable.icon_shape_white_bg_circle);

		backToTopButton = (FloatingActionButton) findViewById(R.id.btn_back_to_top);
		gridView = (StaggeredGridView) findViewById(R.id.sgv_goods);
		loadListProxy = new LoadListViewProxy(gridView);
		loadListProxy.setThreshold(6);

		View headerView = LayoutInflater.from(this).inflate(R.layout.item_empty, gridView, false);
		emptyView = headerView.findViewById(R.id.rl_empty_root);
		emptyTitle = (TextView) headerView.findViewById(R.id.tv_empty);
		emptyHint = (TextView) headerView.findViewById(R.id.tv_empty_hint);
		// The header is added as non-selectable, so taps on the count or empty message are not
		// treated as item clicks.
		gridView.addHeaderView(headerView, null, false);

		goodsList = new ArrayList<Goods>();
		adapter = new GoodsAdapter(this, goodsList);
		adapter.setColumns(2);
		gridView.setAdapter(adapter);
		// The button appears once the grid scrolls past eight items below the header, which is
		// position 9 when there is one header.
		backToTopButton.setFirstShowPosition(gridView.getHeaderViewsCount() + 8);

		bindListeners();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics SDK can track this screen's sessions.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onTitleRightClick() {
		startActivity(TabTordelixActivity.createIntent(this, HomeTab.HOME, false));
	}
}
