/*
 * Update-check result that Gson fills and Android passes between components as a Parcel.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UpdateResult implements Parcelable {
    private String appType;
    private String url;
    /**
     * Kept as an int; isEnabled treats any positive value as true, so 2 gives true while 0 or -1
     * give false.
     */
    private int enabled;
    private String version;
    @SerializedName("message")
    private String msg;

    public UpdateResult() {
    }

    /**
     * Must read appType, url, enabled, version, msg in exactly writeToParcel's order, or values
     * land in the wrong fields.
     */
    public UpdateResult(Parcel in) {
        appType = in.readString();
        url = in.readString();
        enabled = in.readInt();
        version = in.readString();
        msg = in.readString();
    }

    public boolean isEnabled() {
        return enabled > 0;
    }

    /**
     * Stores true as 1 and false as 0.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled ? 1 : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appType);
        dest.writeString(url);
        dest.writeInt(enabled);
        dest.writeString(version);
        dest.writeString(msg);
    }

    public static final Creator<UpdateResult> CREATOR = new Creator<UpdateResult>() {
        @Override
        public UpdateResult createFromParcel(Parcel in) {
            return new UpdateResult(in);
        }

        @Override
        public UpdateResult[] newArray(int size) {
            return new UpdateResult[size];
        }
    };
}
