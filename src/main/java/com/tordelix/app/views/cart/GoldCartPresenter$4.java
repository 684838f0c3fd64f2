package com.tordelix.app.views.cart;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.AddOrderResult;

/**
 * Handles the order-creation reply. Results are dropped if the view was detached in the meantime,
 * and the progress from createOrder is dismissed only while attached.
 */
class GoldCartPresenter$4 implements RequestCallback<AddOrderResult> {
    final GoldCartPresenter presenter;

    GoldCartPresenter$4(GoldCartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(AddOrderResult addOrderResult) {
        if(this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            this.presenter.getView().showOrderResult(addOrderResult);
        }

    }

    @Override
    public void onError(int code, String msg) {
        if(this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            // Both error paths use the same title. Only the message differs: server text here, a
            // fixed string below.
            this.presenter.getView().showAlertDialog(this.presenter.getView().getContext().getString(2131099716), msg);
        }

    }

    @Override
    public void onUnknownError() {
        if(this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            this.presenter.getView().showAlertDialog(this.presenter.getView().getContext().getString(2131099716), this.presenter.getView().getContext().getString(2131100393));
        }

    }
}
