/*
 * Pairs a delivery address with a separate Address object for each of its four region levels;
 * Lombok generates getters and setters.
 */
package com.tordelix.app.net.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeliveryAddressDetail {

    private DeliveryAddress address;
    private Address provinceAddress;
    private Address cityAddress;
    private Address districtAddress;
    private Address streetAddress;

    @Override
    public String toString() {
        // Each field prints through its own toString, or as null when unset.
        return "DeliveryAddressDetail{" +
                "address=" + address +
                ", provinceAddress=" + provinceAddress +
                ", cityAddress=" + cityAddress +
                ", districtAddress=" + districtAddress +
                ", streetAddress=" + streetAddress +
                '}';
    }

}
