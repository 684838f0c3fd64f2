/*
 * Carries the result of a Weixin login: a bind flag and the Weixin profile, both read by Gson. The
 * profile is Parcelable so it can be passed between Android components.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class LoginWeixinResult {
    /**
     * 大于0已绑定，否则未绑定
     */
    @SerializedName("bind")
    private int binded;

    @SerializedName("user_info")
    private WeixinInfo weixinInfo;

    /**
     * Any value above zero counts as bound, so 1 and 5 give true, while 0 or a negative value
     * gives false.
     */
    public boolean isBinded() {
        return binded > 0;
    }

    @Data
    public static class WeixinInfo implements Parcelable {
        private String openid;
        private String country;
        private String province;
        private String city;
        private String language;
        private String headimgurl;
        private int sex;
        private String nickname;

        /**
         * Declaring the Parcel constructor removes the implicit no-argument one, so this one is
         * written out explicitly.
         */
        public WeixinInfo() {
        }

        /**
         * Reads in the same order that writeToParcel writes, with seven strings and the int sex in
         * sixth place. Changing one order without the other shifts every later field.
         */
        WeixinInfo(Parcel in) {
            openid = in.readString();
            country = in.readString();
            province = in.readString();
            city = in.readString();
            language = in.readString();
            headimgurl = in.readString();
            sex = in.readInt();
            nickname = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(openid);
            dest.writeString(country);
            dest.writeString(province);
            dest.writeString(city);
            dest.writeString(language);
            dest.writeString(headimgurl);
            dest.writeInt(sex);
            dest.writeString(nickname);
        }

        /**
         * Android rebuilds WeixinInfo through this field, which must be public, static and named
         * CREATOR.
         */
        public static final Parcelable.Creator<WeixinInfo> CREATOR = new Parcelable.Creator<WeixinInfo>() {
            @Override
            public WeixinInfo createFromParcel(Parcel source) {
                return new WeixinInfo(source);
            }

            @Override
            public WeixinInfo[] newArray(int size) {
                return new WeixinInfo[size];
            }
        };
    }
}
