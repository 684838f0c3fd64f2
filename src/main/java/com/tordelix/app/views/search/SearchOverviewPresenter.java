/*
 * Backs the search overview screen by loading a hot-keyword list through the cached base
 * presenter, plus three side lists: categories, search categories and goods styles. onStart first
 * fills any list still null from its JSON cache file and shows it, then lets the base class
 * continue. refresh() fetches all four lists, while pullToRefresh() fetches only the keywords and
 * turns caching off for that pass. Each successful side request stores its array in a field, shows
 * it and rewrites its cache file, and these fields are what showCategory, showAllGoodsCategories
 * and refreshGoodsStyles later read.
 */
package com.tordelix.app.views.search;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpLceCachePresenter;
import com.tordelix.app.net.api.CategoryApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.Category;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.GoodsCategory.ChildCategory;
import com.tordelix.app.net.model.GoodsStyle;
import com.tordelix.app.net.model.SearchCategory;
import com.tordelix.app.util.SerializeObject;

import java.util.ArrayList;
import java.util.List;

public class SearchOverviewPresenter extends MvpLceCachePresenter<SearchOverviewPresenter.SearchOverviewView, String[]> {

	SearchCategory[] goodsCategories;
	Category[] categories;
	GoodsStyle[] goodsStyles;

	public SearchOverviewPresenter() {
		// Hands the base class the cache file name and the array type used for the keyword data.
		super("hot_searchs.json", String[].class);
	}

	/**
	 * Set only by pullToRefresh and cleared by refresh; shouldCache reads it to skip caching a
	 * pull-to-refresh result.
	 */
	private boolean refreshing = false;

	/**
	 * Maps a position among displayed categories to its index in the full array by counting
	 * isDisplay entries. For example, with display flags [false, true, true] and categortyIndex 1,
	 * the counter reaches 0 at i=1 and 1 at i=2, so 2 is returned. If no match is found it falls
	 * back to 0. goodsCategories must already be loaded.
	 */
	private int toGoodsCategoryIndex(int categortyIndex) {
		int validCategoryIndex = -1;
		for (int i = 0; i < goodsCategories.length; i++) {
			SearchCategory searchCategory = goodsCategories[i];
			if (searchCategory.isDisplay()) {
				validCategoryIndex++;
			}
			if (validCategoryIndex == categortyIndex) {
				return i;
			}
		}
		return 0;
	}

	private void loadCategories() {
		Request<?> categoryRequest = CategoryApi.getClassifies(new RequestCallback<Category[]>() {

			// Errors are ignored, so any categories already loaded from cache stay on screen.
			@Override
			public void onError(int error, String message) {
			}

			@Override
			public void onSuccess(Category[] result) {
				// Results that arrive after the view detaches are dropped and not cached, because
				// caching needs the view's Context.
				if (isViewAttached()) {
					categories = result;
					getView().showCategories(categories);
					writeToCache(getView().getContext(), "categories.json", categories);
				}
			}

			@Override
			public void onUnknownError() {

			}
		});
		TordeLixApplication.getInstance().addToRequestQueue(categoryRequest);
	}

	private void loadSearchCategories() {
		Request<?> searchCategoryRequest = CategoryApi.getSpecificCategories(new RequestCallback<SearchCategory[]>() {

			@Override
			public void onError(int error, String message) {
			}

			@Override
			public void onSuccess(SearchCategory[] result) {
				if (isViewAttached()) {
					goodsCategories = result;
					getView().showSearchCategories(goodsCategories);
					writeToCache(getView().getContext(), "goods_categories.json", goodsCategories);
				}
			}

			@Override
			public void onUnknownError() {
			}
		});
		TordeLixApplication.getInstance().addToRequestQueue(searchCategoryRequest);
	}

	private void loadGoodsStyles() {
		Request<?> goodsStyleRequest = CategoryApi.getStyles(new RequestCallback<GoodsStyle[]>() {

			@Override
			public void onError(int error, String message) {
			}

			@Override
			public void onSuccess(GoodsStyle[] result) {
				if (isViewAttached()) {
					goodsStyles = result;
					getView().showGoodsStyles(goodsStyles);
					writeToCache(getView().getContext(), "goods_styles.json", goodsStyles);
				}
			}

			@Override
			public void onUnknownError() {
			}
		});
		TordeLixApplication.getInstance().addToRequestQueue(goodsStyleRequest);
	}

	/**
	 * Returns null when the file content cannot be parsed as JSON, so onStart treats a malformed
	 * cache like an absent one and shows nothing for that list.
	 */
	protected <M> M readFromCache(Context context, String cacheFile, Class<M> returnCls) {
		String strData = SerializeObject.read(context, cacheFile);
		Gson gson = new Gson();
		M data = null;
		try {
			data = gson.fromJson(strData, returnCls);
		} catch (JsonSyntaxException e) {
			// a malformed cache is treated as missing
		}
		return data;
	}

