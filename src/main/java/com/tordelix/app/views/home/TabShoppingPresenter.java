/*
 * Loads pages of goods for the shopping tab and keeps them in the base presenter's data array,
 * appending each new page after the old ones. Loading depends on tab visibility: isDataMissing
 * requires the tab to be visible, and counts data as missing when the base says so or the last
 * refresh is older than 20 minutes. A RemainingTimeHandler, started in onStart and stopped in
 * onStop, ticks with a 3000 ms duration and reloads when the remaining time reaches zero and the
 * base reports no data.
 */
package com.tordelix.app.views.home;

import com.android.volley.Request;
import com.tordelix.app.RemainingTimeHandler;
import com.tordelix.app.mvp.BaseGoodsesPresenter;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.api.ActivityDetailApi;
import com.tordelix.app.net.model.Goods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabShoppingPresenter extends BaseGoodsesPresenter<TabShoppingPresenter.TabShoppingView, Goods[]>
        implements RemainingTimeHandler.RemainingTimeCallback {
    private long lastRefreshTime = 0;
    private boolean tabVisible;

    // data older than 20 minutes is refreshed
    private boolean isStale() {
        return System.currentTimeMillis() - lastRefreshTime > 1200000L;
    }

    private RemainingTimeHandler remainingTimeHandler = new RemainingTimeHandler(this, 3000L);

    @Override
    protected Goods findGoods(int id) {
        // id is used as an index into data; a negative or too-large index, or a null array, gives
        // null.
        return id >= 0 && id < (data != null ? data.length : 0) ? data[id] : null;
    }

    @Override
    public void onStop() {
        remainingTimeHandler.stop();

        super.onStop();
    }

    @Override
    public void onTick(long remaining) {
        // Uses the base check directly, so this ignores tab visibility and staleness.
        if (remaining <= 0 && super.isDataMissing()) {
            refresh();
        }
    }

    protected boolean isGoodsEmpty(Goods[] goodses) {
        return null == goodses || goodses.length == 0;
    }

    @Override
    protected Goods[] mergeData(Goods[] oldGoodses, Goods[] newGoodses) {
        // Concatenates the old pages, then the new page; either side may be null, and both null
        // gives an empty array. For example, 20 old and 10 new give 30.
        List<Goods> merged = new ArrayList<>();
        if (null != oldGoodses) {
            merged.addAll(Arrays.asList(oldGoodses));
        }
        if (null != newGoodses) {
            merged.addAll(Arrays.asList(newGoodses));
        }

        return merged.toArray(new Goods[merged.size()]);
    }

    public void addGoodsToCart(int index) {
        if (null != data && index >= 0 && index < data.length) {
            getView().openGoodsDetail(data[index]);
        }
    }

    public void setTabVisible(boolean tabVisible) {
        this.tabVisible = tabVisible;

        if (isDataMissing()) {
            refresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Start remaining time handler
        remainingTimeHandler.setDuration(3000L);
        remainingTimeHandler.start();
    }

    @Override
    protected boolean checkLastPage(Goods[] data) {
        // An empty or null page is treated as the last one.
        return isGoodsEmpty((Goods[]) data);
    }

    public void markRefreshed() {

        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public boolean isDataMissing() {
        return (super.isDataMissing() || isStale()) && tabVisible;
    }

    @Override
    public void refresh() {
        super.refresh();
        // The refresh time is stamped when the request is sent, not when it succeeds, and refresh
        // always asks for page 1.
        markRefreshed();

        Request request = ActivityDetailApi.getHsGoods(1, this);
        executeRequest(request);
    }

    @Override
    public void endRefresh() {
        super.endRefresh();

        // Requests the base presenter's currentPage after super.endRefresh has run.
        Request request = ActivityDetailApi.getHsGoods(currentPage, this);
        executeRequest(request);
    }

    public static interface TabShoppingView extends MvpLceLoadView<Goods[]> {
        void openGoodsDetail(Goods goods);
    }
}
