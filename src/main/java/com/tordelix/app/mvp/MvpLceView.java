/*
 * View contract that the LCE presenters drive: data, content, error, loading and login states,
 * plus messages, dialogs and a progress indicator.
 */
package com.tordelix.app.mvp;

public interface MvpLceView<M> extends MvpView {

    void showData(M data);

    void showContent();

    void showError(Throwable e);

    void showAlertDialog(String title, String msg);

    void showMessage(String msg);

    void showToastView(String msg);

    void showLoading();

    void showProgress(String msg, boolean cancelable);

    void dismissProgress();

    void showLogin();
}
