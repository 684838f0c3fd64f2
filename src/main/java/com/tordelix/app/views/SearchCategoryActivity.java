/*
 * Lists the products of one child category, passed in the intent, in a list view built in code. A
 * header row shows the result count, or a recommendation when there are no results. A stored
 * layout style chooses between two adapters, and in the V2 style adds a 15 dp spacer header. A
 * presenter supplies items through onItemsLoaded, counts through showCount and onCountChanged, and
 * loading state through the show and hide callbacks; paging is left to a LoadMoreListHelper with
 * page size 6. After each load and on each resume, the visible list positions are reported back to
 * the presenter.
 */
package com.tordelix.app.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.TabTordelixActivity;
import com.tordelix.app.adapter.CategoryGoodsAdapterV1;
import com.tordelix.app.adapter.CategoryGoodsAdapterV2;
import com.tordelix.app.net.model.ChildCategory;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.net.model.LayoutStyle;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.presenter.SearchCategoryPresenter;
import com.tordelix.app.presenter.SearchCategoryPresenterImpl;
import com.tordelix.app.util.EventTracker;
import com.tordelix.app.widget.LoadMoreListHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchCategoryActivity extends BaseNetActivity implements SearchCategoryView {
	private ChildCategory childCategory;
	
    private ListView listView;
    private TextView countView;
    private TextView recommendView;
    private View resultContainer;
    
    /**
     * The same list instance is handed to the adapter in onCreate and is later refilled in place,
     * never replaced.
     */
    private List items;
    private BaseAdapter adapter;
    private LoadMoreListHelper loadMoreHelper;
    
	SearchCategoryPresenter presenter;
    private LayoutStyle layoutType;
    
    /**
     * Collects every list position from first to the last visible one, inclusive; for example,
     * first 0 and last 4 give {0, 1, 2, 3, 4}. Header rows have positions too, so the set can
     * include them.
     */
    final void markVisibleRange(final int first) {
        int last = listView.getLastVisiblePosition();
System.out.println("lastVisiblePosition:" + last);
        Set indexes = new HashSet();
        for (int i = first; i <= last; i ++) {
            indexes.add(i);
        }
        presenter.onItemsVisible(indexes);
    }
	
	/**
	 * The category is sent as a Serializable extra, and onCreate reads it back with
	 * getSerializableExtra.
	 */
	public static Intent newIntent(Context context, ChildCategory childCategory) {
        Intent intent = new Intent(context, SearchCategoryActivity.class);
        intent.putExtra("extra.child_category", childCategory);
        return intent;
    }

    private void bindListeners() {
        loadMoreHelper.setListener(new CategoryLoadMoreListener(this));
        loadMoreHelper.setListener(new CategoryScrollListener(this));
        listView.setOnItemClickListener(new CategoryItemClickListener(this));
        netErrorView.setOnNetErrorListener(new CategoryNetErrorListener(this));
    }

    /**
     * The list the adapter holds is cleared and refilled rather than replaced, so
     * notifyDataSetChanged reaches the new data; the visible range is reported in a posted task
     * that runs after the current UI message.
     */
    @Override
    public void onItemsLoaded(List items) {
        loadMoreHelper.hideLoading();
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        listView.post(new CategoryVisibleRangeTask(this));
    }

    /**
     * A positive count shows it as a badge on the right (cart) title button; zero or less removes
     * the badge.
     */
    @Override
    public void onCountChanged(int count) {
        if (count > 0) {
            showRightBadge(count);
        } else {
            hideRightBadge();
        }
    }

    /**
     * Builds two parallel lists, where index i in both refers to the same product; each id is cast
     * to int before it is passed on.
     */
    @Override
    public void openGoodsList(List goods) {
        ArrayList goodsIds = new ArrayList();
        ArrayList goodsNames = new ArrayList();
        for (Product product : (List<Product>) goods) {
            goodsIds.add((int) product.getId());
            goodsNames.add(product.getName());
        }
        startActivity(ActivityGoods.newIntent(getApplicationContext(), goodsIds, goodsNames));
    }

    @Override
    protected void handleBack() {
        onBackPressed();
    }

    @Override
    public void showCount(int count) {
        // A zero or negative count shows the empty text plus a recommendation line that names the
        // current category.
        if (count <= 0) {
            countView.setText(R.string.search_category_count_empty);
            recommendView.setText(getString(R.string.search_category_count_empty_recommend, childCategory.getName()));
            recommendView.setVisibility(View.VISIBLE);
        } else {
            countView.setText(getString(R.string.search_category_count, count));
            recommendView.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onRightButtonClick() {
        startActivity(TabTordelixActivity.newIntent(this, true));
        EventTracker.onEvent(this, "cart");
    }

    @Override
    public void showLoading() {
        loadMoreHelper.showLoading();
    }

    @Override
    public void hideLoading() {
        loadMoreHelper.hideLoading();
    }

    @Override
    public void onLoadFailed() {
        loadMoreHelper.hideLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // The layout style comes from CustomResult, with DEFAULT used when none is stored.
        layoutType = new CustomResult().load(this).getLayoutStyle();
        if (layoutType == null) {
            layoutType = LayoutStyle.DEFAULT;
        }
        
        listView = new ListView(this);
        listView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        listView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // A height of 0 dp hides the transparent dividers completely.
        listView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        listView.setHeaderDividersEnabled(false);
        View header = LayoutInflater.from(this).inflate(R.layout.layout_search_header, listView, false);
        resultContainer = header.findViewById(R.id.lly_search_result);
        countView = (TextView) header.findViewById(R.id.text1);
        recommendView = (TextView) header.findViewById(R.id.text2);
        // Passing false makes the header non-selectable, so taps on it do not count as item
        // clicks.
        listView.addHeaderView(header, null, false);

        // In the V2 style a second, 15 dp spacer header is added, so the first data row sits at
        // list position 2 instead of 1.
        if (layoutType.equals(LayoutStyle.V2)) {
            View headerFooter = new View(this);
            headerFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics())));
            listView.addHeaderView(headerFooter, null, false);
        }
        
        setContentView(listView);
        
        // The category must be in the intent; its name is read immediately for the title.
        childCategory = (ChildCategory) getIntent().getSerializableExtra("extra.child_category");
        
        setTitle(childCategory.getName());
        setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);
        setRightButton(R.drawable.tab_main_cart, R.drawable.bg_actionbar_item);

        items = new ArrayList();
        // The adapter class follows the layout style, and each one gets the shared items list and
        // the list view.
        switch (layoutType) {
            case V1:
                adapter = new CategoryGoodsAdapterV1(this, items, listView);
                break;
            case V2:
                adapter = new CategoryGoodsAdapterV2(this, items, listView);
                break;
        }
        
        listView.setAdapter(adapter);

        // The helper wraps the list after the adapter is set; a page size of 6 is the batch it
        // expects per load.
        loadMoreHelper = new LoadMoreListHelper(listView);
        loadMoreHelper.setPageSize(6);

        presenter = new SearchCategoryPresenterImpl(getApplicationContext(), childCategory, this);

        bindListeners();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
        MobclickAgent.onResume(this);
        // The visible range is reported on each resume, including the first one after onCreate.
        markVisibleRange(listView.getFirstVisiblePosition());
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        // Here the analytics pause is sent from onStop, while the matching resume is sent from
        // onResume.
        presenter.onStop();
        super.onStop();
        MobclickAgent.onPause(this);
    }

    @Override
    public void resetLoadMore() {
        loadMoreHelper.reset();
    }
}
