/*
 * Holds a category with a name, a cover and child categories; Gson fills cover from "image" and
 * childs from "list". It goes through a Parcel as name, cover, then the child array. Each child is
 * a CoverItem subclass that parcels its own id, name and cover and is rebuilt by its own CREATOR.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
public class GoodsCategory implements Parcelable {
    private String name;
    @SerializedName("image")
    private String cover;
    /**
     * Starts as an empty array, so a missing "list" key leaves it empty.
     */
    @SerializedName("list")
    private ChildCategory[] childs = new ChildCategory[0];

    public GoodsCategory() {
    }

    /**
     * Must read in the order writeToParcel writes: name, cover, then the children.
     */
    GoodsCategory(Parcel in) {
        this.name = in.readString();
        this.cover = in.readString();
        // The class loader lets the reader find ChildCategory's CREATOR for each element.
        Parcelable[] parcelables = in.readParcelableArray(ChildCategory.class.getClassLoader());
        // A null array leaves childs as its empty default.
        if (parcelables != null) {
            // Copied one by one, because the returned array's type is Parcelable[].
            childs = new ChildCategory[parcelables.length];
            for (int i = 0; i < parcelables.length; i++) {
                childs[i] = (ChildCategory) parcelables[i];
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.cover);
        // writeParcelableArray also records each element's class name, which readParcelableArray
        // uses to choose the CREATOR on the way back.
        dest.writeParcelableArray(this.childs, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GoodsCategory> CREATOR = new Parcelable.Creator<GoodsCategory>() {
        @Override
        public GoodsCategory createFromParcel(Parcel source) {
            return new GoodsCategory(source);
        }

        @Override
        public GoodsCategory[] newArray(int size) {
            return new GoodsCategory[size];
        }
    };

    /**
     * callSuper makes equals, hashCode and toString include the id, name and cover from CoverItem.
     * Without it, any two children would compare equal, because this class adds no fields of its
     * own.
     */
    @EqualsAndHashCode(callSuper = true)
    @ToString(callSuper = true)
    public static class ChildCategory extends CoverItem {

        public ChildCategory() {
        }

        ChildCategory(Parcel in) {
            super(in);
        }

        public static final Parcelable.Creator<ChildCategory> CREATOR = new Parcelable.Creator<ChildCategory>() {
            @Override
            public ChildCategory createFromParcel(Parcel source) {
                return new ChildCategory(source);
            }

            @Override
            public ChildCategory[] newArray(int size) {
                return new ChildCategory[size];
            }
        };
    }
}
