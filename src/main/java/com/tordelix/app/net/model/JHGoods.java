/*
 * Holds one goods item from the service, with Lombok @Data generating accessors, equals, hashCode
 * and toString. Parcelable support lets it travel in Android Parcels. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so any added or reordered field must
 * change in both places.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class JHGoods implements Parcelable {
    private String brandId;
    private String brandName;
    private String jpgImage;
    private String pngImage;
    private String sourceName;
    private String source;
    private String sourceId;
    private String sourceUrl;
    private String price;

    private boolean want;
    private boolean have;

    /**
     * Protected, so it is reached through CREATOR when a parcel is unpacked.
     */
    protected JHGoods(Parcel in) {
        brandId = in.readString();
        brandName = in.readString();
        jpgImage = in.readString();
        pngImage = in.readString();
        sourceName = in.readString();
        source = in.readString();
        sourceId = in.readString();
        sourceUrl = in.readString();
        price = in.readString();
        // Booleans travel as single bytes, where 1 means true and any nonzero byte reads back as
        // true.
        want = in.readByte() != 0;
        have = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brandId);
        dest.writeString(brandName);
        dest.writeString(jpgImage);
        dest.writeString(pngImage);
        dest.writeString(sourceName);
        dest.writeString(source);
        dest.writeString(sourceId);
        dest.writeString(sourceUrl);
        dest.writeString(price);
        dest.writeByte((byte) (want ? 1 : 0));
        dest.writeByte((byte) (have ? 1 : 0));
    }

    /**
     * The Android framework looks up this field by reflection when it rebuilds objects from a
     * Parcel, so it looks unused in source.
     */
    @SuppressWarnings("unused")
    public static final Creator<JHGoods> CREATOR = new Creator<JHGoods>() {
        @Override
        public JHGoods createFromParcel(Parcel in) {
            return new JHGoods(in);
        }

        @Override
        public JHGoods[] newArray(int size) {
            return new JHGoods[size];
        }
    };
}
