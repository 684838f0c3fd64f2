/*
 * Runs the form for one delivery address and leaves loading, checks and network calls to
 * AddressModifyPresenterImpl, which is built at the end of onCreate and calls back through the
 * AddressModifyView methods here. Form text is read when save is clicked. The area comes from
 * SelectAreaWindow: onAreaSelected writes the picked ids and titles straight into the presenter's
 * DeliveryAddress, then asks the presenter whether the picker must open again. The four area
 * strings held here only feed the joined text of the area field; what gets saved is the
 * presenter's address.
 */
package com.tordelix.app.views.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelix.app.R;
import com.tordelix.app.net.model.DeliveryAddress;
import com.tordelix.app.ui.SelectAreaWindow;
import com.tordelix.app.ui.SelectAreaWindow$OnAreaSelectedListener;
import com.tordelix.app.views.BaseFragmentActivity;

/**
 * Adds a delivery address (empty id) or edits one. Ends with RESULT_OK once the address was saved,
 * deleted or made the default.
 */
public class AddressModifyActivity extends BaseFragmentActivity implements AddressModifyView,
        SelectAreaWindow$OnAreaSelectedListener {

    private AddressModifyPresenter presenter;
    private String addressId;

    private View contentView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView areaText;
    private EditText detailEdit;
    private EditText postalCodeEdit;

    /**
     * Kept as empty strings and never null, so showArea can test each one with TextUtils.isEmpty
     * before joining.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";

    public static Intent createIntent(Context context, String addressId) {
        Intent intent = new Intent(context, AddressModifyActivity.class);
        intent.putExtra("extra.address_id", addressId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_modify);
        addressId = getIntent().getStringExtra("extra.address_id");
        // An empty or missing id means a new address, so delete and set-default are hidden further
        // down, since both need an id.
        boolean editing = !TextUtils.isEmpty(addressId);
        setTitle(editing ? R.string.title_address_edit : R.string.title_address_add);

        contentView = findViewById(R.id.layout_address_form);
        nameEdit = (EditText) findViewById(R.id.et_address_name);
        phoneEdit = (EditText) findViewById(R.id.et_address_phone);
        areaText = (TextView) findViewById(R.id.tv_address_area);
        detailEdit = (EditText) findViewById(R.id.et_address_detail);
        postalCodeEdit = (EditText) findViewById(R.id.et_address_postal_code);

        areaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaPicker();
            }
        });
        findViewById(R.id.btn_address_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last four arguments go in empty because the presenter does not use them. The
                // area is not read from the form, since the presenter already holds it in its
                // address.
                presenter.saveAddress(nameEdit.getText().toString().trim(), phoneEdit.getText().toString().trim(),
                        detailEdit.getText().toString().trim(), postalCodeEdit.getText().toString().trim(),
                        "", "", "", "");
            }
        });
        View deleteButton = findViewById(R.id.btn_address_delete);
        View defaultButton = findViewById(R.id.btn_address_default);
        deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        defaultButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteAddress(addressId);
            }
        });
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setDefaultAddress(addressId);
            }
        });

        // Built only after every view is found, because presenter.onCreate at once calls
        // showEmptyState, or showAddressFields and showContent once a load returns, and all of
        // these touch those views.
        presenter = new AddressModifyPresenterImpl(getApplicationContext(), this, addressId);
        presenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        // Lets the presenter cancel its pending requests and release its interactor before the
        // activity itself goes away.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    public void onAreaSelected(String provinceId, String cityId, String districtId, String streetId,
                               String provinceTitle, String cityTitle, String districtTitle, String streetTitle,
                               String currentId) {
        // A result without a province id leaves both the address and the area text as they were.
        if (TextUtils.isEmpty(provinceId)) {
            return;
        }
        // getAddress is called each time rather than kept in a field, because the presenter swaps
        // in a new address object when a stored address is loaded.
        DeliveryAddress address = presenter.getAddress();
        address.setProvinceId(provinceId);
        address.setProvince(provinceTitle);
        address.setCityId(cityId);
        address.setCity(cityTitle);
        address.setDistrictId(districtId);
        address.setDistrict(districtTitle);
        address.setStreetId(streetId);
        address.setStreet(streetTitle);
        showProvince(provinceTitle);
        showCity(cityTitle);
        showDistrict(districtTitle);
        showStreet(streetTitle);
        // Passes the id the picker reports as current. The presenter reopens the picker when that
        // area has children and no district is set yet; otherwise it focuses the detail field.
        presenter.loadAddress(currentId);
    }

    /**
     * Joins the non-empty parts with '-'. For example, province "P", city "C", an empty district
     * and street "S" give "P-C-S".
     */
    private void showArea() {
        StringBuilder text = new StringBuilder();
        for (String part : new String[] {province, city, district, street}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('-');
                }
                text.append(part);
            }
        }
        areaText.setText(text);
    }

    @Override
    public void showAddressDetail() {
        detailEdit.requestFocus();
    }

    @Override
    public void showAddressFields(String name, String phone, String province, String city, String district,
                                  String street, String detailAddress, String zipCode, String idNo) {
        nameEdit.setText(name);
        phoneEdit.setText(phone);
        detailEdit.setText(detailAddress);
        postalCodeEdit.setText(zipCode);
        // Each show call below redraws the area text, and a null part becomes empty so it is
        // skipped.
        showProvince(province);
        showCity(city);
        showDistrict(district);
        showStreet(street);
    }

    @Override
    public void showAreaPicker() {
        // The picker opens at the ids currently held in the presenter's address.
        DeliveryAddress address = presenter.getAddress();
        SelectAreaWindow window = SelectAreaWindow.newInstance(address.getProvinceId(), address.getCityId(),
                address.getDistrictId(), address.getStreetId());
        window.setOnAreaSelectedListener(this);
        window.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void showProvince(String province) {
        this.province = province != null ? province : "";
        showArea();
    }

    @Override
    public void showCity(String city) {
        this.city = city != null ? city : "";
        showArea();
    }

    @Override
    public void showDistrict(String district) {
        this.district = district != null ? district : "";
        showArea();
    }

    @Override
    public void showStreet(String street) {
        this.street = street != null ? street : "";
        showArea();
    }

    @Override
    public void showEmptyState() {
        // Clearing through showAddressFields also empties all four area parts, so the area text
        // goes blank as well.
        showAddressFields("", "", "", "", "", "", "", "", "");
        contentView.setVisibility(View.VISIBLE);
        nameEdit.requestFocus();
    }

    @Override
    public void showError() {
        // Used when a load fails, and also reached through showErrorView: the toast appears and
        // the screen closes without setting a result.
        showToastResource(R.string.address_load_error, Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    public void showProgress() {
        // This and showLoading both go through the base class's showProgress and differ only in
        // the flag; hideLoading dismisses either one.
        showProgress("", false);
    }

    @Override
    public void showSaveSuccess() {
        showToastResource(R.string.address_saved, Toast.LENGTH_SHORT);
        // The presenter calls this after a save, a delete or a set-default, so all three end the
        // screen with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showMessage(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showLoading() {
        showProgress("", true);
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void hideFlowLoading() {
    }

    @Override
    public void showNoNetworkView() {
        // Only a toast is shown; the form is neither hidden nor closed.
        showInvalidNetwork();
    }

    @Override
    public void hideErrorView() {
    }

    @Override
    public void showErrorView() {
        // Any error view closes the screen through showError.
        showError();
    }

    @Override
    public void showInvalidNetwork() {
        showToastResource(R.string.prompt_no_network, Toast.LENGTH_SHORT);
    }

    @Override
    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContent() {
        contentView.setVisibility(View.GONE);
    }
}
