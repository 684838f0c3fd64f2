/*
 * Holds one coupon's seven string fields; Lombok @Data generates accessors, equals, hashCode and
 * toString.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class Coupon {
    private String id;
    private String limit;
    private String  amount;
    private String  source;
    private String time;
    private String rank;
    private String explain;

}
