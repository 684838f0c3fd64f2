package com.tordelix.app.presenters;

/**
 * What the pay-method screen of an existing order asks of its presenter.
 */
public interface ChangePaymethodPresenter extends BasePresenter {

    /**
     * The payment method picked in the list; null when none is checked.
     */
    void selectPaymethod(Integer paymentMethod);

    /**
     * Pays the order with the picked method.
     */
    void submitOrder();

    /**
     * Opens the order's detail page.
     */
    void showOrderDetail();

    /**
     * Loads the order again after a network error.
     */
    void retryLoad();

    /**
     * Seconds left to pay the order; 0 when unknown or over.
     */
    int getRemainingSeconds();
}
