/*
 * Drives the delivery address form. When an id is given it loads the stored address; it checks the
 * picked area for missing levels, validates the form and sends it, and sends delete and
 * set-default requests. The address being edited is a single DeliveryAddress object: the screen
 * fills in the picked area through getAddress, and submit reads from it. Loads and saves go
 * through AddressModifyInteractorImpl, while delete and set-default requests are built by
 * DeliveryAddressApi and put straight on the application's request queue. onDestroy cancels both
 * kinds of request and then releases the interactor.
 */
package com.tordelix.app.views.address;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.DeliveryAddressApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.Address;
import com.tordelix.app.net.model.DeliveryAddress;
import com.tordelix.app.net.model.DeliveryAddressDetail;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.util.Utils;

/**
 * Edits one delivery address: an empty id starts a new one, any other id loads it first. The
 * address being edited is kept in address; the area picked in the form is written into it by the
 * screen.
 */
public class AddressModifyPresenterImpl implements AddressModifyPresenter {
    Context context;
    AddressModifyView view;
    private AddressModifyInteractor interactor;
    private String addressId;

    /**
     * Starts empty for a new address. A successful load swaps in the server's object, so callers
     * must fetch it through getAddress each time.
     */
    DeliveryAddress address = new DeliveryAddress();
    /**
     * Set while a save is in flight so that a second tap on save sends nothing; each save callback
     * clears it again.
     */
    boolean saving = false;
    /**
     * Holds only the latest delete or set-default request, and that is the one onDestroy cancels.
     */
    private Request<?> changeRequest;

    public AddressModifyPresenterImpl(Context context, AddressModifyView view, String addressId) {
        this.context = context;
        this.view = view;
        this.addressId = addressId;
        this.interactor = new AddressModifyInteractorImpl();
    }

