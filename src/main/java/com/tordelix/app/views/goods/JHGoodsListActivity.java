/*
 * Lists the goods of one category in a grid and keeps it in step with edits made on the detail
 * screen. The presenter pushes the full accumulated array through showData, which refills the
 * adapter's list in place. LoadListViewProxy watches the grid and asks for the next page through
 * LoadMoreListener, and the presenter answers with enableLoadMore or showNoMore. Tapping an item
 * opens the detail screen with request code 100. A RESULT_OK reply goes to the presenter to update
 * or drop that item, and it flags the had and wanted tabs for refresh.
 */
package com.tordelix.app.views.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.tordelix.app.R;
import com.tordelix.app.adapter.JHCategoryGoodsAdapter;
import com.tordelix.app.event.WantHaveEvent;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.api.JianHuoApi;
import com.tordelix.app.net.model.JHGoods;
import com.tordelix.app.net.model.JHGoodsCategory;
import com.tordelix.app.views.home.TabHas;
import com.tordelix.app.views.home.TabWant;
import com.tordelix.app.widget.LoadListViewProxy;
import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JHGoodsListActivity extends MvpLceActivity<JHGoods[], MvpLceLoadView<JHGoods[]>, JHGoodsListPresenter> implements MvpLceLoadView<JHGoods[]>
	{
		HeaderFooterGridView gridView;
		LoadListViewProxy loadProxy;
		JHCategoryGoodsAdapter adapter;
		/**
		 * The adapter's backing list; it is refilled rather than replaced so the adapter keeps
		 * seeing it.
		 */
		private List <JHGoods> goodsList;
		private View emptyView;

		public static Intent newIntent(Context context, JianHuoApi.CategoryType categoryType, JHGoodsCategory category)
			{
				Intent intent = new Intent(context, JHGoodsListActivity.class);
				// The category type is stored as its enum ordinal and rebuilt in
				// createListPresenter, so both sides depend on the same declaration order.
				intent.putExtra("extra.category_type", categoryType.ordinal());
				intent.putExtra("extra.jh_goods_category", category);
				return intent;
			}

		@Override
		public void showData(JHGoods[] goods)
			{
				// An empty array hides the grid and shows the empty-state view, and a non-empty
				// one does the reverse.
				emptyView.setVisibility(goods.length > 0 ? View.GONE : View.VISIBLE);
				gridView.setVisibility(goods.length > 0 ? View.VISIBLE : View.GONE);

				// Measured before the refill, so it is true only when the list was empty before
				// this call, as on the first page.
				boolean onCreate = adapter.getCount() == 0;
				goodsList.clear();
				Collections.addAll(goodsList, goods);
				adapter.notifyDataSetChanged();
				if (onCreate)
					{
						// After 100 ms the proxy is told the grid is idle (scroll state 0), so it
						// reacts as though scrolling had stopped without waiting for a real
						// scroll.
						gridView.postDelayed(new IdleScrollStateRunnable(this), 100);
					}
			}

		@Override
		protected JHGoodsListPresenter createPresenter()
			{
				return createListPresenter();
			}

		@Override
		public void enableLoadMore()
			{
				loadProxy.showIdle();
			}

		@Override
		public void showNoMore()
			{
				loadProxy.showEnd();
			}

		protected JHGoodsListPresenter createListPresenter()
			{
				Intent intent = getIntent();
				int typeOrdinal = intent.getIntExtra("extra.category_type", -1);
				// A missing extra reads as -1 and gives a null category type; an ordinal of 1, for
				// example, maps back to values()[1].
				JianHuoApi.CategoryType categoryType = typeOrdinal == -1 ? null : JianHuoApi.CategoryType.values()[typeOrdinal];
				JHGoodsCategory category = intent.getParcelableExtra("extra.jh_goods_category");
				return new JHGoodsListPresenter(categoryType, category.getId());
			}

		@Override
		protected void onTitleBackClick()
			{
				onBackPressed();
			}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
			{
				// 100 is the request code used when the detail screen is opened, and that screen
				// sets RESULT_OK only after a toggle tap.
				if ((requestCode == 100) && (resultCode == Activity.RESULT_OK))
					{
						JHGoods goods = data.getParcelableExtra("extra.goods");
						((JHGoodsListPresenter) presenter).updateGoods(goods);
						EventBus.getDefault().post(new WantHaveEvent());
						TabWant.refreshOnResume = true;
						TabHas.refreshOnResume = true;
					}
				super.onActivityResult(requestCode, resultCode, data);
			}

		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				JHGoodsCategory category = getIntent().getParcelableExtra("extra.jh_goods_category");

				setContentView(R.layout.activity_jh_goods_list);
				gridView = (HeaderFooterGridView) findViewById(R.id.gridView);

				setTitleIcon(R.drawable.ic_goods_type_has, R.drawable.ic_goods_type_want);
				if (category != null)
					{
						setTitle(category.getName());
					}

				// Inflated with the grid's parent for its layout params but not attached there. It
				// is then added to that parent as a match-parent sibling that starts hidden.
				emptyView = getLayoutInflater().inflate(R.layout.view_item_no_data, (ViewGroup) gridView.getParent(), false);
				((TextView) emptyView.findViewById(R.id.tv_tips)).setText(R.string.jh_goods_list_tips_empty);
				emptyView.setVisibility(View.GONE);
				((ViewGroup) gridView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				                                                                                 ViewGroup.LayoutParams.MATCH_PARENT));

				loadProxy = new LoadListViewProxy(gridView);
				// The proxy works in pages of 12 items.
				loadProxy.setPageSize(12);
				loadProxy.setLoadListener(new LoadMoreListener(this));
				gridView.setOnItemClickListener(new GoodsItemClickListener(this));
				// Created before the adapter, which is handed this same list.
				goodsList = new ArrayList <>();
				adapter = new JHCategoryGoodsAdapter(getContext(), goodsList);
				gridView.setAdapter(adapter);
			}

		/**
		 * Asks the presenter for the next page through endRefresh, which requests the current
		 * page.
		 */
		private static class LoadMoreListener
			implements LoadListViewProxy$OnLoadListener
		{
			final JHGoodsListActivity activity;

			LoadMoreListener(final JHGoodsListActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onLoadMore() {
				((JHGoodsListPresenter) activity.presenter).endRefresh();
			}
		}

		private static class GoodsItemClickListener
			implements AdapterView.OnItemClickListener
		{
			final JHGoodsListActivity activity;

			GoodsItemClickListener(final JHGoodsListActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onItemClick(
				AdapterView<?> parent,
				View view,
				int position,
				long id) {
				// The item id reported by the grid's own adapter, which may wrap the category
				// adapter for headers and footers, is used as the index into the category
				// adapter's goods.
				JHGoods goods = activity.adapter.getGoods((int) parent.getAdapter().getItemId(position));
				Intent intent = JHGoodsDetailActivity.newIntent(activity.getContext(), goods);
				activity.startActivityForResult(intent, 100);
			}
		}

		private static class IdleScrollStateRunnable
			implements Runnable
		{
			final JHGoodsListActivity activity;

			IdleScrollStateRunnable(final JHGoodsListActivity activity) {
				this.activity = activity;
			}

			@Override
			public void run() {
				activity.loadProxy.onScrollStateChanged(activity.gridView, 0);
			}
		}
	}
