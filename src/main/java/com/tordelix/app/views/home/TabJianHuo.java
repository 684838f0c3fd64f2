/*
 * Shows goods in a two-column pull-to-refresh grid, with a search field in the grid header, a sex
 * selector in the title view and a floating button that scrolls back to the top. The fragment
 * creates a TabJianHuoPresenter seeded with the current sex. Pull, search, sex change and
 * load-more each call a presenter method, and the presenter answers through showData,
 * enableLoadMore and showNoMore. goodsList is the same list the adapter reads, so results replace
 * its contents in place. When a detail screen returns OK, the changed goods is patched into the
 * presenter's data, a WantHaveEvent is posted and the refreshOnResume flags of TabWant and TabHas
 * are set.
 */
package com.tordelix.app.views.home;

import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.HeaderFooterGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderFooterGridView;
import com.tordelix.app.R;
import com.tordelix.app.adapter.JianHuoGoodsAdapter;
import com.tordelix.app.event.WantHaveEvent;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.mvp.MvpLceTab;
import com.tordelix.app.net.api.JianHuoApi.Sex;
import com.tordelix.app.net.model.JHGoods;
import com.tordelix.app.views.goods.JHGoodsDetailActivity;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabJianHuo extends MvpLceTab<JHGoods[], MvpLceLoadView<JHGoods[]>, TabJianHuoPresenter> implements MvpLceLoadView<JHGoods[]>{

    /**
     * The same instance is handed to the adapter in onCreate, so it must be cleared and refilled,
     * never reassigned, or the grid stops seeing updates.
     */
    private List<JHGoods> goodsList;
    JianHuoGoodsAdapter goodsAdapter;
    EditText searchInput;
    private PullToRefreshHeaderFooterGridView refreshLayout;
    private HeaderFooterGridView gridView;
    FloatingActionButton fab;
    /**
     * Holds the last radio choice even while it is not forwarded, so createTitleView can re-check
     * the matching button and createTabPresenter can seed a new presenter.
     */
    Sex sex = Sex.FEMALE;
    /**
     * Set by setSelected; sex changes reach the presenter only while this is true.
     */
    boolean userVisible;

    private LoadListViewProxy loadProxy;


    /**
     * Needs every view field set in onViewCreated and the adapter built in onCreate, so it runs
     * from onViewCreated after they are assigned.
     */
    private void initListeners() {

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HeaderFooterGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<HeaderFooterGridView> pullToRefreshBase) {
                ((TabJianHuoPresenter)presenter).refresh();
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop(true);
            }
        });

        // Load-more is routed to endRefresh, which requests currentPage after the base class's
        // paging step.
        loadProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                ((TabJianHuoPresenter)presenter).endRefresh();
            }
        });
        loadProxy.addScrollListener(new AbsListView.OnScrollListener() {
            private int lastFirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button is told only when the first visible item changes, not on every scroll
                // callback that reports the same position.
                if (lastFirstVisibleItem != firstVisibleItem) {
                    lastFirstVisibleItem = firstVisibleItem;
                    fab.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed text goes to setKeyword, which reloads only when it differs from the
                    // stored keyword; the stored keyword starts as null, so a first empty search
                    // still reloads.
                    String keyword = searchInput.getText().toString().trim();
                    ((TabJianHuoPresenter)presenter).setKeyword(keyword);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // of it still runs.
                return false;
            }
        });

        goodsAdapter.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the grid position that the adapter stored on the clicked view under
                // R.id.tag_position.
                int position = (int)v.getTag(R.id.tag_position);
                switch (v.getId()) {
                    case R.id.vContent:
                        JHGoods goods = goodsAdapter.getGoods(position);
                        Intent intent = JHGoodsDetailActivity.newIntent(getActivity(), goods);
                        // Request code 100 is the one onActivityResult checks before reading the
                        // returned goods.
                        startActivityForResult(intent, 100);
                        break;
                }
            }
        });
    }

    @Override
    protected TabJianHuoPresenter createPresenter() {
        return createTabPresenter();
    }

    protected TabJianHuoPresenter createTabPresenter() {
        TabJianHuoPresenter presenter = new TabJianHuoPresenter();
        // The starting choice, so a load the connection broadcast asks for has a sex to send.
        presenter.setSex(sex);
        return presenter;
    }

    @Override
    public String getActivityTitle(Context context) {
        return context.getString(R.string.title_jianhuo);
    }

    @Override
    public String getTabTitle(Context context) {
        return context.getString(R.string.title_jianhuo);
    }

    @Override
    public View createTitleView(Context context) {
        // Inflated without a parent; the caller places the returned view.
        View customView = LayoutInflater.from(context).inflate(R.layout.spinner_sex, null, false);

        RadioGroup radioGroup = (RadioGroup)customView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The choice is always recorded in sex; setSex on the presenter reloads only if
                // the value actually changed.
                if (checkedId == R.id.radioFemale) {
                    sex = Sex.FEMALE;
                    if (userVisible && presenter != null) {
                        ((TabJianHuoPresenter)presenter).setSex(Sex.FEMALE);
                    }
                } else if (checkedId == R.id.radioMale) {
                    sex = Sex.MALE;
                    if (userVisible && presenter != null) {
                        ((TabJianHuoPresenter)presenter).setSex(Sex.MALE);
                    }
                }
            }
        });
        // The listener is attached before this check, so restoring the button fires
        // onCheckedChanged; it writes back the same sex, and the presenter ignores an unchanged
        // sex.
        if (Sex.FEMALE.equals(sex)) {
            ((RadioButton)customView.findViewById(R.id.radioFemale)).setChecked(true);
        } else if (Sex.MALE.equals(sex)) {
            ((RadioButton)customView.findViewById(R.id.radioMale)).setChecked(true);
        }

        return customView;
    }

    @Override
    public void setSelected(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.layout_pulltorefresh_goods, container, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so the adapter already exists when onViewCreated attaches it to the
        // grid.
        goodsList = new ArrayList<JHGoods>();
        goodsAdapter = new JianHuoGoodsAdapter(goodsList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshLayout = (PullToRefreshHeaderFooterGridView) view.findViewById(R.id.refreshLayout);
        gridView = refreshLayout.getRefreshableView();
        gridView.setNumColumns(2);
        fab = (FloatingActionButton)view.findViewById(R.id.fab);

        View headerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.gl_item_jianhuo_header, gridView, false);
        // Added as a non-selectable header; the search field lives inside it, so searchInput is
        // looked up from the header, not from the fragment view.
        gridView.addHeaderView(headerView, null, false);
        searchInput = (EditText)headerView.findViewById(R.id.searchInput);

        loadProxy = new LoadListViewProxy(gridView);
        // Tells the proxy to treat twelve items as one page.
        loadProxy.setPageSize(12);

        gridView.setAdapter(goodsAdapter);
        // With one header the button first appears at position 3 (1 + 2).
        fab.setFirstShowPosition(gridView.getHeaderViewCount()+2);

        initListeners();

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A smooth scroll from far down is shortened by first jumping to position 7; for example, from
     * position 40 the grid jumps to 7 and then animates to 0. From 7 or nearer it animates all the
     * way.
     */
    public void scrollToTop(boolean isSmooth) {
        if (isSmooth) {
            if (gridView.getFirstVisiblePosition() > 7) {
                gridView.setSelection(7);
            }
            gridView.smoothScrollToPosition(0);
        } else {
            gridView.setSelection(0);
        }
    }

    /**
     * Rebuilds the whole grid from the given array; updateGoods in the presenter redraws by
     * passing its complete data back through showData.
     */
    public void showGoods(JHGoods[] data) {
        goodsList.clear();
        Collections.addAll(goodsList, data);
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showData(JHGoods[] data) {
        showGoods(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The detail screen hands back the edited goods under the "extra.goods" key.
            JHGoods got = data.getParcelableExtra("extra.goods");

            ((TabJianHuoPresenter)presenter).updateGoods(got);
            EventBus.getDefault().post(new WantHaveEvent());
            TabWant.refreshOnResume = true;
            TabHas.refreshOnResume = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void enableLoadMore() {
        // Both callbacks end the pull animation; this one leaves the proxy idle so further pages
        // can load, while showNoMore shows the end state instead.
        refreshLayout.onRefreshComplete();
        loadProxy.showIdle();
    }

    @Override
    public void showNoMore() {
        refreshLayout.onRefreshComplete();
        loadProxy.showEnd();
    }

    @Override
    public int getNormalIconRes() {
        return R.drawable.img_tab_jianhuo;
    }

    @Override
    public int getSelectedIconRes() {
        return R.drawable.img_tab_jianhuo_selected;
    }


    @Override
    public int getEmptyIconRes() {
        // Returns 0 here and for the three methods that follow, so no resource id is given for the
        // empty and error icons or for the backgrounds.
        return 0;
    }

    @Override
    public int getErrorIconRes() {
        return 0;
    }

    @Override
    public int getNormalBackgroundRes() {
        return 0;
    }

    @Override
    public int getSelectedBackgroundRes() {
        return 0;
    }
}
