/*
 * Adds a hook for a finished save to the delivery interest content view.
 */
package com.tordelix.app.views.account;

import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.model.DeliveryInterest;

public interface DeliveryInterestPresenter$DeliveryInterestView extends MvpLceView<DeliveryInterest> {
    void onSaveSucceeded();
}