    @Override
    public void onCreate() {
        if (TextUtils.isEmpty(addressId)) {
            view.showEmptyState();
        } else {
            loadAddressById(addressId);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        interactor.cancelRequests();
        if (changeRequest != null) {
            changeRequest.cancel();
        }
        interactor.release();
    }

    @Override
    public DeliveryAddress getAddress() {
        return address;
    }

    @Override
    public void loadAddressById(String id) {
        // Without a network only the toast is shown and nothing is requested.
        if (!Utils.isNetworkAvailable(context)) {
            view.showNoNetworkView();
            return;
        }
        view.showLoading();
        interactor.loadDeliveryAddressDetail(id, new RequestCallback<DeliveryAddressDetail>() {
            @Override
            public void onSuccess(DeliveryAddressDetail detail) {
                view.hideLoading();
                // A reply without an address keeps the current object, so its fields are shown as
                // they are.
                if (detail.getAddress() != null) {
                    address = detail.getAddress();
                }
                view.showAddressFields(address.getReceiverName(), address.getPhone(), address.getProvince(),
                        address.getCity(), address.getDistrict(), address.getStreet(), address.getDetailed(),
                        address.getPostalCode(), "");
                view.showContent();
            }

            @Override
            public void onError(int code, String message) {
                view.hideLoading();
                view.showMessage(message);
                // showError closes the screen, so a failed load never leaves a half-filled form
                // behind.
                view.showError();
            }

            @Override
            public void onUnknownError() {
                view.hideLoading();
                view.showError();
            }
        });
    }

    /**
     * Checks the area just picked: a pick that stops above the district while areas lie under it
     * opens the picker again, otherwise the form moves on to the street detail.
     */
    @Override
    public void loadAddress(final String code) {
        interactor.loadAddressChildren(code, new RequestCallback<Address>() {
            @Override
            public void onSuccess(Address result) {
                Address.AddressChild[] children = result.getAddressChildren();
                // A special region counts as having no children, so a pick there moves straight on
                // to the detail field.
                boolean hasChildren = children != null && children.length > 0
                        && !AddressModifyInteractorImpl.isSpecialRegion(code);
                // Example: a pick that ends at a city with districts under it and no district id
                // reopens the picker. A pick that has a district id, or an area with no children,
                // focuses the detail field instead.
                if (hasChildren && TextUtils.isEmpty(address.getDistrictId())) {
                    view.showAreaPicker();
                } else {
                    view.showAddressDetail();
                }
            }
        });
    }

    @Override
    public void reset() {
        address = new DeliveryAddress();
        view.showEmptyState();
    }

    /**
     * Checks the form; when it is complete the address is sent. Identity number, landmark, real name
     * and remark are not part of a delivery address here.
     */
    @Override
    public void saveAddress(String name, String phone, String detailAddress, String zipCode, String idNo,
                            String landmark, String realName, String remark) {
        // The checks run in order, and the first one that fails shows its message and stops, so
        // later fields are not checked.
        if (TextUtils.isEmpty(name)) {
            view.showMessage(context.getString(R.string.address_error_name));
            return;
        }
        if (!LoginUtils.isPhoneValid(phone)) {
            view.showMessage(context.getString(R.string.address_error_phone));
            return;
        }
        // Province, city and district ids are all required; the street may stay empty.
        if (TextUtils.isEmpty(address.getProvinceId()) || TextUtils.isEmpty(address.getCityId())
                || TextUtils.isEmpty(address.getDistrictId())) {
            view.showMessage(context.getString(R.string.error_invalid_area));
            view.showAreaPicker();
            return;
        }
        if (TextUtils.isEmpty(detailAddress)) {
            view.showMessage(context.getString(R.string.error_invalid_detail));
            view.showAddressDetail();
            return;
        }
        // The typed values are written into the address only here, so a rejected form leaves those
        // fields untouched.
        address.setReceiverName(name);
        address.setPhone(phone);
        address.setDetailed(detailAddress);
        address.setPostalCode(zipCode);
        submit();
    }

    @Override
    public void submit() {
        // A save that is already running makes this call do nothing.
        if (saving) {
            return;
        }
        saving = true;
        view.showProgress();
        // A new address is sent with id "0", and the reply carries the id it was given.
        String id = TextUtils.isEmpty(addressId) ? "0" : addressId;
        interactor.saveDeliveryAddress(id,
                nonNull(address.getProvince()), nonNullId(address.getProvinceId()),
                nonNull(address.getCity()), nonNullId(address.getCityId()),
                nonNull(address.getDistrict()), nonNullId(address.getDistrictId()),
                nonNull(address.getStreet()), nonNullId(address.getStreetId()),
                nonNull(address.getDetailed()), nonNull(address.getReceiverName()),
                nonNull(address.getPhone()), nonNull(address.getPostalCode()),
                new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String savedId) {
                        saving = false;
                        view.hideLoading();
                        // The returned id is stored on the address before the screen closes.
                        address.setAddressId(savedId);
                        view.showSaveSuccess();
                    }

                    @Override
                    public void onError(int code, String message) {
                        saving = false;
                        view.hideLoading();
                        view.showMessage(message);
                    }

                    @Override
                    public void onUnknownError() {
                        saving = false;
                        view.hideLoading();
                        view.showMessage(context.getString(R.string.error_save_address));
                    }
                });
    }

    /**
     * Turns null text into an empty string for the request.
     */
    private static String nonNull(String value) {
        return value != null ? value : "";
    }

    /**
     * Null or empty ids go out as "0". For example, with no street picked the street is sent as ""
     * and streetId as "0".
     */
    private static String nonNullId(String value) {
        return !TextUtils.isEmpty(value) ? value : "0";
    }

    @Override
    public void deleteAddress(String id) {
        view.showProgress();
        // The request is stored before it is queued so that onDestroy can cancel it.
        changeRequest = DeliveryAddressApi.deleteAddress(id, new ChangeCallback());
        send(changeRequest);
    }

    @Override
    public void setDefaultAddress(String id) {
        view.showProgress();
        changeRequest = DeliveryAddressApi.setDefaultAddress(id, new ChangeCallback());
        send(changeRequest);
    }

    /**
     * Every change request gets the application's retry policy and is added to the
     * application-wide queue rather than to the interactor's.
     */
    private static void send(Request request) {
        request.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * A delete or set-default ends the edit like a save does.
     */
    class ChangeCallback implements RequestCallback<EmptyResult> {
        @Override
        public void onSuccess(EmptyResult result) {
            view.hideLoading();
            view.showSaveSuccess();
        }

        @Override
        public void onError(int code, String message) {
            view.hideLoading();
            view.showMessage(message);
        }

        @Override
        public void onUnknownError() {
            view.hideLoading();
            // An unknown failure gets a generic data-error text, since there is no server message
            // to show.
            view.showMessage(context.getString(R.string.msg_data_error));
        }
    }
}
