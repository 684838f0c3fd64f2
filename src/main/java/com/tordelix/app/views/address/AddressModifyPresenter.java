/*
 * Contract for the presenter behind the address-editing screen. It extends BasePresenter with
 * region and address loading, form saving and submission, and default and delete actions keyed by
 * address id.
 */
package com.tordelix.app.views.address;

import com.tordelix.app.net.model.DeliveryAddress;
import com.tordelix.app.presenters.BasePresenter;

public interface AddressModifyPresenter extends BasePresenter {
    void deleteAddress(String addressId);

    DeliveryAddress getAddress();

    void loadAddress(String code);

    void loadAddressById(String addressId);

    void reset();

    void saveAddress(String name, String phone, String detailAddress, String zipCode, String idNo, String landmark, String realName, String remark);

    void setDefaultAddress(String addressId);

    void submit();
}
