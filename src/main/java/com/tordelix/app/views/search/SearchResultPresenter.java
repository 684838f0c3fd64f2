/*
 * Loads search results for one keyword page by page through the goods-list base presenter.
 * refresh() requests page 1, and endRefresh() requests the base class's currentPage. Each response
 * is folded into the stored result by mergeData, and an empty page marks the end of the list.
 * Clicks arrive as indices into the merged goods array and open the detail screen when the view is
 * attached.
 */
package com.tordelix.app.views.search;

import com.android.volley.Request;
import com.tordelix.app.mvp.BaseGoodsesPresenter;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.api.CategoryApi;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.SearchGoodsResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResultPresenter extends BaseGoodsesPresenter<SearchResultPresenter.SearchResultView, SearchGoodsResult> {

	private String keyword;

	public SearchResultPresenter(String keyword) {
		this.keyword = keyword;
	}

	@Override
	protected Goods findGoods(int goodsId) {
		// goodsId is treated as a position in the merged array, and out-of-range values return
		// null.
		if (data != null && goodsId >= 0 && goodsId < ((SearchGoodsResult) data).getGoodses().length) {
			return ((SearchGoodsResult) data).getGoodses()[goodsId];
		} else {
			return null;
		}
	}

	/**
	 * The first page supplies the total count. Later pages only append goods, and the saved result
	 * itself is updated. For example, saved with 20 goods and a count of 57, plus 20 new goods,
	 * gives 40 goods and a count that stays at 57.
	 */
	public SearchGoodsResult mergeResults(SearchGoodsResult saved, SearchGoodsResult newData) {
		SearchGoodsResult merge;
		if (saved == null) {
			merge = new SearchGoodsResult();
			Goods[] goodsList = {};
			merge.setGoodses(goodsList);
		} else {
			merge = saved;
		}
		if (newData != null) {
			if (saved == null) {
				merge.setCount(newData.getCount());
			}
			List<Goods> goodsList = new ArrayList<Goods>();
			goodsList.addAll(Arrays.asList(merge.getGoodses()));
			goodsList.addAll(Arrays.asList(newData.getGoodses()));
			merge.setGoodses(goodsList.toArray(new Goods[goodsList.size()]));
		}
		return merge;
	}

	@Override
	public SearchGoodsResult mergeData(SearchGoodsResult saved, SearchGoodsResult newData) {
		return mergeResults((SearchGoodsResult) saved, (SearchGoodsResult) newData);
	}

	public boolean isEmptyResult(SearchGoodsResult data) {
		return data == null || data.getGoodses().length == 0;
	}

	public void onGoodsClicked(int goodsId) {
		if (data != null && goodsId >= 0 && goodsId < ((SearchGoodsResult) data).getGoodses().length) {
			Goods goods = ((SearchGoodsResult) data).getGoodses()[goodsId];
			if (isViewAttached()) {
				((SearchResultView) getView()).openGoodsDetail(goods);
			}
		}
	}

	@Override
	public boolean checkLastPage(SearchGoodsResult data) {
		return isEmptyResult((SearchGoodsResult) data);
	}

	@Override
	public void refresh() {
		super.refresh();
		// Always restarts at page 1 after the base refresh.
		Request<?> request = CategoryApi.searchGoodsByKeyword(keyword, 1, this);
		executeRequest(request);
	}

	@Override
	public void endRefresh() {
		super.endRefresh();
		Request<?> request = CategoryApi.searchGoodsByKeyword(keyword, currentPage, this);
		executeRequest(request);
	}

	public static interface SearchResultView extends MvpLceLoadView<SearchGoodsResult> {
		public void openGoodsDetail(Goods goods);
	}

}
