/*
 * Serves region hierarchies from a local AddressDAO and fetches or saves delivery addresses over
 * the network. The local loads query the DAO and call listener.onSuccess before returning, even
 * when the result is empty. Each network method first cancels pending requests under its own tag,
 * then queues the new request under that tag. A newer call therefore replaces an older one of the
 * same kind, and cancelRequests cancels all three tags at once.
 */
package com.tordelix.app.views.address;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.dao.AddressDAO;
import com.tordelix.app.net.api.AddressApi;
import com.tordelix.app.net.api.DeliveryAddressApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.Address;
import com.tordelix.app.net.model.Address.AddressChild;
import com.tordelix.app.net.model.DeliveryAddressDetail;

import java.util.List;
import java.util.regex.Pattern;

public class AddressModifyInteractorImpl implements AddressModifyInteractor {
    /**
     * The DAO is built when the object is constructed, so the application instance must already
     * exist.
     */
    private AddressDAO addressDao = new AddressDAO(TordeLixApplication.getInstance().getApplicationContext());

    /**
     * Exact string match against four fixed region ids. A null id returns false because equals is
     * called on the literal.
     */
    public static boolean isSpecialRegion(String regionId) {
        return "101101".equals(regionId) || "101102".equals(regionId) || "103101".equals(regionId) || "105100".equals(regionId);
    }

    // Twelve-digit codes of the form 9xxxxxxxx999
    public static boolean isReservedCode(String code) {
        // With the ^ and $ anchors, find matches only the whole string: "912345678999" matches but
        // "9123456789990" does not. A null code throws NullPointerException from matcher.
        return Pattern.compile("^9\\d{8}999$").matcher(code).find();
    }

    @Override
    public void release() {
    }

    @Override
    public void loadAddresses(RequestCallback<Address> listener) {
        // Top-level regions are the rows whose parent code is "0".
        List<AddressChild> data = this.addressDao.findByParentCode("0");
        Address address = new Address();
        // The array is sized exactly to the query result, so an empty result becomes an empty
        // array that is still reported as success.
        AddressChild[] addressChildArr = new AddressChild[data.size()];
        data.toArray(addressChildArr);
        address.setAddressChildren(addressChildArr);
        listener.onSuccess(address);
    }

    @Override
    public void loadAddressChildren(String code, RequestCallback<Address> listener) {
        Address address = new Address();
        // For a special region, the single entry returned is the region's own row looked up by
        // code, not its children.
        if (isSpecialRegion(code)) {
            address.setAddressChildren(new AddressChild[]{this.addressDao.findByCode(code)});
        } else {
            List<AddressChild> data = this.addressDao.findByParentCode(code);
            AddressChild[] addressChildArr = new AddressChild[data.size()];
            data.toArray(addressChildArr);
            address.setAddressChildren(addressChildArr);
        }
        listener.onSuccess(address);
    }

    @Override
    public void loadLocalAddresses(String parentCode, RequestCallback<Address> listener) {
        // Same as loadAddresses but with any parent code, and without the special-region
        // substitution.
        List<AddressChild> data = this.addressDao.findByParentCode(parentCode);
        Address address = new Address();
        AddressChild[] addressChildArr = new AddressChild[data.size()];
        data.toArray(addressChildArr);
        address.setAddressChildren(addressChildArr);
        listener.onSuccess(address);
    }

    @Override
    public void fetchAddress(String addressId, RequestCallback<Address> listener) {
        // Volley does not deliver responses for cancelled requests, so only the latest get_address
        // call reaches its listener.
        TordeLixApplication.getInstance().cancelAll("address_modify.get_address");
        Request request = AddressApi.getAddress(addressId, listener);
        TordeLixApplication.getInstance().addToRequestQueue(request, "address_modify.get_address");
    }

    @Override
    public void loadDeliveryAddressDetail(String addressId, RequestCallback<DeliveryAddressDetail> listener) {
        // Same cancel-then-queue pattern as fetchAddress, under the delivery-detail tag.
        TordeLixApplication.getInstance().cancelAll("address_modify.delivery_address_detail");
        Request request = DeliveryAddressApi.getAddressDetail(addressId, listener);
        TordeLixApplication.getInstance().addToRequestQueue(request, "address_modify.delivery_address_detail");
    }

    @Override
    public void saveDeliveryAddress(String addressId, String name, String regionCode, String province, String city, String directDistrict, String directTown, String directStreet, String detailAddress, String phone, String zipCode, String idNo, String landmark, RequestCallback<String> listener) {
        TordeLixApplication.getInstance().cancelAll("address_modify.delivery_address");
        String detailAddress2;
        String directStreet2;
        String directTown2;
        String directDistrict2;
        String city2;
        String province2;
        if (isSpecialRegion(regionCode)) {
            // Special regions skip the first two levels, so the remaining ones move up
            detailAddress2 = "";
            directStreet2 = "";
            directTown2 = detailAddress;
            directDistrict2 = directStreet;
            city2 = directTown;
            province2 = directDistrict;
        } else {
            detailAddress2 = detailAddress;
            directStreet2 = directStreet;
            directTown2 = directTown;
            directDistrict2 = directDistrict;
            city2 = city;
            province2 = province;
        }
        Request request = DeliveryAddressApi.addAddress(addressId, name, regionCode, province2, city2, directDistrict2, directTown2, directStreet2, detailAddress2, phone, zipCode, idNo, landmark, listener);
        // Saves use the application-wide retry policy.
        request.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(request, "address_modify.delivery_address");
    }

    @Override
    public void cancelRequests() {
        // Only network requests can be cancelled here, because the local DAO loads complete before
        // they return.
        TordeLixApplication.getInstance().cancelAll("address_modify.delivery_address_detail");
        TordeLixApplication.getInstance().cancelAll("address_modify.get_address");
        TordeLixApplication.getInstance().cancelAll("address_modify.delivery_address");
    }
}
