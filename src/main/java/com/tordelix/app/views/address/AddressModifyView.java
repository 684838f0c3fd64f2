/*
 * Callbacks the address-editing presenter uses to drive its screen. They fill the region levels
 * one at a time or the whole form at once, open the area picker, and show progress, error, empty
 * and saved states.
 */
package com.tordelix.app.views.address;

import com.tordelix.app.views.BaseView;

public interface AddressModifyView extends BaseView {
    void showAddressDetail();

    void showAddressFields(String name, String phone, String province, String city, String district, String street, String detailAddress, String zipCode, String idNo);

    void showAreaPicker();

    void showCity(String city);

    void showDistrict(String district);

    void showEmptyState();

    void showError();

    void showProgress();

    void showProvince(String province);

    void showSaveSuccess();

    void showStreet(String street);
}
