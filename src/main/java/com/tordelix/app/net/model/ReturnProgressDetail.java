/*
 * Carries the progress, receiver, contact numbers and amounts of a return request as Gson parses
 * them, with @Data generating the accessors.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class ReturnProgressDetail {
    private boolean canCancel;
    @SerializedName("return_pace") private int pace;
    @SerializedName("title") private String prompt;
    @SerializedName("content")private String[] returnPrompt;
    @SerializedName("receiver") private String receiverName;
    @SerializedName("address") private String receiverAddress;
    private String kefuPhone;
    private String stockPhone;
    @SerializedName("count") private int num;
    @SerializedName("price") private String totalPrice;
    @SerializedName("should_return") private String totalReturn;
}
