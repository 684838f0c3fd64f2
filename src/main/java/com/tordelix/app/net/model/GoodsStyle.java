/*
 * A goods style made only of CoverItem's id, name and cover; it is parcelled through the CoverItem
 * constructor and writeToParcel, and its CREATOR rebuilds it by calling that constructor.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class GoodsStyle extends CoverItem {

    public GoodsStyle() {
    }

    GoodsStyle(Parcel in) {
        super(in);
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
