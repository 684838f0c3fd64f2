/*
 * Category entry that Gson parses and Android passes between components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: the display byte, then
 * id, name and cover, then the child array. CREATOR rebuilds instances through that constructor.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class SearchCategory implements Parcelable{
    private boolean display;
    private String id;
    private String name;
    @SerializedName("image")
    private String cover;
    @SerializedName("list")
    private GoodsCategory.ChildCategory[] childs = new GoodsCategory.ChildCategory[0];

    SearchCategory(Parcel in) {
        display = in.readByte() != 0;
        id = in.readString();
        name = in.readString();
        cover = in.readString();
        // readParcelableArray returns a plain Parcelable[], so each element is cast into a new
        // ChildCategory array. On null, childs keeps its initial empty array.
        Parcelable[] parcelables =
                in.readParcelableArray(GoodsCategory.ChildCategory.class.getClassLoader());
        if (parcelables != null) {
            childs = new GoodsCategory.ChildCategory[parcelables.length];
            for(int i = 0; i < parcelables.length; i++){
                childs[i] = (GoodsCategory.ChildCategory) parcelables[i];
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (display ? 1 : 0));
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeParcelableArray(childs, flags);
    }

    public static final Parcelable.Creator<SearchCategory> CREATOR = new Parcelable.Creator<SearchCategory>() {
        @Override
        public SearchCategory createFromParcel(Parcel source) {
            return new SearchCategory(source);
        }

        @Override
        public SearchCategory[] newArray(int size) {
            return new SearchCategory[size];
        }
    };

}
