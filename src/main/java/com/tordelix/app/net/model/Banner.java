/*
 * Describes a banner filled from JSON, where the image key fills coverUrl and lower-case type
 * names map to Type constants. It can be passed as a Parcel, and isCorrect checks whether it holds
 * the data its type needs.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Banner implements Parcelable {
    /**
     * Defaults to -1, so a banner whose JSON has no id fails the id > 0 checks in isCorrect.
     */
    private long id = -1;
    @SerializedName(value = "image")
    private String coverUrl;
    private Type type;
    private String title;
    private String url;

    public Banner() {
    }

    Banner(Parcel in) {
        id = in.readLong();
        coverUrl = in.readString();
        // -1 stands for a null type, as writeToParcel writes it; any other value is an ordinal, so
        // writer and reader must share the same Type constant order.
        int tempType = in.readInt();
        type = tempType == -1 ? null : Type.values()[tempType];
        title = in.readString();
        url = in.readString();
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(coverUrl);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(title);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {

        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        public Banner[] newArray(int size) {
            return new Banner[size];
        }

    };

    public enum Type {
        @SerializedName(value = "fuli")
        FULI,
        @SerializedName(value = "notice")
        NOTICE,
        @SerializedName(value = "web")
        WEB,
        @SerializedName(value = "activity")
        ACTIVITY,
        @SerializedName(value = "goods")
        GOODS
    }

    /**
     * Needs a type and a non-empty cover image first. Then FULI, ACTIVITY and GOODS need a
     * positive id, WEB needs a non-empty url, and NOTICE needs nothing more. For example, a GOODS
     * banner left at the default id -1 returns false.
     */
    public boolean isCorrect() {
        boolean correct = false;

        if (type != null && !TextUtils.isEmpty(coverUrl)) {
            switch (type) {
                case FULI:
                    correct = id > 0;
                    break;
                case NOTICE:
                    correct = true;
                    break;
                case WEB:
                    correct = !TextUtils.isEmpty(url);
                    break;
                case ACTIVITY:
                    correct = id > 0;
                    break;
                case GOODS:
                    correct = id > 0;
                    break;
            }
        }

        return correct;
    }
}
