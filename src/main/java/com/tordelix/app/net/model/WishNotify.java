/*
 * Wish reminder that Gson fills from JSON, mapping timestamp to remindTimeDiffSec and the
 * lowercase type strings to Type, and that can travel through Android Parcels. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, since a Parcel carries no
 * field names.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class WishNotify implements Parcelable {
    @SerializedName("timestamp")
    private int remindTimeDiffSec;
    private String image;
    private Type type;
    private long id;
    private String title;
    private String desc;

    public enum Type {
        @SerializedName("activity")
        ACTIVITY,
        @SerializedName("goods")
        GOODS
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(remindTimeDiffSec);
        dest.writeString(image);
        // A null type is written as -1, otherwise its ordinal, so reordering Type changes what a
        // stored number decodes to.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(desc);
    }

    public WishNotify() {
    }

    WishNotify(Parcel in) {
        this.remindTimeDiffSec = in.readInt();
        this.image = in.readString();
        int tmpType = in.readInt();
        // -1 restores null; for example, 1 reads back as GOODS.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.id = in.readLong();
        this.title = in.readString();
        this.desc = in.readString();
    }

    public static final Parcelable.Creator<WishNotify> CREATOR = new Parcelable.Creator<WishNotify>() {
        @Override
        public WishNotify createFromParcel(Parcel source) {
            return new WishNotify(source);
        }

        @Override
        public WishNotify[] newArray(int size) {
            return new WishNotify[size];
        }
    };
}
