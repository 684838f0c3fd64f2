/*
 * Carries one goods item through a Parcel. The Parcel constructor reads every field in exactly the
 * order writeToParcel writes them, so adding a field means adding it at the same place in both.
 * CREATOR rebuilds single items or arrays through that constructor.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * One goods item in a grid. vipPrice is boxed so that a missing VIP price stays null.
 */
@Data
public class Goods implements Parcelable {
    private int id;
    private String name;
    private String image;
    private double price;
    private double marketPrice;
    private Double vipPrice;
    private int stock;
    private boolean online;
    private String materialLabel;
    private String sizeLabel;
    private long startTimeSec;

    public Goods() {
    }

    /**
     * Must read in the order writeToParcel writes.
     */
    Goods(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.image = in.readString();
        this.price = in.readDouble();
        this.marketPrice = in.readDouble();
        // readValue returns the boxed Double, or null when null was written, so "no VIP price"
        // stays apart from a price of 0.
        this.vipPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.stock = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        this.online = in.readByte() != 0;
        this.materialLabel = in.readString();
        this.sizeLabel = in.readString();
        this.startTimeSec = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeDouble(this.price);
        dest.writeDouble(this.marketPrice);
        // writeValue keeps a null VIP price null.
        dest.writeValue(this.vipPrice);
        dest.writeInt(this.stock);
        dest.writeByte((byte) (this.online ? 1 : 0));
        dest.writeString(this.materialLabel);
        dest.writeString(this.sizeLabel);
        dest.writeLong(this.startTimeSec);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when it rebuilds a Goods or a Goods array.
     */
    public static final Parcelable.Creator<Goods> CREATOR = new Parcelable.Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel source) {
            return new Goods(source);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };
}
