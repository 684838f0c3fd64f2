/*
 * Callbacks the wallet-transfer presenter uses to read the entered sum, show and dismiss progress,
 * and report results.
 */
package com.tordelix.app.views.rebate;

import com.tordelix.app.mvp.MvpView;

public interface ExtractRebateToWalletPresenter$ExtractRebateToWalletView extends MvpView {

    public void showToast(String message);

    public void showProgress(String title, boolean isCancelable);

    public double getInputSum();

    public void showSuccessDialog();

    public void dismissProgress();
}
