package com.tordelix.app.presenters;

import com.tordelix.app.net.model.Cart;

/**
 * What the cart screens (TabCart, CartFragment) ask of their presenter. Positions index the cart
 * goods list, or the list of removed goods for the re-add calls.
 */
public interface CartPresenter extends BasePresenter {

    /**
     * Called once the screen's views exist; loads the cart.
     */
    void onViewCreated();

    void loadCart();

    /**
     * The tab was selected (true) or left (false).
     */
    void setEditMode(boolean selected);

    /**
     * The screen is in front again; the hold countdown runs only while it is.
     */
    void setSelectAll(boolean active);

    /**
     * The foot view has scrolled into sight: the sums are fetched again.
     */
    void reloadPrices();

    /**
     * Pay with the wallet switched on or off.
     */
    void setShowCoupon(boolean useWallet);

    /**
     * Pay with coins switched on or off.
     */
    void setItemsChecked(boolean useHercoin);

    /**
     * The wallet check (verify dialog or phone binding) ended: true accepted, false failed or
     * cancelled.
     */
    void setLoading(boolean verified);

    void applyPaymentDetail(Cart.PaymentDetail paymentDetail);

    /**
     * Opens the coupon picker.
     */
    void refreshCart();

    /**
     * Opens the address list to choose the delivery address.
     */
    void submitOrder();

    /**
     * Stops using the cart's coupon.
     */
    void clearCart();

    /**
     * Opens the goods page of a cart row.
     */
    void selectItem(int position);

    void deleteItem(int position);

    void changeItemCount(int position, int count);

    /**
     * Opens the goods page of a removed goods.
     */
    void selectPaymentMethod(int position);

    /**
     * Drops a removed goods from the re-add list.
     */
    void setItemStock(int position);

    /**
     * Puts a removed goods back into the cart.
     */
    void removeCoupon(int position);

    void checkout();
}
