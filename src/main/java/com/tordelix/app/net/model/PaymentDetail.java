/*
 * Pairs a payment method with a message.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;
import com.tordelix.app.net.api.CartApi$PaymentMethod;

import lombok.Data;

@Data
public class PaymentDetail {
    /**
     * Gson fills this from the JSON key peyment.
     */
    @SerializedName("peyment")
    private CartApi$PaymentMethod payment;
    private String msg;
}
