package com.tordelix.app.views.address;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.Address;
import com.tordelix.app.net.model.DeliveryAddressDetail;

/**
 * Areas and delivery addresses for the address form: area lists come from the local address
 * database or the server, addresses are read and saved on the server.
 */
public interface AddressModifyInteractor {

    void release();

    /**
     * The provinces.
     */
    void loadAddresses(RequestCallback<Address> listener);

    /**
     * The areas under the given area code.
     */
    void loadAddressChildren(String code, RequestCallback<Address> listener);

    void loadLocalAddresses(String parentCode, RequestCallback<Address> listener);

    /**
     * An area and its children from the server.
     */
    void fetchAddress(String addressId, RequestCallback<Address> listener);

    void loadDeliveryAddressDetail(String addressId, RequestCallback<DeliveryAddressDetail> listener);

    /**
     * Saves a new address (id "0") or changes one; the reply is the address id.
     */
    void saveDeliveryAddress(String addressId, String province, String provinceId, String city, String cityId,
                             String district, String districtId, String street, String streetId,
                             String detailed, String receiverName, String phone, String postalCode,
                             RequestCallback<String> listener);

    void cancelRequests();
}
