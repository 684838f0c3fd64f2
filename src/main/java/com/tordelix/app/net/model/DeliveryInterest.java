/*
 * Carries the chosen delivery mode (merged or dispatched) and a default-interest int, and is
 * Parcelable so Android components can pass it on. Gson reads the mode from the deliver_interest
 * key. writeToParcel and the Parcel constructor must write and read the same two ints in the same
 * order.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class DeliveryInterest implements Parcelable {

    @SerializedName("deliver_interest")
    private DeliveryMode deliveryMode;
    private int defaultDeliverInterest;

    public DeliveryInterest() {
    }

    protected DeliveryInterest(Parcel in) {
        // -1 marks a null delivery mode
        int tmpDeliveryMode = in.readInt();
        this.deliveryMode = tmpDeliveryMode == -1 ? null : DeliveryMode.values()[tmpDeliveryMode];
        this.defaultDeliverInterest = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the enum by its ordinal, so DISPATCH writes 1. Reordering the DeliveryMode
        // constants would decode an existing parcel as the wrong mode.
        dest.writeInt(this.deliveryMode == null ? -1 : this.deliveryMode.ordinal());
        dest.writeInt(this.defaultDeliverInterest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DeliveryInterest> CREATOR = new Parcelable.Creator<DeliveryInterest>() {
        @Override
        public DeliveryInterest createFromParcel(Parcel source) {
            return new DeliveryInterest(source);
        }

        @Override
        public DeliveryInterest[] newArray(int size) {
            return new DeliveryInterest[size];
        }
    };

    public enum DeliveryMode {

        @SerializedName("merge_send")
        MERGE("merge_send"),
        @SerializedName("dispatch_send")
        DISPATCH("dispatch_send");

        /**
         * Holds the same text as the constant's Gson name.
         */
        public final String paramsValue;

        DeliveryMode(String paramsValue) {
            this.paramsValue = paramsValue;
        }

    }

}
