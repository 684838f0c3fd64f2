/*
 * Lombok @Data wallet entry: amount is text, curBalance a float.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class WalletHistory {
    private String createdTime;
    private String amount;
    private float curBalance;
    private String detailType;
}
