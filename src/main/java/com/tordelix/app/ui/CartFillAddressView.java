/*
 * Collects a new delivery address in the cart when no saved one is shown: name, phone, area and
 * street detail. Tapping the area label opens a SelectAreaWindow seeded with the stored ids. The
 * window reports back through onAreaSelected, which fills the shared deliveryAddress model and the
 * label. submit checks the fields in order and, if all pass, either binds the phone to an account
 * first when logged out and then saves, or saves directly. Each request callback either starts the
 * save or reports once to the caller's OnCheckListener, with true and the server text or with
 * false and null.
 */
package com.tordelix.app.ui;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.AccountChangedEvent;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.DeliveryAddress;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.address.AddressModifyInteractor;
import com.tordelix.app.views.address.AddressModifyInteractorImpl;

import de.greenrobot.event.EventBus;

/**
 * CartFootView puts this view in its address slot when the user is logged out or the cart's
 * address has no text. It implements the area listener so the picker window can hand its choice
 * straight back here.
 */
public class CartFillAddressView extends CartAddressView implements SelectAreaWindow$OnAreaSelectedListener {
    private EditText nameEdit, phoneEdit;
    private TextView areaText;
    private EditText detailEdit;

    /**
     * Kept because the area window must be shown through this activity's support fragment manager;
     * the superclass only gets the application context.
     */
    private FragmentActivity activity;

    private AddressModifyInteractor addressInteractor;

    /**
     * Tag under which the bind request is queued, so that bindAccount can cancel any earlier one
     * still pending before it queues a new one.
     */
    private String requestTag = "cart_fill_phone";

    /**
     * Package-visible so AreaClickListener can read the current ids. Only onAreaSelected fills it,
     * and submit refuses to proceed until its province, city and district ids are set.
     */
    DeliveryAddress deliveryAddress = new DeliveryAddress();

    public CartFillAddressView(FragmentActivity activity) {
        super(activity.getApplicationContext());
        this.activity = activity;

        // Attaches the layout's children to this view; the findViewById calls below depend on it
        // running first.
        inflate(activity, R.layout.layout_fill_address, this);

        setDividerDrawable(getResources().getDrawable(R.drawable.vlist_divider_order));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setOrientation(VERTICAL);

        setBackgroundColor(getResources().getColor(R.color.white));

        nameEdit = (EditText) findViewById(R.id.edit_name);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        areaText = (TextView) findViewById(R.id.select_area);
        detailEdit = (EditText) findViewById(R.id.edit_detail);

        areaText.setOnClickListener(new AreaClickListener(this, activity));

        addressInteractor = new AddressModifyInteractorImpl();
    }

    @Override
    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onAreaSelected(String provinceId, String cityId, String districtId,
                               String streetId, String provinceTitle, String cityTitle,
                               String districtTitle, String streetTitle, String currentId) {
        // An empty province title ignores the whole selection, keeping the previous model values
        // and label.
        if(!provinceTitle.isEmpty()) {
            String address = provinceTitle;

            // join the area titles as "province-city-district-street"
            if(!cityTitle.isEmpty()) {
                address += "-" + cityTitle;

                // District and street titles are added only when their id is not a reserved code,
                // and the street is checked only inside the district branch. So with province A,
                // city B, a district whose id is reserved and street C, the label reads "A-B" and
                // C is dropped.
                if(!districtTitle.isEmpty() && !AddressModifyInteractorImpl.isReservedCode(districtId)) {
                    address += "-" + districtTitle;

                    if(!streetTitle.isEmpty() && !AddressModifyInteractorImpl.isReservedCode(streetId)) {
                        address += "-" + streetTitle;
                    }
                }
            }

            // All ids and titles are stored even when the label left some out, so saveAddress
            // still sends every one of them.
            deliveryAddress.setProvinceId(provinceId);
            deliveryAddress.setProvince(provinceTitle);
            deliveryAddress.setCityId(cityId);
            deliveryAddress.setCity(cityTitle);
            deliveryAddress.setDistrictId(districtId);
            deliveryAddress.setDistrict(districtTitle);
            deliveryAddress.setStreetId(streetId);
            deliveryAddress.setStreet(streetTitle);

            areaText.setText(address);
        }
    }

