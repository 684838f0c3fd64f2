/*
 * Lists goods with their comment state in a pull-to-refresh list and opens the comment form for
 * goods not yet commented on. CommentGoodsListPresenter does the loading: a pull calls refresh,
 * the proxy's load-more trigger calls endRefresh, and results come back through showData,
 * enableLoadMore and showNoMore. The activity and its adapter share one list object, which
 * showData refills in place. A floating button jumps back to the top, and a comment posted from
 * the form triggers a full refresh.
 */
package com.tordelix.app.views.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.model.CommentGoodsList;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.LoadListViewProxy;
import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The goods the user has received, each with its comment state. A goods not yet commented on
 * opens AddCommentActivity; a posted comment reloads the list.
 */
public class CommentGoodsListActivity extends MvpLceActivity<CommentGoodsList, MvpLceLoadView<CommentGoodsList>, CommentGoodsListPresenter>
        implements MvpLceLoadView<CommentGoodsList> {

    /**
     * Tags the comment form's result so that onActivityResult can tell it apart from other
     * results.
     */
    private static final int REQUEST_ADD_COMMENT = 100;

    FloatingActionButton fab;
    private PullToRefreshListView pullToRefresh;
    private ListView listView;
    private LoadListViewProxy loadProxy;
    private View emptyView;

    private List<CommentGoodsList.CommentGoods> goodsList;
    private CommentGoodsAdapter adapter;

    @Override
    protected CommentGoodsListPresenter createPresenter() {
        return new CommentGoodsListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_pull_refresh_listview);
        setTitleBadge(R.drawable.ic_action_back, R.drawable.ic_panel_bg_left);
        setTitle(R.string.title_my_comments);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        pullToRefresh = (PullToRefreshListView) findViewById(R.id.listview);
        // Only a pull from the top refreshes; paging is left to loadProxy.
        pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullToRefresh.getRefreshableView();
        loadProxy = new LoadListViewProxy(listView);
        loadProxy.setThreshold(6);

        // Color 0 is fully transparent, so tapped rows show no highlight.
        listView.setSelector(new ColorDrawable(0));
        listView.setDivider(getResources().getDrawable(R.drawable.divider_common));
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.divider_height));
        // No divider is drawn above footer rows such as the load-more row.
        listView.setFooterDividersEnabled(false);

        // A full-size sibling of the list, shown instead of it when nothing can be commented.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_empty_view,
                (ViewGroup) pullToRefresh.getParent(), false);
        ((ImageView) emptyView.findViewById(R.id.empty_view_icon)).setImageResource(R.drawable.bg_empty_event);
        ((TextView) emptyView.findViewById(R.id.empty_view_message)).setText(R.string.empty_comment_goods);
        // The shopping button in the shared empty layout is not used here.
        emptyView.findViewById(R.id.empty_go_shopping_btn).setVisibility(View.GONE);
        // Stays hidden until showData finds no goods.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) pullToRefresh.getParent()).addView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        goodsList = new ArrayList<>();
        adapter = new CommentGoodsAdapter(this, goodsList);
        listView.setAdapter(adapter);
        // Passed as the list position seven rows past any header views.
        fab.setFirstShowPosition(listView.getHeaderViewsCount() + 7);

        bindListeners();
    }

    private void bindListeners() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row with no scroll animation.
                listView.setSelection(0);
            }
        });
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.refresh();
            }
        });
        loadProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                // The proxy's load-more trigger is handed on to the presenter.
                presenter.endRefresh();
            }
        });
        loadProxy.addScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll events reach the fab through the proxy's list of scroll listeners.
                fab.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the parent's adapter, which also covers header and footer
                // rows, so the position needs no offset.
                Object item = parent.getAdapter().getItem(position);
                // The load-more footer is a row too, with no goods behind it.
                if (item instanceof CommentGoodsList.CommentGoods
                        && !((CommentGoodsList.CommentGoods) item).isCommented()) {
                    startActivityForResult(AddCommentActivity.createIntent(CommentGoodsListActivity.this,
                            ((CommentGoodsList.CommentGoods) item).getGoodsId()), REQUEST_ADD_COMMENT);
                }
            }
        });
    }

    @Override
    public void showData(CommentGoodsList data) {
        // A null array is treated as no goods.
        CommentGoodsList.CommentGoods[] goodses = data.getGoodses() != null
                ? data.getGoodses() : new CommentGoodsList.CommentGoods[0];
        // With no goods, the empty view takes the place of the whole pull-to-refresh list.
        emptyView.setVisibility(goodses.length > 0 ? View.GONE : View.VISIBLE);
        pullToRefresh.setVisibility(goodses.length > 0 ? View.VISIBLE : View.GONE);
        // Refilled in place because the adapter holds this same list; each call replaces all rows
        // rather than appending to them.
        goodsList.clear();
        goodsList.addAll(Arrays.asList(goodses));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void enableLoadMore() {
        // Ends any running pull refresh and sets the proxy back to idle.
        pullToRefresh.onRefreshComplete();
        loadProxy.showIdle();
    }

    @Override
    public void showNoMore() {
        // Ends any running pull refresh and puts the proxy into its end state.
        pullToRefresh.onRefreshComplete();
        loadProxy.showEnd();
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    /**
     * A posted comment changes that goods' state, so the list is loaded again from page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD_COMMENT && resultCode == Activity.RESULT_OK) {
            presenter.refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rows over the activity's goods list; the list is shared, so changes need
     * notifyDataSetChanged.
     */
    static class CommentGoodsAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<CommentGoodsList.CommentGoods> goodsList;
        private int thumbnailSize;

        CommentGoodsAdapter(Context context, List<CommentGoodsList.CommentGoods> goodsList) {
            this.context = context;
            this.goodsList = goodsList;
            inflater = LayoutInflater.from(context);
            thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.product_thumbnail);
        }

        @Override
        public int getCount() {
            return goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row builds its ViewHolder once and stores it as the view's
            // tag, and a reused row takes it back from there.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_comment_goods, parent, false);
                holder = new ViewHolder();
                holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
                holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
                holder.goodsNum = (TextView) convertView.findViewById(R.id.goods_num);
                holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
                holder.commentState = (TextView) convertView.findViewById(R.id.comment_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CommentGoodsList.CommentGoods goods = goodsList.get(position);
            // Every field is set on each bind, so a recycled row never keeps values from the goods
            // it showed before.
            ThumbnailImageViewUtils.displayThumbnail(holder.goodsImage, goods.getImage(), thumbnailSize, 0,
                    R.drawable.bg_img_default, false);
            holder.goodsName.setText(goods.getName());
            holder.goodsNum.setText(context.getString(R.string.order_item_nums, goods.getNum()));
            holder.goodsPrice.setText(context.getString(R.string.order_item_price, goods.getPrice()));
            holder.commentState.setText(goods.isCommented() ? R.string.comment_goods_commented
                    : R.string.comment_goods_write);
            // Disabled for goods that already have a comment, matching the click handler, which
            // opens the form only for goods without one.
            holder.commentState.setEnabled(!goods.isCommented());
            return convertView;
        }

        static class ViewHolder {
            ImageView goodsImage;
            TextView goodsName;
            TextView goodsNum;
            TextView goodsPrice;
            TextView commentState;
        }
    }
}
