/*
 * Holds a fare, a total to pay and text explaining each.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class PaymentChangedResult {
    private float fare;
    private float sumPay;
    private String fareExplain;
    private String paymentExplain;
}