    @Override
    public boolean submit(final CartFootView$OnCheckListener listener) {
        // Checks run in a fixed order and only the first failure is marked; any failure returns
        // false without a network request.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.setError(getContext().getString(R.string.error_field_required));
            nameEdit.requestFocus();
        } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            phoneEdit.setError(getContext().getString(2131099679));
            phoneEdit.requestFocus();
        } else if (!LoginUtils.isPhoneValid(phoneEdit.getText().toString())) {
            phoneEdit.setError(getContext().getString(2131099680));
            phoneEdit.requestFocus();
        }
        else if (TextUtils.isEmpty(deliveryAddress.getProvinceId())
                || TextUtils.isEmpty(deliveryAddress.getCityId())
                || TextUtils.isEmpty(deliveryAddress.getDistrictId())) {
            Toast.makeText(getContext(), R.string.error_invalid_area, Toast.LENGTH_SHORT).show();
            Utils.highlight(areaText);
        }
        else if (TextUtils.isEmpty(detailEdit.getText().toString())) {
            detailEdit.setError(getContext().getString(R.string.error_invalid_detail));
            detailEdit.requestFocus();
        }
        else {
            // not logged in: bind the phone number first, then save the address
            if(!LoginUtils.isLoggedIn()) {
                bindAccount(phoneEdit.getText().toString(), nameEdit.getText().toString(), listener);
            } else {
                saveAddress(listener);
            }
            // True only means a request was started; whether the address was actually saved
            // arrives later through the listener.
            return true;
        }
        return false;
    }

    private void bindAccount(final String phone, final String name, final CartFootView$OnCheckListener listener) {
        // Cancels any earlier bind still queued under the same tag, so repeated submits leave at
        // most one bind in flight.
        TordeLixApplication.getInstance().cancelAll(requestTag);

        Request request = AccountApi.fillPhone(phone, name, new FillPhoneCallback(this, listener));
        TordeLixApplication.getInstance().addToRequestQueue(request, requestTag);
    }

    void saveAddress(final CartFootView$OnCheckListener listener) {
        // Null titles are sent as "" and null ids as "0", so the interactor never gets a null area
        // value; the other fields come straight from the edit boxes.
        addressInteractor.saveDeliveryAddress("0"
                , deliveryAddress.getProvince() != null ? deliveryAddress.getProvince() : ""
                , deliveryAddress.getProvinceId() != null ? deliveryAddress.getProvinceId() : "0"
                , deliveryAddress.getCity() != null ? deliveryAddress.getCity() : ""
                , deliveryAddress.getCityId() != null ? deliveryAddress.getCityId() : "0"
                , deliveryAddress.getDistrict() != null ? deliveryAddress.getDistrict() : ""
                , deliveryAddress.getDistrictId() != null ? deliveryAddress.getDistrictId() : "0"
                , deliveryAddress.getStreet() != null ? deliveryAddress.getStreet() : ""
                , deliveryAddress.getStreetId() != null ? deliveryAddress.getStreetId() : "0"
                , detailEdit.getText().toString()
                , nameEdit.getText().toString()
                , phoneEdit.getText().toString(), ""
                , new SaveAddressCallback(this, listener));
    }

    /**
     * Static class with explicit references to the view and the activity, used as the area label's
     * click handler.
     */
    private static class AreaClickListener implements View.OnClickListener {
        final CartFillAddressView outerView;
        final FragmentActivity activity;

        AreaClickListener(CartFillAddressView fillAddressView, FragmentActivity fragmentActivity) {
            outerView = fillAddressView;
            activity = fragmentActivity;
        }

        public void onClick(View view) {
            SelectAreaWindow selectAreaWindow;
            // Opens the window at the stored ids so it starts from the previous choice; the else
            // branch passes empty strings if the model is null.
            if (outerView.deliveryAddress != null) {
                selectAreaWindow = SelectAreaWindow.newInstance(outerView.deliveryAddress.getProvinceId(), outerView.deliveryAddress.getCityId(), outerView.deliveryAddress.getDistrictId(), outerView.deliveryAddress.getStreetId());
            } else {
                selectAreaWindow = SelectAreaWindow.newInstance("", "", "", "");
            }
            // The window reports its choice to onAreaSelected on the outer view.
            selectAreaWindow.setOnAreaSelectedListener(outerView);
            selectAreaWindow.show(activity.getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Handles the phone-bind reply. Only a success goes on to save the address; both failure paths
     * end the submit with false.
     */
    private static class FillPhoneCallback implements RequestCallback<EmptyResult> {
        final CartFillAddressView outerView;
        final CartFootView$OnCheckListener listener;

        FillPhoneCallback(CartFillAddressView fillAddressView, CartFootView$OnCheckListener checkListener) {
            outerView = fillAddressView;
            listener = checkListener;
        }

        public void onError(int errorCode, String errMsg) {
            Toast.makeText(outerView.getContext(), errMsg, Toast.LENGTH_SHORT).show();
            listener.onCheckResult(false, null);
        }

        /**
         * Announces the account change on the default EventBus, then saves the address, so the
         * caller still gets exactly one result.
         */
        public void onSuccess(EmptyResult result) {
            EventBus.getDefault().post(new AccountChangedEvent(""));
            outerView.saveAddress(listener);
        }

        /**
         * There is no server message here, so the generic save-address error is shown instead.
         */
        public void onUnknownError() {
            Toast.makeText(outerView.getContext(), R.string.error_save_address, Toast.LENGTH_SHORT).show();
            listener.onCheckResult(false, null);
        }
    }

    /**
     * Handles the save reply, turning it into the single pass or fail result the caller waits for.
     */
    private static class SaveAddressCallback implements RequestCallback<String> {
        final CartFillAddressView outerView;
        final CartFootView$OnCheckListener listener;

        SaveAddressCallback(CartFillAddressView fillAddressView, CartFootView$OnCheckListener checkListener) {
            outerView = fillAddressView;
            listener = checkListener;
        }

        public void onError(int errorCode, String errMsg) {
            Toast.makeText(outerView.getContext(), errMsg, Toast.LENGTH_SHORT).show();
            listener.onCheckResult(false, null);
        }

        /**
         * Passes the server's string on as the message of a passing check.
         */
        public void onSuccess(String result) {
            listener.onCheckResult(true, result);
        }

        public void onUnknownError() {
            Toast.makeText(outerView.getContext(), R.string.error_save_address, Toast.LENGTH_SHORT).show();
            listener.onCheckResult(false, null);
        }
    }

}
