/*
 * Gson-mapped model of a category with a name, description, icon and an array of child categories,
 * with accessors generated by Lombok's @Data. Child categories are Parcelable, so one can be
 * packed into a Parcel and rebuilt through CREATOR.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Category {

    private String name;
    private String desc;
    private String icon;
    /**
     * The JSON key "list" fills this array. The empty default remains when the key is absent, so
     * callers can loop without a null check.
     */
    @SerializedName(value = "list")
    private ChildCategory[] childs = new ChildCategory[0];

    @Data
    public static class ChildCategory implements Parcelable {

        private String name;
        private String category;
        private Integer startAge;
        private Integer endAge;
        private Integer sex;
        private String leimuName;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.category);
            // writeValue is used for the Integer fields so that a null age or sex survives the
            // round trip; readValue in the Parcel constructor returns it as null.
            dest.writeValue(this.startAge);
            dest.writeValue(this.endAge);
            dest.writeValue(this.sex);
            dest.writeString(this.leimuName);
        }

        public ChildCategory() {
        }

        /**
         * Fields must be read in the same order writeToParcel wrote them, or values land in the
         * wrong fields.
         */
        ChildCategory(Parcel in) {
            this.name = in.readString();
            this.category = in.readString();
            this.startAge = (Integer) in.readValue(Integer.class.getClassLoader());
            this.endAge = (Integer) in.readValue(Integer.class.getClassLoader());
            this.sex = (Integer) in.readValue(Integer.class.getClassLoader());
            this.leimuName = in.readString();
        }

        public static final Creator<ChildCategory> CREATOR = new Creator<ChildCategory>() {
            public ChildCategory createFromParcel(Parcel source) {
                return new ChildCategory(source);
            }

            public ChildCategory[] newArray(int size) {
                return new ChildCategory[size];
            }
        };
    }

}
