/*
 * Holds an id and a cover image URL, which Gson reads from the image key, and is Parcelable so it
 * can travel in a Bundle or Intent.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Fuli implements Parcelable {

    private long id;
    @SerializedName("image")
    private String coverUrl;

    public Fuli() {
    }

    /**
     * Reads the id, then the cover URL, in the exact order writeToParcel writes them; a null URL
     * survives because writeString and readString handle null.
     */
    Fuli(Parcel in) {
        this.id = in.readLong();
        this.coverUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.coverUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Fuli> CREATOR = new Parcelable.Creator<Fuli>() {
        @Override
        public Fuli createFromParcel(Parcel source) {
            return new Fuli(source);
        }

        @Override
        public Fuli[] newArray(int size) {
            return new Fuli[size];
        }
    };
}
