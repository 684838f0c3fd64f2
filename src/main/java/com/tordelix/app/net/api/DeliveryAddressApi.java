/*
 * Builds Volley requests for the delivery-address endpoints: listing, deleting, adding, choosing
 * the default and loading one address for editing. Each static method puts a URL and its query
 * parameters together with UrlBuilder, then wraps it in a POST TordelixRequest along with a parser
 * that decides how the response becomes the callback's type. The Request is only returned; nothing
 * here queues it. The detail call uses the nested hand-written parser, which reads the current
 * address and four lists of region options, dropping options whose code is empty or "0".
 */
package com.tordelix.app.net.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.EmptyResultParse;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.ResultParse;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.Address;
import com.tordelix.app.net.model.DeliveryAddress;
import com.tordelix.app.net.model.DeliveryAddressDetail;
import com.tordelix.app.net.model.EmptyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryAddressApi implements ApiConfig {

    public static Request getAddressList(RequestCallback<DeliveryAddress[]> callback) {

        String url = new UrlBuilder("http://api.shop.example/api/address").build();
        // GsonResultParse gets DeliveryAddress[].class and the key "address", so the callback
        // receives an array of addresses rather than one object.
        return new TordelixRequest<DeliveryAddress[]>(Request.Method.POST, url, new GsonResultParse<DeliveryAddress[]>(DeliveryAddress[].class, "address"), callback);
    }

    /**
     * EmptyResultParse gives the callback an EmptyResult, so only whether the call succeeded
     * reaches it.
     */
    public static Request deleteAddress(String addressId, RequestCallback<EmptyResult> callback) {

        String url = new UrlBuilder("http://api.shop.example/api/delete_address")
                .addParam("address_id", addressId)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * Each region level is sent twice, as a display name and as its ID, and receiveName goes out
     * under the key "receiver_name".
     */
    public static Request addAddress(String addressId, String province, String provinceID, String city, String cityID
            , String district, String districtID, String street, String streetID, String detailed
            , String receiveName, String phone, String postalCode, RequestCallback<String> callback) {

        String url = new UrlBuilder("http://api.shop.example/api/add_address")
                .addParam("address_id", addressId)
                .addParam("province", province)
                .addParam("province_id", provinceID)
                .addParam("city", city)
                .addParam("city_id", cityID)
                .addParam("district", district)
                .addParam("district_id", districtID)
                .addParam("street", street)
                .addParam("street_id", streetID)
                .addParam("detailed", detailed)
                .addParam("receiver_name", receiveName)
                .addParam("phone", phone)
                .addParam("postal_code", postalCode)
                .build();
        // The reply is read as a String under the key "address_id", giving the callback the ID the
        // server reports for the stored address.
        return new TordelixRequest<>(Request.Method.POST, url, new GsonResultParse<>(String.class, "address_id"), callback);
    }

    public static Request setDefaultAddress(String addressId, RequestCallback<EmptyResult> callback) {

        String url = new UrlBuilder("http://api.shop.example/api/set_default_address")
                .addParam("address_id", addressId)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new EmptyResultParse(), callback);
    }

    /**
     * Although the path is edit_address, the result is a DeliveryAddressDetail built by
     * DeliveryAddressDetailParse, not by Gson.
     */
    public static Request getAddressDetail(String addressId, RequestCallback<DeliveryAddressDetail> callback) {

        String url = new UrlBuilder("http://api.shop.example/api/edit_address")
                .addParam("address_id", addressId)
                .build();
        return new TordelixRequest<>(Request.Method.POST, url, new DeliveryAddressDetailParse(), callback);
    }

    /**
     * Turns the JSON of the detail endpoint into a DeliveryAddressDetail; parse hands the whole
     * object to parseDetail.
     */
    static class DeliveryAddressDetailParse implements ResultParse<DeliveryAddressDetail> {

        @Override
        public DeliveryAddressDetail parse(JSONObject jsonObject) {
            return parseDetail(jsonObject);
        }

        /**
         * optString yields an empty string when "code" or "name" is absent, so a child is still
         * built but carries empty fields.
         */
        private static Address.AddressChild parseChild(JSONObject jsonObject) {
            Address.AddressChild addressChild = new Address.AddressChild();
            addressChild.setId(jsonObject.optString("code"));
            addressChild.setName(jsonObject.optString("name"));
            return addressChild;
        }

        /**
         * A null array yields an empty array instead of null, so callers can read the length
         * without a null check. Example: [{code:"11",name:"A"},{code:"0",name:"B"},{name:"C"}]
         * keeps only the "11" entry.
         */
        private static Address.AddressChild[] parseChildren(JSONArray jsonArray) {
            if (jsonArray != null) {
                List<Address.AddressChild> childs = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    Address.AddressChild addressChild = parseChild(jsonArray.optJSONObject(i));
                    // entries without a code, or with code "0", are skipped
                    if (!TextUtils.isEmpty(addressChild.getId()) && !addressChild.getId().equals("0")) {
                        childs.add(addressChild);
                    }
                }
                // The target array is sized to the filtered list, so toArray fills it in place and
                // no null slots are left.
                Address.AddressChild[] children = new Address.AddressChild[childs.size()];
                childs.toArray(children);
                return children;
            }
            return new Address.AddressChild[0];
        }

        /**
         * With a null object the DeliveryAddress comes back with no setter called; with an object,
         * each missing key is stored as an empty string by optString.
         */
        public static DeliveryAddress parseAddress(JSONObject jsonObject) {
            DeliveryAddress deliveryAddress = new DeliveryAddress();

            if (jsonObject != null) {
                deliveryAddress.setProvince(jsonObject.optString("province"));
                deliveryAddress.setCity(jsonObject.optString("city"));
                deliveryAddress.setDistrict(jsonObject.optString("district"));
                deliveryAddress.setStreet(jsonObject.optString("street"));
                deliveryAddress.setAddress(jsonObject.optString("address"));
                deliveryAddress.setProvinceId(jsonObject.optString("province_id"));
                deliveryAddress.setCityId(jsonObject.optString("city_id"));
                deliveryAddress.setDistrictId(jsonObject.optString("district_id"));
                deliveryAddress.setStreetId(jsonObject.optString("street_id"));
                deliveryAddress.setAddressId(jsonObject.optString("address_id"));
                deliveryAddress.setPostalCode(jsonObject.optString("postal_code"));
                deliveryAddress.setDetailed(jsonObject.optString("detailed"));
                deliveryAddress.setPhone(jsonObject.optString("phone"));
                deliveryAddress.setReceiverName(jsonObject.optString("receiver_name"));
            }

            return deliveryAddress;
        }

        public DeliveryAddressDetail parseDetail(JSONObject jsonObject) {
            // If "cur_address" is missing, optJSONObject returns null and parseAddress returns an
            // empty DeliveryAddress.
            DeliveryAddress address = parseAddress(jsonObject.optJSONObject("cur_address"));
            Address provinceAddress = new Address();
            Address cityAddress = new Address();
            Address districtAddress = new Address();
            Address streetAddress = new Address();

            // A level whose array is absent gets an empty children array; the keys must match the
            // response field names exactly.
            provinceAddress.setAddressChildren(parseChildren(jsonObject.optJSONArray("all_provinces")));
            cityAddress.setAddressChildren(parseChildren(jsonObject.optJSONArray("all_citys")));
            districtAddress.setAddressChildren(parseChildren(jsonObject.optJSONArray("all_districts")));
            streetAddress.setAddressChildren(parseChildren(jsonObject.optJSONArray("all_streets")));

            DeliveryAddressDetail deliveryAddressDetail = new DeliveryAddressDetail();
            deliveryAddressDetail.setAddress(address);
            deliveryAddressDetail.setProvinceAddress(provinceAddress);
            deliveryAddressDetail.setCityAddress(cityAddress);
            deliveryAddressDetail.setDistrictAddress(districtAddress);
            deliveryAddressDetail.setStreetAddress(streetAddress);
            return deliveryAddressDetail;
        }
    }
}
