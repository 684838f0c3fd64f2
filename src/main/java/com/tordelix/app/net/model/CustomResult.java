/*
 * Gson-mapped settings result in which @SerializedName ties JSON keys such as "tab",
 * "category_tab", "alert_msg", "start_image" and "style" to fields, and lowercase strings to enum
 * constants. Field initializers supply defaults: V2 activity style, phone-verification login, a
 * sign button on the left of the home toolbar and a share button on the right. CategoryTab and
 * RatingAlert implement Parcelable so they can travel in Android bundles, each writing and reading
 * its strings in one fixed order. Lombok generates accessors for the outer class and CategoryTab,
 * while RatingAlert's accessors are written by hand.
 */
package com.tordelix.app.net.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.tordelix.app.R;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

@Data
public class CustomResult {

    @SerializedName("tab")
    private HomeTab defaultTab;

    @SerializedName("category_tab")
    private CategoryTab[] categoryTabs;

    @SerializedName("alert_msg")
    private RatingAlert ratingAlert;

    @SerializedName("start_image")
    private String splashUrl;

     @NonNull
    @SerializedName("style")
    private ActivityStyle activityStyle = ActivityStyle.V2;

     @NonNull
    private LoginTab loginTab = LoginTab.PHONE_VERIFY;

    /**
     * These also map by field name, "homeLeftButton" and "homeRightButton".
     */
    private ToolBarButton homeLeftButton = ToolBarButton.SIGN;
    private ToolBarButton homeRightButton = ToolBarButton.SHARE;

    /**
     * Each constant keeps its JSON string in value, so raw strings from outside Gson can be mapped
     * back through rawFromValue.
     */
    public enum ActivityStyle {
        @SerializedName("activity1")
        V1("activity1"),

        @SerializedName("activity2")
        V2("activity2");

        public final String value;

        ActivityStyle(String value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants, for example "activity2" returns V2; an unknown string or
         * null returns null, because equals on null is false.
         */
        public static ActivityStyle rawFromValue(String value) {
            for (ActivityStyle activityStyle : values()) {
                if (activityStyle.value.equals(value)) {
                    return activityStyle;
                }
            }
            return null;
        }
    }

    public enum LoginTab {
        @SerializedName("verify")
        PHONE_VERIFY,

        @SerializedName("password")
        PASSWORD,

        @SerializedName("weixin")
        WEIXIN
    }

    /**
     * Each button pairs its own icon drawable with the shared action-bar background drawable.
     */
    public enum ToolBarButton {
        @SerializedName("task")
        TASK(R.mipmap.home_button_task_normal, R.mipmap.actionbar_button_bg),

        @SerializedName("search")
        SEARCH(R.mipmap.home_button_search_normal, R.mipmap.actionbar_button_bg),

        @SerializedName("sign")
        SIGN(R.mipmap.home_button_sign_normal, R.mipmap.actionbar_button_bg),

        @SerializedName("share")
        SHARE(R.mipmap.home_button_share_normal, R.mipmap.actionbar_button_bg);

        public final int srcResId;
        public final int bgResId;

        ToolBarButton(@DrawableRes int srcResId ,@DrawableRes int bgResId){
            this.srcResId = srcResId;
            this.bgResId = bgResId;
        }
    }

    @Data
    public static class CategoryTab implements Parcelable {
        private String name;
        private String category;

        public CategoryTab(){}
        /**
         * Reads the strings in the order writeToParcel writes them, name then category; changing
         * one order without the other swaps the fields.
         */
        public CategoryTab(Parcel parcel){
            name = parcel.readString();
            category = parcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(category);
        }

        /**
         * Android looks up this static CREATOR field to rebuild CategoryTab instances and arrays
         * from a Parcel.
         */
        public static final Parcelable.Creator<CategoryTab> CREATOR = new Creator<CategoryTab>() {
            @Override
            public CategoryTab createFromParcel(Parcel parcel) {
                return new CategoryTab(parcel);
            }

            @Override
            public CategoryTab[] newArray(int i) {
                return new CategoryTab[i];
            }
        };
    }

    /**
     * equals and hashCode compare all three fields: id, msg and url.
     */
    @EqualsAndHashCode
    public static class RatingAlert implements Parcelable {
        private String id;
        private String msg;
        private String url;

        public RatingAlert(){
        }

        /**
         * Package-private; CREATOR calls it and it reads id, msg, url in the order writeToParcel
         * writes them.
         */
        RatingAlert(Parcel in){
            id = in.readString();
            msg = in.readString();
            url = in.readString();
        }

        /**
         * True when id or msg is null or empty; url is ignored, so id "7" with msg "" is empty
         * even if url is set.
         */
        public boolean isEmpty(){
            return TextUtils.isEmpty(id) || TextUtils.isEmpty(msg);
        }

        public static final Creator<RatingAlert> CREATOR = new Creator<RatingAlert>() {
            @Override
            public RatingAlert createFromParcel(Parcel source) {
                return new RatingAlert(source);
            }

            @Override
            public RatingAlert[] newArray(int length) {
                return new RatingAlert[length];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(msg);
            dest.writeString(url);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString(){
            return "CustomResult.RatingAlert(id=" + getId() + ", msg=" + getMsg() + ", url=" + getUrl() + ")";
        }
    }
}
