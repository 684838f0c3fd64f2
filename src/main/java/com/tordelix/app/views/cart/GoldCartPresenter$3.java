package com.tordelix.app.views.cart;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.ChangePaymentResult;

import java.math.BigDecimal;

/**
 * Applies the server's reply to a payment change to the cached cart, so the cart shows what the
 * server accepted.
 */
class GoldCartPresenter$3 implements RequestCallback<ChangePaymentResult> {
    final GoldCartPresenter presenter;

    GoldCartPresenter$3(GoldCartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ChangePaymentResult result) {
        // Converting through the printed string keeps the decimal value as shown. A float 0.1
        // becomes the double 0.1, not 0.10000000149.
        double sumPay = (new BigDecimal(String.valueOf(result.getSumPay()))).doubleValue();
        this.presenter.data.setSumPay(sumPay);
        this.presenter.data.setPaiedByWallet(result.getPaiedByWallet());
        this.presenter.data.setPaiedByHercoin(result.getPaiedByHercoin());
        this.presenter.data.setPaymentMethod(result.getPaymentMethod());
        if(this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            this.presenter.getView().updateCartView(this.presenter.data);
        }

    }

    @Override
    public void onError(int code, String msg) {
        if(this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            this.presenter.getView().showAlertDialog(null, msg);
            // On failure the view is redrawn from the unchanged cart, which puts the toggles back
            // to the last accepted state.
            this.presenter.getView().updateCartView(this.presenter.data);
        }

    }

    @Override
    public void onUnknownError() {
        if(this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            this.presenter.getView().showAlertDialog(null, this.presenter.getView().getContext().getString(2131100393));
            this.presenter.getView().updateCartView(this.presenter.data);
        }

    }
}
