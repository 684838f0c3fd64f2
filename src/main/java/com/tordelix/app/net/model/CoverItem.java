package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * An id, a name and a cover image, as a goods style and a child category both have. Each subclass
 * adds its own CREATOR.
 */
@Data
public abstract class CoverItem implements Parcelable {
    private String id;
    private String name;
    /**
     * The JSON key "image" fills cover.
     */
    @SerializedName("image")
    private String cover;

    CoverItem() {
    }

    /**
     * Must read in the order writeToParcel writes: id, name, cover.
     */
    CoverItem(Parcel in) {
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
}
