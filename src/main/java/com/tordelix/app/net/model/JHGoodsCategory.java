/*
 * Holds one goods category with Lombok accessors and Parcelable support. The parcel constructor
 * mirrors writeToParcel field for field.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordelix.app.net.api.JianHuoApi.Sex;

import lombok.Data;

@Data
public class JHGoodsCategory implements Parcelable {
    private String id;
    private String name;
    private int goodsNum;
    private String time;
    private String banner;
    private Sex sex;

    protected JHGoodsCategory(Parcel in) {
        id = in.readString();
        name = in.readString();
        goodsNum = in.readInt();
        time = in.readString();
        banner = in.readString();
        // -1 marks a null sex; any other value indexes Sex.values(), for example 1 restores MALE.
        final int sexOrdinal = in.readInt();
        sex = sexOrdinal == -1 ? null : Sex.values()[sexOrdinal];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(goodsNum);
        dest.writeString(time);
        dest.writeString(banner);
        // The ordinal is written instead of the enum itself, with -1 standing for null, because a
        // Parcel has no enum writer.
        dest.writeInt(sex == null ? -1 : sex.ordinal());
    }

    @SuppressWarnings("unused")
    public static final Creator<JHGoodsCategory> CREATOR = new Creator<JHGoodsCategory>() {
        @Override
        public JHGoodsCategory createFromParcel(Parcel in) {
            return new JHGoodsCategory(in);
        }

        @Override
        public JHGoodsCategory[] newArray(int size) {
            return new JHGoodsCategory[size];
        }
    };
}
