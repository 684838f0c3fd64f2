/*
 * Lombok @Data user profile that Gson fills from JSON, mapping the phone_verify and nickname keys
 * onto differently named fields.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class UserInfo {
    private String email;
    private String phone;
    private boolean emptyPassword = true;
    @SerializedName("phone_verify")
    private boolean isPhoneVerifyed;
    @SerializedName("nickname")
    private String nickName;
    private String avatar;
    private boolean vip;
    private String uid;
    private int rank;
    private String rankName;

    /**
     * emptyPassword defaults to true, so a profile lacking that key reports no password.
     */
    public boolean isHasPassword() {
        return !emptyPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.emptyPassword = !hasPassword;
    }
}