	/**
	 * A category with children opens the grouped view, which lists every category that has
	 * children and selects the clicked one. A category without children opens directly as a single
	 * child entry.
	 */
	public void showCategory(int catIndex) {
		int clickIndex = toGoodsCategoryIndex(catIndex);
		if (goodsCategories[clickIndex].getChilds() != null) {
			List<GoodsCategory> categoryList = new ArrayList<GoodsCategory>();
			int selectIndex = -1;
			for (int i = 0; i < goodsCategories.length; i++) {
				SearchCategory searchCategory = goodsCategories[i];
				if (searchCategory.getChilds() != null) {
					GoodsCategory category = new GoodsCategory();
					category.setName(searchCategory.getName());
					category.setCover(searchCategory.getCover());
					category.setChilds(searchCategory.getChilds());
					categoryList.add(category);
					// Counts the child-bearing categories up to and including the clicked one,
					// which gives its position in the filtered list. For example, with children at
					// indices 1 and 2 and clickIndex 2, selectIndex ends at 1.
					if (i <= clickIndex) {
						selectIndex++;
					}
				}
			}
			if (selectIndex == -1) {
				selectIndex = 0;
			}
			GoodsCategory[] searchCategoryAry = new GoodsCategory[categoryList.size()];
			categoryList.toArray(searchCategoryAry);
			getView().showGoodsCategories(searchCategoryAry, selectIndex);
		} else {
			ChildCategory childCategory = new ChildCategory();
			childCategory.setId(goodsCategories[clickIndex].getId());
			childCategory.setName(goodsCategories[clickIndex].getName());
			childCategory.setCover(goodsCategories[clickIndex].getCover());
			getView().showChildCategory(childCategory);
		}
	}

	protected <M> void writeToCache(Context context, String cacheFile, M data) {
		Gson gson = new Gson();
		String strData = gson.toJson(data);
		SerializeObject.write(context, strData, cacheFile);
	}

	@Override
	public void onStart() {
		// Only lists that are still null are read from cache, so data kept from an earlier start
		// is not overwritten by older cached data.
		if (categories == null) {
			categories = readFromCache(getView().getContext(), "categories.json", Category[].class);
			if (categories != null) {
				getView().showCategories(categories);
			}
		}

		if (goodsCategories == null) {
			goodsCategories = readFromCache(getView().getContext(), "goods_categories.json",
					SearchCategory[].class);
			if (goodsCategories != null) {
				getView().showSearchCategories(goodsCategories);
			}
		}

		if (goodsStyles == null) {
			goodsStyles = readFromCache(getView().getContext(), "goods_styles.json", GoodsStyle[].class);
			if (goodsStyles != null) {
				getView().showGoodsStyles(goodsStyles);
			}
		}

		// Runs after the cached lists are shown, so they appear before anything the base class
		// loads.
		super.onStart();
	}

	@Override
	protected boolean shouldCache() {
		return super.shouldCache() && !refreshing;
	}

	@Override
	public void refresh() {
		refreshing = false;
		// The false argument marks this as a normal load, while pullToRefresh passes true.
		Request<?> request = CategoryApi.getHotKeywords(false, this);
		executeRequest(request);
		// Only a full refresh reloads the three side lists. A pull-to-refresh updates the keywords
		// alone.
		loadCategories();
		loadSearchCategories();
		loadGoodsStyles();
	}

	public void pullToRefresh() {
		refreshing = true;
		Request<?> request = CategoryApi.getHotKeywords(true, this);
		executeRequest(request);
	}

	/**
	 * Builds the same grouped list as showCategory but always selects its first entry.
	 */
	public void showAllGoodsCategories() {
		List<GoodsCategory> categoryList = new ArrayList<GoodsCategory>();
		for (SearchCategory category : goodsCategories) {
			if (category.getChilds() != null) {
				GoodsCategory newCat = new GoodsCategory();
				newCat.setName(category.getName());
				newCat.setCover(category.getCover());
				newCat.setChilds(category.getChilds());
				categoryList.add(newCat);
			}
		}
		GoodsCategory[] searchCategoryAry = new GoodsCategory[categoryList.size()];
		categoryList.toArray(searchCategoryAry);
		getView().showGoodsCategories(searchCategoryAry, 0);
	}

	public void refreshGoodsStyles() {
		// Passes the current array, which is still null if neither the cache nor the network has
		// supplied styles.
		getView().updateGoodsStyles(goodsStyles);
	}

	public static interface SearchOverviewView extends com.tordelix.app.mvp.MvpLceView<String[]> {

		public void showSearchCategories(SearchCategory[] categories);

		public void showGoodsCategories(GoodsCategory[] goodsCategory, int selectIndex);

		public void showCategories(Category[] categories);

		public void showChildCategory(ChildCategory category);

		public void showGoodsStyles(GoodsStyle[] goodsStyles);

		public void updateGoodsStyles(GoodsStyle[] goodsStyles);
	}

}
