/*
 * Model for a paged list of goods that can be commented on, with Lombok generating accessors. Each
 * CommentGoods item is Parcelable, so one can be written to a Parcel and rebuilt in the same field
 * order.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class CommentGoodsList {
    private int pageCount;
    /**
     * Unlike the other arrays in this package, this one has no empty default, so it stays null
     * until it is set.
     */
    private CommentGoods[] goodses;

    @Data
    public static class CommentGoods implements Parcelable {
        private String goodsId;
        private String image;
        private String name;
        private int num;
        private String price;
        private boolean commented;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.goodsId);
            dest.writeString(this.image);
            dest.writeString(this.name);
            dest.writeInt(this.num);
            dest.writeString(this.price);
            // Parcel has no boolean writer here, so the flag is stored as byte 1 or 0.
            dest.writeByte(this.commented ? (byte) 1 : (byte) 0);
        }

        public CommentGoods() {
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them; any byte other than 0 counts
         * as commented.
         */
        protected CommentGoods(Parcel in) {
            this.goodsId = in.readString();
            this.image = in.readString();
            this.name = in.readString();
            this.num = in.readInt();
            this.price = in.readString();
            this.commented = in.readByte() != 0;
        }

        public static final Parcelable.Creator<CommentGoods> CREATOR = new Parcelable.Creator<CommentGoods>() {
            public CommentGoods createFromParcel(Parcel source) {
                return new CommentGoods(source);
            }

            public CommentGoods[] newArray(int size) {
                return new CommentGoods[size];
            }
        };
    }

}
