/*
 * Holds the result of placing an order, filled by Gson from JSON and passed between Android
 * components as a Parcelable. The outer object writes three strings, then the payment method as an
 * int, then the nested "weixin" and "alipay" objects. The Parcel constructor reads them back in
 * that same order, so any added field must go into both sequences at the same position. Lombok
 * generates the accessors, equals, hashCode and toString for the outer and nested classes.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tordelix.app.net.api.CartApi$PaymentMethod;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class AddOrderResult implements Parcelable {
    private String orderNo;
    private String orderInfoUrl;
    private String signature;

    /**
     * Parcelled as its enum ordinal, so the constant order of CartApi$PaymentMethod must be the
     * same on the writing and reading side.
     */
    private CartApi$PaymentMethod paymentMethod;
    /**
     * Gson fills this from the JSON key "weixin" rather than the field name.
     */
    @SerializedName("weixin")
    private WeixinResult weixinResult;
    @SerializedName("alipay")
    private AlipayResult alipayResult;

    /**
     * Gives Gson a no-argument constructor to build instances before setting fields.
     */
    public AddOrderResult() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; a read out of step would shift
     * every later value into the wrong field.
     */
    AddOrderResult(Parcel in) {
        orderNo = in.readString();
        orderInfoUrl = in.readString();
        signature = in.readString();
        int tmpPaymentMethod = in.readInt();
        // -1 is the marker for null; any other value indexes values(), so an ordinal of 2 gives
        // the third constant.
        this.paymentMethod = tmpPaymentMethod == -1 ? null : CartApi$PaymentMethod.values()[tmpPaymentMethod];
        // Uses the nested class's loader so its CREATOR can be found; a null written by
        // writeParcelable reads back as null.
        weixinResult = in.readParcelable(WeixinResult.class.getClassLoader());
        alipayResult = in.readParcelable(AlipayResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(orderInfoUrl);
        dest.writeString(signature);
        // Writes -1 when no payment method is set, because the ordinal of null cannot be taken.
        dest.writeInt(paymentMethod == null ? -1 : paymentMethod.ordinal());
        dest.writeParcelable(weixinResult, 0);
        dest.writeParcelable(alipayResult, 0);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AddOrderResult> CREATOR = new Parcelable.Creator<AddOrderResult>() {
        public AddOrderResult createFromParcel(Parcel source) {
            return new AddOrderResult(source);
        }

        public AddOrderResult[] newArray(int size) {
            return new AddOrderResult[size]; } };

    @Data
    @EqualsAndHashCode
    public static class AlipayResult implements Parcelable {
        private String partner;
        private String seller;
        private String rsaPrivate;
        private String subject;
        private String body;
        private String totalFee;
        //call back url
        private String notifyUrl;
        private String itBPay;

        public AlipayResult () {}

        /**
         * Read order here must match the write order in writeToParcel below.
         */
        protected AlipayResult(Parcel in) {
            this.partner = in.readString();
            this.seller = in.readString();
            this.rsaPrivate = in.readString();
            this.subject = in.readString();
            this.body = in.readString();
            this.totalFee = in.readString();
            this.notifyUrl = in.readString();
            this.itBPay = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.partner);
            dest.writeString(this.seller);
            dest.writeString(this.rsaPrivate);
            dest.writeString(this.subject);
            dest.writeString(this.body);
            dest.writeString(this.totalFee);
            dest.writeString(this.notifyUrl);
            dest.writeString(this.itBPay);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<AlipayResult> CREATOR = new Parcelable.Creator<AlipayResult>() {
            public AlipayResult createFromParcel(Parcel source) {
                return new AlipayResult(source);
            }

            public AlipayResult[] newArray(int size) {
                return new AlipayResult[size];
            }
        };
    }

    @Data
    @EqualsAndHashCode
    public static class WeixinResult implements Parcelable {
        @SerializedName("partnerId") private String partnerId;
        @SerializedName("prepayid") private String prepayId;
        @SerializedName("package") private String packageValue;
        @SerializedName("noncestr") private String nonceStr;
        @SerializedName("timestamp") private String timeStamp;
        private String sign;
        @SerializedName("addtion")
        private String addition;

        public WeixinResult() {
        }

        /**
         * Reads the seven strings in the order writeToParcel writes them.
         */
        WeixinResult(Parcel in) {
            partnerId = in.readString();
            prepayId = in.readString();
            packageValue = in.readString();
            nonceStr = in.readString();
            timeStamp = in.readString();
            sign = in.readString();
            addition = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(partnerId);
            dest.writeString(prepayId);
            dest.writeString(packageValue);
            dest.writeString(nonceStr);
            dest.writeString(timeStamp);
            dest.writeString(sign);
            dest.writeString(addition);
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<WeixinResult> CREATOR = new Parcelable.Creator<WeixinResult>() {
            public WeixinResult createFromParcel(Parcel source) {
                return new WeixinResult(source);
            }

            public WeixinResult[] newArray(int size) {
                return new WeixinResult[size];
            }
        };
    }
}
