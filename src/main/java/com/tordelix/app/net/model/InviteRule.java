/*
 * Holds the invite reward rules: the coupons each side of an invite receives, a banner image, a
 * message and the share text. Gson fills it from JSON, and Lombok generates the accessors.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class InviteRule {
    /**
     * 邀请人得到的优惠券
     */
    @SerializedName("inviter")
    private int inviterCoupon;
    /**
     * 被邀请人得到的优惠券
     */
    @SerializedName("receiver")
    private int receiverCoupon;
    @SerializedName("yq_image")
    private String detailBannerUrl;
    private String msg;
    @SerializedName("share_msg")
    private ShareMessage shareMessage;

    @Data
    public static class ShareMessage {
        private String title;
        /**
         * Read from the msg key inside share_msg, separate from the outer msg field.
         */
        @SerializedName("msg")
        private String message;
        private String url;
    }
}
