/*
 * Carries one comment through a Parcel. The Parcel constructor reads the five strings and then the
 * nested goods in exactly the order writeToParcel writes them, and CREATOR rebuilds a comment
 * through that constructor.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * One goods comment. goods is only filled in the user's own comment list.
 */
@Data
public class Comment implements Parcelable {
    private String avatar;
    private String user;
    private String rank;
    private String text;
    private String createTime;
    private CommentGoodsList.CommentGoods goods;

    public Comment() {
    }

    /**
     * Must read in the order writeToParcel writes.
     */
    Comment(Parcel in) {
        this.avatar = in.readString();
        this.user = in.readString();
        this.rank = in.readString();
        this.text = in.readString();
        this.createTime = in.readString();
        // The CommentGoods class loader lets readParcelable find that class's CREATOR; a null
        // goods written by writeParcelable reads back as null.
        this.goods = in.readParcelable(CommentGoodsList.CommentGoods.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeString(this.user);
        dest.writeString(this.rank);
        dest.writeString(this.text);
        dest.writeString(this.createTime);
        dest.writeParcelable(this.goods, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a Comment or a Comment array.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
