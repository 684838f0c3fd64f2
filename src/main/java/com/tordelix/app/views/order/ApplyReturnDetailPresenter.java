/*
 * Keeps the user's choices on the return-application screen for one order and submits them.
 * refresh loads the order's return detail into the inherited data field, and selectReason and
 * selectMethod then pick entries from it, while the view itself holds which goods rows are
 * selected. checkBeforeSubmit validates the choices and shows the server's alert if one exists,
 * otherwise calling submit, which validates again, builds the goods list and queues a returnGoods
 * request. ReturnGoodsCallback dismisses progress and shows completion or an error, but only while
 * the view is still attached.
 */
package com.tordelix.app.views.order;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.net.api.OrderApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.ApplyReturnDetail;
import com.tordelix.app.net.model.ApplyReturnDetail;
import com.tordelix.app.net.model.ApplyReturnDetail;
import com.tordelix.app.net.model.ApplyReturnDetail;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.util.Utils;

public class ApplyReturnDetailPresenter extends
        MvpLcePresenter<ApplyReturnDetailPresenter$ApplyReturnDetailView, ApplyReturnDetail> {

    /**
     * Used only by refresh; submit takes the order number from the loaded data instead.
     */
    private String orderNo;
    /**
     * Null until a valid position is picked and reset to null by any out-of-range pick; submit
     * will not proceed while it is null.
     */
    private ApplyReturnDetail.ReturnReason returnReason;
    private ApplyReturnDetail.ReturnMethod returnMethod;

    public ApplyReturnDetailPresenter(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Shows progress first; every ReturnGoodsCallback path calls dismissProgress, so any new
     * outcome must dismiss it too.
     */
    private void submitReturn(String orderNo, String[] goodsIds, int returnReason, int returnMethod) {
        getView().showProgress("", false);
        Request request = OrderApi.returnGoods(orderNo, goodsIds, returnReason, returnMethod,
                new ReturnGoodsCallback(this));
        // The shared retry policy replaces Volley's default before the request joins the
        // application-wide queue.
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Does nothing before data loads or for an out-of-range position, and stores nothing here: it
     * only passes that row's goods id to the view.
     */
    public void selectGoods(int position) {
        if (data != null) {
            ApplyReturnDetail.ReturnOrderGoods[] goodsesArray = data.getReturnOrder().getGoodses();
            if (position >= 0 && position < goodsesArray.length) {
                getView().showSelectedGoods(goodsesArray[position].getGoodsId());
            }
        }
    }

    /**
     * Unlike selectGoods, a bad position clears the choice and still notifies the view; for
     * example, position 5 with three reasons sets returnReason to null and calls
     * showReturnReason(null).
     */
    public void selectReason(int position) {
        if (data != null && position >= 0 && position < data.getReturnReasons().length) {
            returnReason = data.getReturnReasons()[position];
        } else {
            returnReason = null;
        }
        getView().showReturnReason(returnReason);
    }

    /**
     * Mirrors selectReason for return methods, including clearing the choice on an out-of-range
     * position.
     */
    public void selectMethod(int position) {
        if (data != null && position >= 0 && position < data.getReturnMethods().length) {
            returnMethod = data.getReturnMethods()[position];
        } else {
            returnMethod = null;
        }
        getView().showReturnMethod(returnMethod);
    }

    @Override
    public void refresh() {
        executeRequest(OrderApi.getReturnGoods(orderNo, this));
    }

    /**
     * Checks run in the order reason, method, goods, so only the first missing choice is reported;
     * when all are present and the detail carries an alert message, the alert is shown instead and
     * submit is not called here.
     */
    public void checkBeforeSubmit() {
        if (data != null) {
            if (returnReason == null) {
                getView().showNoReasonSelected();
            } else if (returnMethod == null) {
                getView().showNoMethodSelected();
            } else if (getView().getSelectedGoodsPositions().length == 0) {
                getView().showNoGoodsSelected();
            } else {
                if (data.getAlertMsg() != null) {
                    getView().showAlert(data.getAlertMsg());
                } else {
                    submit();
                }
            }
        }
    }

    /**
     * Adds a network check ahead of the same reason and method checks as checkBeforeSubmit, so a
     * direct call is still validated; with no data loaded it does nothing.
     */
    public void submit() {
        if (data != null) {
            if (!Utils.isNetworkAvailable(getView().getContext())) {
                getView().showMessage(getView().getContext().getString(R.string.error_network));
            } else if (returnReason == null) {
                getView().showNoReasonSelected();
            } else if (returnMethod == null) {
                getView().showNoMethodSelected();
            } else {
                int[] selectedGoods = getView().getSelectedGoodsPositions();
                if (selectedGoods.length == 0) {
                    getView().showNoGoodsSelected();
                } else {
                    // View positions index straight into this array; for example, positions [0, 2]
                    // yield two entries built from rows 0 and 2.
                    ApplyReturnDetail.ReturnOrderGoods[] goodsesArray = data.getReturnOrder().getGoodses();
                    String[] goodsIds = new String[selectedGoods.length];
                    // each entry is sent as "<goodsId>_<size>"
                    for (int i = 0; i < goodsIds.length; i++) {
                        int idx = selectedGoods[i];
                        goodsIds[i] = goodsesArray[idx].getGoodsId() + "_" + goodsesArray[idx].getSize();
                    }
                    // Reason and method are sent as their numeric values, and the order number
                    // comes from the loaded detail rather than the constructor.
                    submitReturn(data.getReturnOrder().getOrderNo(), goodsIds, returnReason.getValue(),
                            returnMethod.getValue());
                }
            }
        }
    }

    /**
     * Static and holding the presenter explicitly; each callback first checks isViewAttached, so a
     * response arriving after the view detaches changes nothing on screen.
     */
    private static class ReturnGoodsCallback implements RequestCallback<EmptyResult> {

        final ApplyReturnDetailPresenter presenter;

        ReturnGoodsCallback(ApplyReturnDetailPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onError(int code, String error) {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().dismissProgress();
                // error code 3010 is handled like a completed return
                if (code == 3010) {
                    // Reads the completion content from the detail loaded by refresh, exactly as
                    // onSuccess does.
                    this.presenter.getView().showReturnComplete(((ApplyReturnDetail) this.presenter.data).getReturnComplete());
                } else {
                    // Any other code shows the server's error text in a dialog titled with the tip
                    // string.
                    this.presenter.getView().showAlertDialog(this.presenter.getView().getContext().getString(R.string.word_tip), error);
                }
            }
        }

        @Override
        public void onSuccess(EmptyResult result) {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().dismissProgress();
                this.presenter.getView().showReturnComplete(((ApplyReturnDetail) this.presenter.data).getReturnComplete());
            }
        }

        @Override
        public void onUnknownError() {
            if (this.presenter.isViewAttached()) {
                this.presenter.getView().dismissProgress();
                // A failure without a code or message is reported as the generic network error.
                this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.error_network));
            }
        }
    }
}
