/*
 * Loads one order's detail and turns taps on the order or its packages into either navigation on
 * the view or a server request. Cancel order, cancel goods, confirm delivery and cancel return
 * each show progress and queue a request with the default retry policy. On success each dismisses
 * progress, shows a message, resets the title bar and calls refresh so the detail reloads. A
 * RemainingTimeHandler calls back onTick, which writes the pay countdown to the view. onDataLoaded
 * sets the handler's duration, and the started flag kept by onStart and onStop decides whether the
 * handler may run.
 */
package com.tordelix.app.views.order;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.RemainingTimeHandler;
import com.tordelix.app.RemainingTimeHandler.RemainingTimeCallback;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.BrowsingEvent;
import com.tordelix.app.event.BrowsingEvent.PageType;
import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.OrderDetail;
import com.tordelix.app.net.model.OrderDetail;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.util.EndTimeUtils;

import de.greenrobot.event.EventBus;

public class OrderDetailPresenter extends MvpLcePresenter<OrderDetailPresenter$OrderDetailView, OrderDetail>
    implements RemainingTimeHandler.RemainingTimeCallback {
    /**
     * Set once in the constructor; every request, navigation call and browsing event uses this id.
     */
    private String orderId;
    private RemainingTimeHandler remainingTimeHandler;
    /**
     * True between onStart and onStop, so onDataLoaded starts the countdown only while the screen
     * is started.
     */
    private boolean started;

    public OrderDetailPresenter(String orderId) {
        this.orderId = orderId;
        // This presenter is the handler's callback, so its ticks arrive in onTick.
        this.remainingTimeHandler = new RemainingTimeHandler(this, 1000);
    }

    /**
     * Cancels the whole order. Every callback checks isViewAttached because the response can
     * arrive after the view has gone.
     */
    private void cancelOrder(String orderId) {
        getView().showProgress("", false);

        Request request = OrderApi.cancelOrder(orderId, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult object) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(R.string.alert_order_cancel_success));
                    getView().initTitleBar();
                    // Reloads the detail so the new order state and its buttons are shown.
                    refresh();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isViewAttached()) {
                    getView().dismissProgress();

                    // error code 3010 is handled like a success
                    if (errorCode == 3010) {
                        getView().showMessage(getView().getContext().getString(R.string.alert_order_cancel_success));
                        getView().initTitleBar();
                        refresh();
                    } else {
                        // Any other code shows the server's message under the cancel title.
                        getView().showAlertDialog(getView().getContext().getString(R.string.alert_order_cancel_title),
                            errorMsg);
                    }
                }
            }

            @Override
            public void onUnknownError() {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    // No server message exists here, so a generic network error is shown.
                    getView().showMessage(getView().getContext().getString(R.string.alert_error_network));
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Cancels one goods line, sent as its order goods id and mark. It reports and refreshes as
     * cancelOrder does, and 3010 again counts as success.
     */
    private void cancelGoods(final String orderId, OrderList.Order.OrderGoods orderGoods) {
        getView().showProgress("", false);

        Request request = OrderApi.cancelGoods(orderId, orderGoods.getOrderGoodsId(),
            orderGoods.getMark(), new RequestCallback<EmptyResult>() {
                @Override
                public void onSuccess(EmptyResult object) {
                    if (isViewAttached()) {
                        getView().dismissProgress();
                        getView().showMessage(getView().getContext().getString(R.string.alert_apply_cancel_success));
                        getView().initTitleBar();
                        refresh();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (isViewAttached()) {
                        getView().dismissProgress();

                        // error code 3010 is handled like a success
                        if (errorCode == 3010) {
                            getView().showMessage(getView().getContext().getString(R.string.alert_apply_cancel_success));
                            getView().initTitleBar();
                            refresh();
                        } else {
                            getView().showAlertDialog(getView().getContext().getString(R.string.alert_apply_cancel_title),
                                errorMsg);
                        }
                    }
                }

                @Override
                public void onUnknownError() {
                    if (isViewAttached()) {
                        getView().dismissProgress();
                        getView().showMessage(getView().getContext().getString(R.string.alert_error_network));
                    }
                }
            });
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Confirms receipt of one package. Unlike the cancel paths, no error code counts as success
     * here, so every onError shows the alert.
     */
    private void confirmDelivery(String orderId, String packageId) {
        getView().showProgress("", false);

        Request request = OrderApi.confirmHarvest(orderId, packageId, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult object) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(R.string.alert_harvest_success));
                    getView().initTitleBar();
                    refresh();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isViewAttached()) {
                    getView().dismissProgress();

                    getView().showAlertDialog(getView().getContext().getString(R.string.alert_harvest_title),
                        errorMsg);
                }
            }

            @Override
            public void onUnknownError() {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(R.string.alert_error_network));
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends the given goods ids through OrderApi.requestReturn. Both success and code 3010 show
     * the return-cancel message and refresh.
     */
    private void cancelReturn(String orderId, String[] ids) {
        getView().showProgress("", false);

        Request request = OrderApi.requestReturn(orderId, ids, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult object) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(R.string.alert_return_cancel_success));
                    getView().initTitleBar();
                    refresh();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isViewAttached()) {
                    getView().dismissProgress();

                    // error code 3010 is handled like a success
                    if (errorCode == 3010) {
                        getView().showMessage(getView().getContext().getString(R.string.alert_return_cancel_success));
                        getView().initTitleBar();
                        refresh();
                    } else {
                        getView().showAlertDialog(getView().getContext().getString(R.string.alert_return_cancel_title),
                            errorMsg);
                    }
                }
            }

            @Override
            public void onUnknownError() {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(R.string.alert_error_network));
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onStop() {
        // started is cleared together with stopping the handler, so a detail that loads while
        // stopped only stores the duration and does not restart the countdown.
        started = false;
        remainingTimeHandler.stop();
        super.onStop();
    }

    /**
     * pos picks the package and position picks the goods inside it. Nothing happens before data
     * loads or when either array is null or an index is out of range; for example, pos 2 with two
     * packages returns at once.
     */
    public void showGoodsDetail(int pos, int position) {
        if (data != null) {
            OrderDetail.Package[] packages = data.getPackages();
            if (packages == null || pos < 0 || pos >= packages.length) {
                return;
            }

            OrderList.Order.OrderGoods[] orderGoodses = packages[pos].getGoodses();
            if (orderGoodses == null || position < 0 || position >= orderGoodses.length) {
                return;
            }
            getView().showGoodsDialog(orderGoodses[position].getId(), orderGoodses[position].getName());
        }
    }

    public void onPackageButtonClick(int pos, OrderList.DisplayButton displayButton) {
        if (data != null) {
            OrderDetail.Package[] packages = data.getPackages();
            // Only the package index and the button are checked here. The six handled buttons act
            // on this package, and any other button value does nothing.
            if (packages == null || pos < 0 || pos >= packages.length || displayButton == null) {
                return;
            }
            String[] ids;
            switch (displayButton) {
                case RETURN:
                    getView().showReturnPage(orderId);
                    break;
                case CANCEL_RETURN:
                    // Cancel return, return info and cancel goods all act on the package's first
                    // goods line.
                    ids = new String[] { packages[pos].getGoodses()[0].getId() };
                    cancelReturn(orderId, ids);
                    break;
                case RETURN_INFO:
                    getView().showReturnInfo(orderId, packages[pos].getGoodses()[0].getId());
                    break;
                case CANCEL_GOODS:
                    cancelGoods(orderId, packages[pos].getGoodses()[0]);
                    break;
                case DELIVER:
                    // Delivery info is looked up by the package's delivery number, while CONFIRM
                    // sends the package id instead.
                    getView().showDeliveryInfo(orderId, packages[pos].getDeliveryNo());
                    break;
                case CONFIRM:
                    confirmDelivery(orderId, packages[pos].getPackageId());
                    break;
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (isViewAttached()) {
            // Whole seconds come from integer division. For example, 61500 ms gives 61 seconds for
            // formatDuration, while 999 ms gives 0, and the text is then cleared with an empty
            // string.
            int remainingSeconds = (int) (millisUntilFinished / 1000);
            if (remainingSeconds > 0) {
                String durationText = EndTimeUtils.formatDuration(getView().getContext(), remainingSeconds);
                getView().showRemainingTime(durationText);

            } else {
                String durationText = "";
                getView().showRemainingTime(durationText);
            }
        }
    }

    /**
     * Handles buttons at order level: PAY navigates and CANCEL_ORDER sends the request. A null or
     * any other value is ignored.
     */
    public void onOrderButtonClick(OrderList.DisplayButton displayButton) {
        if (displayButton != null) {
            switch (displayButton) {
                case PAY:
                    getView().showPayPage(orderId);
                    break;
                case CANCEL_ORDER:
                    cancelOrder(orderId);
                    break;
            }
        }
    }

    /**
     * The countdown runs from the loaded order's remaining pay time (0 for a paid order hides it).
     */
    @Override
    public void onDataLoaded(OrderDetail data) {
        super.onDataLoaded(data);
        // Seconds are scaled to milliseconds in long arithmetic because of the 1000L; for example,
        // 900 s becomes 900000 ms, with no int overflow for large values.
        remainingTimeHandler.setDuration(data.getRemainingPayTimeSec() * 1000L);
        // A load that completes after onStop only sets the duration, and onStart starts the
        // handler later.
        if (started) {
            remainingTimeHandler.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        // Restarts the countdown each time the screen is started, using the duration set by the
        // most recent load.
        remainingTimeHandler.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted as a sticky event, so a subscriber that registers later still receives the order
        // detail page as the latest browsing event.
        EventBus.getDefault().postSticky(new BrowsingEvent(BrowsingEvent.PageType.ORDER_DETAIL, orderId));
    }

    @Override
    public void refresh() {
        // Also called after each successful action, to reload the same order.
        executeRequest(OrderApi.getOrderDetail(orderId, this));
    }

    public String getOrderId() {
        return orderId;
    }
}
