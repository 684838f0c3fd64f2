/*
 * Drives a home screen that shows activity products grouped by category in an expandable list,
 * along with banners and a wish list. Each loaded page is folded into the held data by mergeData,
 * which joins categories that share a name. Banners and the wish list are cached in fields and
 * pushed to the view when it attaches and when data loads. A RemainingTimeHandler built with this
 * presenter as its callback is started in onResume and stopped in onStop, and onTick refreshes
 * when the base data check reports missing data. Tapping a wish posts an add-to-wishlist request
 * through the application's request queue.
 */
package com.tordelix.app.views.home;

import android.widget.ExpandableListView;

import com.android.volley.Request;
import com.tordelix.app.DeviceConstant;
import com.tordelix.app.RemainingTimeHandler;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.HomeRequestSuccessedEvent;
import com.tordelix.app.mvp.BaseActivitiesPresenter;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.api.ActivityApi;
import com.tordelix.app.net.api.CollectionApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Banner;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Product;
import com.tordelix.app.net.model.TodayActivityResult;
import com.tordelix.app.net.model.TodayActivityResult.ActivityCategory;
import com.tordelix.app.net.model.TodayActivityResult.Wishs;
import com.tordelix.app.net.model.TodayActivityResult.Wishs.Wish;
import com.tordelix.app.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TodayPresenter extends BaseActivitiesPresenter<TodayPresenter.TodayView, TodayActivityResult>
        implements RemainingTimeHandler.RemainingTimeCallback {

    /**
     * findProduct uses getListView to turn a flat list position into a group and child index.
     */
    public interface TodayView extends MvpLceLoadView<TodayActivityResult> {
        ExpandableListView getListView();
        void showRetry();
        void showBanners(Banner[] banners);
        void showBanner(Banner banner);
        void showWeb(String title, String url);
        void showGoods(String title, long id);
        void showActivity(String title, long id);
        void showWishList(Wishs[] wishList);
        void showProducts(Product[] products);
    }

    /**
     * Stays null until the first load, so onBannerClicked ignores taps until then; attachView can
     * pass this null to showBanners.
     */
    private Banner[] banners;
    private Wishs[] wishList;
    /**
     * While false, isDataMissing always returns false, so setAutoRefresh does not trigger a
     * refresh.
     */
    private boolean autoRefresh;

    /**
     * Set in onPause rather than when a refresh runs; it starts at zero, so isStale is true until
     * the first pause.
     */
    private long lastRefreshTime = 0;
    /**
     * The 3000 ms given here is set again in onResume before each start.
     */
    private RemainingTimeHandler refreshHandler = new RemainingTimeHandler(this, 3000L);

    /**
     * Linear search by name that returns the first match or null; the category argument must be
     * non-null because equals is called on it.
     */
    private static ActivityCategory findCategory(List<ActivityCategory> categories, String category) {
        for (ActivityCategory c: categories) {
            if (category.equals(c.getName())) return c;
        }
        return null;
    }

    /**
     * Appends each non-empty incoming category, or concatenates its activities onto an existing
     * category of the same name. For example, an existing "A" with 2 items and an incoming "A"
     * with 3 gives "A" with 5, old items first. The category objects are stored and changed in
     * place, not copied.
     */
    private static void mergeCategories(List<ActivityCategory> results, ActivityCategory[] categories) {
        for (ActivityCategory activityCategory: categories) {
            if (activityCategory.getActivities().length == 0) continue;
            ActivityCategory category = findCategory(results, activityCategory.getName());
            if (category == null) {
                results.add(activityCategory);
            } else {
                Product[] act1 = category.getActivities();
                Product[] act2 = activityCategory.getActivities();
                Product[] act3 = Arrays.copyOf(category.getActivities(), act1.length + act2.length);
                System.arraycopy(act2, 0, act3, act1.length, act2.length);
                category.setActivities(act3);
            }
        }
    }

    /**
     * True for an empty array or when every category has zero activities; checkLastPage uses this
     * to detect the end of paging.
     */
    private static boolean hasNoActivities(ActivityCategory[] categories) {
        if (categories.length == 0) return true;
        for (ActivityCategory category: categories) {
            if (category.getActivities().length > 0) return false;
        }
        return true;
    }

    private void collectWish(final Wish wish) {
        // Progress is shown before the request is queued; each callback dismisses it, but only
        // while a view is attached.
        getView().showProgress("", true);
        Request request = CollectionApi.addWishlist(wish.getId(), new RequestCallback<EmptyResult>() {

            @Override public void onSuccess(EmptyResult emptyResult) {
                // The wish is marked even if the view has gone, so the model stays correct for the
                // next attach.
                wish.setWished(true);
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showToastView(getView().getContext().getString(2131100555));
                }
            }

            @Override public void onError(int error, String message) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    // Error code 50002 is handled exactly like success: the wish is marked and the
                    // success toast is shown.
                    if (error == 50002) {
                        wish.setWished(true);
                        getView().showToastView(getView().getContext().getString(2131100555));
                    } else if (error == 1) {
                        getView().showMessage(message);
                        getView().showRetry();
                    } else {
                        getView().showMessage(getView().getContext().getString(2131100553));
                    }
                }
            }

            @Override public void onUnknownError() {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(2131100553));
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private boolean isStale() {
        // Twenty minutes, which is 1,200,000 ms.
        return System.currentTimeMillis() - lastRefreshTime > 1000 * 60 * 20;
    }

    @Override
    protected Product findProduct(int position) {
        // Group header rows give a child index of -1, so a header tap falls through and returns
        // null.
        long packedPosition = getView().getListView().getExpandableListPosition(position);
        int packedGroup = ExpandableListView.getPackedPositionGroup(packedPosition);
        int packedChild = ExpandableListView.getPackedPositionChild(packedPosition);

        ActivityCategory category = null;

        if ( data != null
                && packedGroup >= 0
                && packedGroup < data.getCategories().length) {
            category = data.getCategories()[packedGroup];
            Product[] activities = category.getActivities();
            if (packedChild >= 0
                    && packedChild < category.getActivities().length) {
                return activities[packedChild];
            }
        }
        return null;
    }

    @Override
    protected TodayActivityResult mergeData(TodayActivityResult oldData, TodayActivityResult newData) {
        // When oldData exists, it is modified and returned. Otherwise an empty result is built so
        // that the later getCategories calls never see null arrays.
        TodayActivityResult result = oldData;
        if (result == null) {
            result = new TodayActivityResult();
            result.setBanners(new Banner[0]);
            result.setWishList(new Wishs[0]);
            result.setCategories(new ActivityCategory[0]);
        }

        // A null page leaves the held data as it is, or yields the empty placeholder on the first
        // load.
        if (newData == null) return result;

        if (oldData == null) {
            // Banners and the wish list come only from the first page; later pages add categories
            // only.
            result.setBanners(newData.getBanners());
            result.setWishList(newData.getWishList());
        }

        // Old categories go in first, so their order is kept and new category names are added at
        // the end.
        List<ActivityCategory> categories = new ArrayList<ActivityCategory>();
        mergeCategories(categories, result.getCategories());
        mergeCategories(categories, newData.getCategories());

        result.setCategories(categories.toArray(new ActivityCategory[categories.size()]));

        return result;
    }

    @Override
    public void onStop() {
        // Stops the ticks before the base class stops, so no refresh starts after the presenter
        // stops.
        refreshHandler.stop();
        super.onStop();
    }

    public void showProductsFrom(int groupPosition, int childPosition) {
        if ( data != null
                && groupPosition >= 0
                && groupPosition < data.getCategories().length) {
            Product[] activities = data.getCategories()[groupPosition].getActivities();
            if (childPosition >= 0
                    && childPosition < activities.length) {
                // Sends the tapped item and every item after it in the same category; for example,
                // child 2 of 5 gives items 2, 3 and 4.
                Product[] subList = Arrays.copyOfRange(activities, childPosition, activities.length);
                getView().showProducts(subList);
            }
        }
    }

    @Override
    public void onTick(long delta) {
        // Uses the base check, so the autoRefresh flag and staleness do not affect refreshes
        // started by the timer.
        if (delta <= 0 && super.isDataMissing()) {
            refresh();
        }
    }

    @Override
    public void attachView(TodayView view) {
        super.attachView(view);

        view.showBanners(banners);
        // An empty array replaces a null wish list here, but banners are passed as they are.
        view.showWishList(wishList==null ? new Wishs[0] : wishList);
    }

    public void onWishClicked(final Wish wish) {
        if (wish.isWished()) {
            getView().showAlertDialog(null, getView().getContext().getString(2131100554));
            return;
        }

        if (!Utils.isNetworkAvailable(getView().getContext())) {
            getView().showMessage(getView().getContext().getString(2131100393));
            return;
        }

        collectWish(wish);
    }

    @Override
    public void onDataLoaded(TodayActivityResult data) {
        // Banners are replaced only before they are first set or during a refresh, so loading
        // later pages leaves them unchanged.
        if (banners == null || isRefreshing()) {
            banners = data.getBanners();
            if ( isViewAttached() ) {
                getView().showBanners(banners);
            }
        }
        if (wishList == null || isRefreshing()) {
            wishList = data.getWishList();
            if ( isViewAttached() ) {
                getView().showWishList(wishList==null ? new Wishs[0] : wishList);
            }
        }
        // The event is posted before the base class handles the data.
        EventBus.getDefault().post(new HomeRequestSuccessedEvent());
        super.onDataLoaded(data);
    }

    public void onBannerClicked(int position) {
        if (banners == null || position < 0 || position >= banners.length) return;

        Banner banner = banners[position];
        // A banner type not listed here is ignored.
        switch (banner.getType()) {
            case FULI:
                getView().showBanner(banner);
                break;
            case WEB:
                getView().showWeb(banner.getTitle(), banner.getUrl());
                break;
            case ACTIVITY:
                getView().showActivity(banner.getTitle(), banner.getId());
                break;
            case GOODS:
                getView().showGoods(banner.getTitle(), banner.getId());
                break;
        }
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        // Turning the flag on while data is missing or stale starts a refresh at once.
        if (isDataMissing()) {
            refresh();
        }
    }

    @Override
    protected boolean checkLastPage(TodayActivityResult data) {
        // Paging ends when a page is null or none of its categories has activities.
        return data == null || hasNoActivities(data.getCategories());
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHandler.setDuration(3000L); //3 seconds
        refreshHandler.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public boolean isDataMissing() {
        // A refresh is needed only when data is missing or stale and autoRefresh is true.
        return (super.isDataMissing() || isStale()) && autoRefresh;
    }

    @Override
    public void refresh() {
        super.refresh();
        // A refresh always requests page 1; mergeData then combines the result with whatever data
        // the base class holds.
        executeRequest(ActivityApi.getActivity(DeviceConstant.deviceId, 1, this));
    }

    @Override
    public void endRefresh() {
        super.endRefresh();
        // Requests the page held in currentPage, after the base class's endRefresh has run.
        executeRequest(ActivityApi.getActivity(DeviceConstant.deviceId, currentPage, this));
    }
}
