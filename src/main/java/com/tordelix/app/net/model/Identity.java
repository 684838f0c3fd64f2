package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Identity {
    /**
     * The JSON key is "realname", the same name identity_verify takes as its parameter.
     */
    @SerializedName("realname")
    private String realName;
    private String idCard;
}
