package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GoodsStyle implements Parcelable {
    private String id;
    private String name;
    /**
     * The JSON key "image" fills cover.
     */
    @SerializedName("image")
    private String cover;

    public GoodsStyle() {
    }

    /**
     * Must read in the order writeToParcel writes: id, name, cover.
     */
    GoodsStyle(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.cover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.cover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GoodsStyle> CREATOR = new Parcelable.Creator<GoodsStyle>() {
        @Override
        public GoodsStyle createFromParcel(Parcel source) {
            return new GoodsStyle(source);
        }

        @Override
        public GoodsStyle[] newArray(int size) {
            return new GoodsStyle[size];
        }
    };
}
