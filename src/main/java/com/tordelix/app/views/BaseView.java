package com.tordelix.app.views;

/**
 * The states every network screen can be put in by its presenter: loading, the load-more spinner,
 * the network error view, and the content area.
 */
public interface BaseView {

    void showMessage(String message);

    void showLoading();

    void hideLoading();

    void hideFlowLoading();

    /**
     * The error view with only the settings button.
     */
    void showNoNetworkView();

    void hideErrorView();

    /**
     * The error view with all its buttons.
     */
    void showErrorView();

    void showInvalidNetwork();

    void showContent();

    void hideContent();
}
