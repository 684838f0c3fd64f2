/*
 * Holds one award coupon's values (price limit, per-order count, url, source, amount, validity
 * strings) and carries them between Android components as a Parcel, with Lombok's @Data generating
 * accessors, equals, hashCode and toString.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * An award coupon: minimum order price, per-order limit, usage URL, source,
 * value and validity period.
 */
@Data
public class AwardCoupon implements Parcelable {
    private double limitedOrderPrice;
    private int limitedCountPerOrder;
    private String url;
    private String source;
    private double amount;
    private String availFrom;
    private String availTo;

    public AwardCoupon() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (double, int, two strings,
     * double, two strings); changing the order on one side only would shift every later value.
     */
    AwardCoupon(Parcel in) {
        limitedOrderPrice = in.readDouble();
        limitedCountPerOrder = in.readInt();
        url = in.readString();
        source = in.readString();
        amount = in.readDouble();
        availFrom = in.readString();
        availTo = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeDouble(limitedOrderPrice);
        dest.writeInt(limitedCountPerOrder);
        dest.writeString(url);
        dest.writeString(source);
        dest.writeDouble(amount);
        dest.writeString(availFrom);
        dest.writeString(availTo);
    }

    /**
     * Android calls this creator to rebuild a coupon, or to allocate a typed array, when
     * unparcelling.
     */
    public static final Parcelable.Creator<AwardCoupon> CREATOR = new Parcelable.Creator<AwardCoupon>() {

        @Override
        public AwardCoupon createFromParcel(Parcel source) {
            return new AwardCoupon(source);
        }

        @Override
        public AwardCoupon[] newArray(int size) {
            return new AwardCoupon[size];
        }

    };
}
