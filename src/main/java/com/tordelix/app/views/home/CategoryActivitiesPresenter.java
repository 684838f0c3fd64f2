/*
 * Loads one category tab's products page by page and merges each appended page into one array for
 * the view. Whether to reload depends on isDataMissing, which is true only while auto-load is on
 * and the base data is missing or more than 20 minutes have passed since the last pause. A
 * RemainingTimeHandler set to 3000 ms is started in onResume and stopped in onStop. When its
 * countdown reaches zero, onTick refreshes if the base data is missing.
 */
package com.tordelix.app.views.home;

import com.tordelix.app.RemainingTimeHandler;
import com.tordelix.app.RemainingTimeHandler.RemainingTimeCallback;
import com.tordelix.app.mvp.BaseActivitiesPresenter;
import com.tordelix.app.net.api.ActivityApi;
import com.tordelix.app.net.model.CustomResult;
import com.tordelix.app.net.model.Product;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryActivitiesPresenter extends BaseActivitiesPresenter<CategoryActivitiesPresenter$CategoryActivitiesView,
        Product[]> implements RemainingTimeHandler.RemainingTimeCallback {

    private CustomResult.CategoryTab category;
    private RemainingTimeHandler remainingTimeHandler;
    private boolean autoLoadEnabled;
    private long lastLoadTime = 0;

    public CategoryActivitiesPresenter(CustomResult.CategoryTab category) {
        super();
        this.category = category;
        this.remainingTimeHandler = new RemainingTimeHandler(this, 3000L);
    }

    @Override
    protected Product findProduct(int position) {
        // Out-of-range or absent data yields null instead of throwing.
        return data != null && position >= 0 && position < data.length ? data[position] : null;
    }

    protected boolean isEmpty(Product[] data) {
        return data == null || data.length == 0;
    }

    @Override
    protected Product[] mergeData(Product[] cur, Product[] append) {
        // Joins the pages in order and treats null as empty, so a page of 10 plus one of 5 gives
        // 15 items.
        List<Product> merged = new ArrayList<Product>();
        if (cur != null) {
            merged.addAll(Arrays.asList(cur));
        }
        if (append != null) {
            merged.addAll(Arrays.asList(append));
        }
        return merged.toArray(new Product[merged.size()]);
    }

    public void openActivitiesFrom(int position) {
        if (data != null && position >= 0 && position < data.length) {
            // Because position is less than the length, the copy holds at least one product, and
            // the tapped one comes first.
            Product[] actoins = Arrays.copyOfRange(data, position, data.length);
            getView().showActivities(actoins);
        }
    }

    public void setAutoLoad(boolean isAutoLoad) {
        this.autoLoadEnabled = isAutoLoad;
        // Enabling auto-load refreshes at once when data counts as missing. Disabling it makes
        // isDataMissing false, so nothing loads here.
        if (isDataMissing()) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        remainingTimeHandler.setDuration(3000L);
        remainingTimeHandler.start();
    }

    @Override
    protected boolean checkLastPage(Product[] data) {
        // An empty page marks the last page.
        return isEmpty(data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the pause time rather than the load time. Because it starts at 0, data counts as
        // expired until the first pause.
        lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        remainingTimeHandler.stop();
        super.onStop();
    }

    @Override
    public void onTick(long millisUntilTick) {
        // Uses the base check, so this reload ignores the auto-load flag and the data's age.
        if (millisUntilTick <= 0 && super.isDataMissing()) {
            refresh();
        }
    }

    // Data older than 20 minutes counts as missing.
    private boolean isCacheExpired() {
        long now = System.currentTimeMillis();
        return now - lastLoadTime > 1200000L;
    }

    @Override
    public boolean isDataMissing() {
        return (super.isDataMissing() || isCacheExpired()) && autoLoadEnabled;
    }

    @Override
    public void refresh() {
        super.refresh();
        // refresh always asks for page 1, while endRefresh asks for currentPage from the base
        // class.
        executeRequest(ActivityApi.getCategoryActivity(category, 1, this));
    }

    @Override
    public void endRefresh() {
        super.endRefresh();
        executeRequest(ActivityApi.getCategoryActivity(category, currentPage, this));
    }
}
