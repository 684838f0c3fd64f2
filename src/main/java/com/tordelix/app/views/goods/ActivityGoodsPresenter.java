/*
 * Drives the goods grid of one activity page. It loads the goods page by page through the activity
 * detail API, appends each page to the goods already held, and keeps the activity detail from the
 * first page so the header and the favorite toggle have state to read. Adding or removing a
 * favorite updates the view first. The cached detail changes only when the server confirms, so
 * every failure path can restore the view from it. While any request is in flight, load-more is
 * disabled, and the data and error callbacks turn it back on.
 */
package com.tordelix.app.views.goods;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.BrowsingEvent;
import com.tordelix.app.mvp.BaseGoodsesPresenter;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.api.ActivityDetailApi;
import com.tordelix.app.net.api.CollectionApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.ActivityDetail;
import com.tordelix.app.net.model.ActivityDetailResult;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityGoodsPresenter extends BaseGoodsesPresenter<ActivityGoodsPresenter.ActivityGoodsView, ActivityDetailResult> {

    private int activityId;
    /**
     * Taken from the first loaded result and cleared by setActivityId; while it is null,
     * toggleFavorite does nothing after its network check.
     */
    ActivityDetail activityDetail;

    public ActivityGoodsPresenter(int activityId) {
        this.activityId = activityId;
    }

    /**
     * Marks the view as collected before the request is sent. On failure the view is set back to
     * activityDetail.isCollected(), which still holds the old value because only the success paths
     * change it.
     */
    private void addFavorite(int activityId) {
        ((ActivityGoodsView) getView()).setCollected(true);
        Request request =
                CollectionApi.addActivityCollection(String.valueOf(activityId), new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult data) {
                // The cached state changes only after the server confirms, so the next
                // toggleFavorite picks cancel.
                activityDetail.setCollected(true);
                if (isViewAttached()) {
                    ((ActivityGoodsView) getView()).showToastView(((ActivityGoodsView) getView()).getContext()
                            .getString(R.string.msg_collection_add_success));
                }
            }

            @Override
            public void onError(int code, String message) {
                // 50000 is handled like a successful add
                if (code == 50000) {
                    activityDetail.setCollected(true);
                    if (isViewAttached()) {
                        ((ActivityGoodsView) getView()).showToastView(((ActivityGoodsView) getView()).getContext()
                                .getString(R.string.msg_collection_add_success));
                    }
                } else {
                    // For code 1 the server's own message is shown and the second progress is
                    // dismissed. The generic block below is skipped for it.
                    if (code == 1 && isViewAttached()) {
                        ((ActivityGoodsView) getView()).setCollected(activityDetail.isCollected());
                        ((ActivityGoodsView) getView()).dismissProgress2();
                        ((ActivityGoodsView) getView()).showMessage(message);
                    } else if (isViewAttached()) {
                        ((ActivityGoodsView) getView()).setCollected(activityDetail.isCollected());
                        ((ActivityGoodsView) getView()).showMessage(((ActivityGoodsView) getView()).getContext()
                                .getString(R.string.msg_collection_add_failed));
                    }
                }
            }

            @Override
            public void onUnknownError() {
                if (isViewAttached()) {
                    ((ActivityGoodsView) getView()).setCollected(activityDetail.isCollected());
                    ((ActivityGoodsView) getView()).showMessage(((ActivityGoodsView) getView()).getContext()
                            .getString(R.string.msg_collection_add_failed));
                }
            }
        });
        // Both favorite requests use the shared default retry policy and go onto the
        // application-wide request queue.
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Mirrors addFavorite: the view is unmarked first, and failures restore it from the cached
     * detail.
     */
    private void cancelFavorite(int goodsId) {
        ((ActivityGoodsView) getView()).setCollected(false);
        Request request =
                CollectionApi.cancelActivityCollection(String.valueOf(goodsId), new RequestCallback<EmptyResult>() {
                    @Override
                    public void onSuccess(EmptyResult data) {
                        activityDetail.setCollected(false);
                        if (isViewAttached()) {
                            ((ActivityGoodsView) getView()).showToastView(((ActivityGoodsView) getView())
                                    .getContext().getString(R.string.msg_collection_cancel_success));
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // 50001 is handled like a successful cancel
                        if (code == 50001) {
                            // The cached state is cleared just as in onSuccess, so the toggle and
                            // the view agree.
                            activityDetail.setCollected(false);
                            if (isViewAttached()) {
                                ((ActivityGoodsView) getView()).showToastView(((ActivityGoodsView) getView())
                                        .getContext().getString(R.string.msg_collection_cancel_success));
                            }
                        } else {
                            if (isViewAttached()) {
                                ((ActivityGoodsView) getView()).setCollected(activityDetail.isCollected());
                                ((ActivityGoodsView) getView()).showMessage(((ActivityGoodsView) getView())
                                        .getContext().getString(R.string.msg_collection_cancel_failed));
                            }
                        }
                    }

                    @Override
                    public void onUnknownError() {
                        if (isViewAttached()) {
                            ((ActivityGoodsView) getView()).setCollected(activityDetail.isCollected());
                            ((ActivityGoodsView) getView()).showMessage(((ActivityGoodsView) getView())
                                    .getContext().getString(R.string.msg_collection_cancel_failed));
                        }
                    }
                });
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public ActivityDetailResult mergeData(ActivityDetailResult oldResult, ActivityDetailResult newResult) {
        ActivityDetailResult merged;
        if (oldResult == null) {
            merged = new ActivityDetailResult();
            merged.setGoodses(new Goods[] {});
        } else {
            merged = oldResult;
        }
        if (newResult != null) {
            if (oldResult == null) {
                merged.setActivityDetail(newResult.getActivityDetail());
            }
            List<Goods> members = new ArrayList<>();
            members.addAll(Arrays.asList(merged.getGoodses()));
            members.addAll(Arrays.asList(newResult.getGoodses()));
            merged.setGoodses(members.toArray(new Goods[members.size()]));
        }
        return merged;
    }

    @Override
    protected Goods findGoods(int position) {
        // Bounds check, so positions outside the loaded goods, and any call before the first load,
        // give null.
        if (data != null && position >= 0 && position < data.getGoodses().length) {
            return data.getGoodses()[position];
        }
        return null;
    }

    @Override
    public void onError(int errorCode, String message) {
        super.onError(errorCode, message);
        // Load-more is turned back on only when some goods are already shown; after a failed first
        // load it stays off.
        if (isViewAttached() && data != null) {
            ((ActivityGoodsView) getView()).setLoadEnabled(true);
        }
    }

    public void changeSort(ActivityDetailApi.GoodsSort sort) {
        // Clearing data before refresh makes the next page replace the list instead of being
        // merged onto it.
        data = null;
        refresh();
    }

    public void onDataLoaded(ActivityDetailResult data) {
        super.onDataLoaded(data);
        if (isViewAttached()) {
            ((ActivityGoodsView) getView()).setLoadEnabled(true);
        }
        // The detail is read once per activity, so later pages do not replace the header or the
        // collected state the toggle relies on.
        if (activityDetail == null) {
            activityDetail = data.getActivityDetail();
            if (isViewAttached()) {
                ((ActivityGoodsView) getView()).showActivityDetail(activityDetail);
            }
        }
    }

    @Override
    public void onUnknownError() {
        super.onUnknownError();
        if (isViewAttached() && data != null) {
            ((ActivityGoodsView) getView()).setLoadEnabled(true);
        }
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
        // Both caches are cleared so the new activity's first page sets the detail and header
        // again.
        activityDetail = null;
        data = null;
        refresh();
    }

    public boolean checkLastPage(ActivityDetailResult data) {
        // True for a null result or a page with no goods.
        return data == null || data.getGoodses().length == 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The browsing event is posted sticky, so subscribers that register after this call still
        // receive the latest page type and id.
        EventBus.getDefault().postSticky(new BrowsingEvent(BrowsingEvent.PageType.ACTIVITY, String.valueOf(activityId)));
    }

    public void onGoodsClick(int position) {
        if (data != null && position >= 0 && position < data.getGoodses().length) {
            Goods goods = data.getGoodses()[position];
            if (isViewAttached()) {
                ((ActivityGoodsView) getView()).showGoodsDetail(goods);
            }
        }
    }

    @Override
    protected boolean isLastPage(ActivityDetailResult data) {
        // Also stops when the current page reaches the server's page count; with page 3 of 3 it
        // reports the last page.
        return super.isLastPage(data)
                || currentPage >= data.getActivityDetail().getPageCount();
    }

    @Override
    public void refresh() {
        // Always asks for page 1, with the sort the view's title bar returns; load-more stays off
        // until a data or error callback turns it back on.
        super.refresh();
        ((ActivityGoodsView) getView()).setLoadEnabled(false);
        executeRequest(ActivityDetailApi.getActivityGoods(activityId, 1,
                ((ActivityGoodsView) getView()).initTitleBar(), this));
    }

    @Override
    public void endRefresh() {
        super.endRefresh();
        ((ActivityGoodsView) getView()).setLoadEnabled(false);
        // Asks for currentPage as the base class leaves it after super.endRefresh, with the same
        // sort source as refresh.
        executeRequest(ActivityDetailApi.getActivityGoods(activityId, currentPage,
                ((ActivityGoodsView) getView()).initTitleBar(), this));
    }

    public void toggleFavorite() {
        // Without a network connection, only a message is shown; otherwise it branches on the
        // cached collected state and records the click for statistics.
        if (!Utils.isNetworkAvailable(((ActivityGoodsView) getView()).getContext())) {
            ((ActivityGoodsView) getView()).showMessage(((ActivityGoodsView) getView()).getContext()
                    .getString(R.string.msg_collection_no_network));
        } else if (activityDetail != null) {
            if (activityDetail.isCollected()) {
                cancelFavorite(activityId);
                StatisticsAgent.recordClick("cancel_favorite");
            } else {
                addFavorite(activityId);
                StatisticsAgent.recordClick("add_favorite");
            }
        }
    }

    /**
     * View contract: initTitleBar supplies the sort for each request, and setCollected drives the
     * favorite button state.
     */
    public interface ActivityGoodsView extends MvpLceLoadView<ActivityDetailResult> {
        ActivityDetailApi.GoodsSort initTitleBar();
        void setLoadEnabled(boolean enabled);
        void dismissProgress2();
        void showActivityDetail(ActivityDetail activityDetail);

        void setCollected(boolean collected);

        void showGoodsDetail(Goods goods);
    }
}
