/*
 * Holds the server's detail data for a return request, filled from JSON by Gson; the
 * @SerializedName keys return_reason, return_method, orders and goods are mapped onto differently
 * named fields, and other fields match by name. Lombok @Data generates the getters, setters,
 * equals, hashCode and toString for every class here. Only ReturnComplete is Parcelable, so it
 * alone can be written to an Android Parcel and rebuilt from one.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ApplyReturnDetail {
    private AlertMsg alertMsg;
    @SerializedName("return_reason")
    private ReturnReason[] returnReasons;
    @SerializedName("return_method")
    private ReturnMethod[] returnMethods;
    private ReturnComplete returnComplete;
    @SerializedName("orders")
    private ReturnOrder returnOrder;

    @Data
    public static class AlertMsg {
        private String title;
        private String content;
    }

    @Data
    public static class ReturnReason {
        private String reason;
        private int value;
    }

    @Data
    public static class ReturnMethod {
        private String method;
        private int value;
    }

    @Data
    public static class ReturnComplete implements Parcelable {

        private String stockPhone;// Phone for contact by stock
        private String kefuPhone;// Kefu phone
        private String prompt;// Prompt information
        private String[] returnPrompt;//Return prompt information
        private String address;// Return address

        /**
         * Reads the five fields in exactly the order writeToParcel writes them; changing either
         * order alone would shift values into the wrong fields.
         */
        ReturnComplete(Parcel src) {
            stockPhone = src.readString();
            kefuPhone = src.readString();
            prompt = src.readString();
            // A null returnPrompt stays null after the round trip, because createStringArray
            // returns null for an array written as null.
            returnPrompt = src.createStringArray();
            address = src.readString();
        }

        @Override
        public int describeContents() {
            // Zero, as no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(stockPhone);
            dest.writeString(kefuPhone);
            dest.writeString(prompt);
            dest.writeStringArray(returnPrompt);
            dest.writeString(address);
        }

        /**
         * Android finds this static CREATOR field to rebuild instances from a Parcel through the
         * constructor above, and to allocate typed arrays.
         */
        public static final Parcelable.Creator<ReturnComplete> CREATOR = new Parcelable.Creator<ReturnComplete>() {
            @Override
            public ReturnComplete createFromParcel(Parcel in) {
                return new ReturnComplete(in);
            }

            @Override
            public ReturnComplete[] newArray(int size) {
                return new ReturnComplete[size];
            }
        };
    }

    @Data
    public static class ReturnOrder {
        private String orderNo;
        @SerializedName("goods")
        private ReturnOrderGoods[] goodses;
    }

    @Data
    public static class ReturnOrderGoods {
        private int count;
        private String name;
        private String goodsId;
        private String image;
        private String price;
        private String size;
    }
}
