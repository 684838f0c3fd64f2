/*
 * Gson-mapped delivery address with a name and an id for each region level, street detail, postal
 * code and receiver contact.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class DeliveryAddress {

    private String province;
    private String city;
    private String district;
    private String street;
    private String address;
    private String provinceId;
    private String cityId;
    private String districtId;
    private String streetId;
    private String addressId;
    private String postalCode;
    private String detailed;
    private String phone;
    private String receiverName;
    /**
     * The JSON key "default" is a Java keyword, so the field takes another name.
     */
    @SerializedName("default")
    private boolean isDefault;
}
