package com.tordelix.app.views.cart;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.WalletOverview;
import com.tordelix.app.util.LoginUtils;

/**
 * Handles the wallet fetch from loadWallet. The wallet is stored even when the view is detached,
 * so a later check can reuse it.
 */
class GoldCartPresenter$2 implements RequestCallback<WalletOverview> {
    final GoldCartPresenter presenter;

    GoldCartPresenter$2(GoldCartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(int code, String msg) {
        if(this.presenter.isViewAttached()) {
            // Failure clears the payment-processing state so the user can try again.
            this.presenter.getView().setPaymentProcessing(false);
            this.presenter.getView().dismissProgress();
        }
    }

    @Override
    public void onSuccess(WalletOverview walletOverview) {
        this.presenter.wallet = walletOverview;
        if(this.presenter.isViewAttached()) {
            this.presenter.getView().dismissProgress();
            if(LoginUtils.isValidPhone(this.presenter.wallet.getVerifiedPhone())) {
                this.presenter.getView().showBindPhone(this.presenter.wallet.getVerifiedPhone());
            } else {
                this.presenter.getView().showPhoneInvalid();
            }
        }

    }

    @Override
    public void onUnknownError() {
        if(this.presenter.isViewAttached()) {
            this.presenter.getView().setPaymentProcessing(false);
            this.presenter.getView().dismissProgress();
        }

    }
}
