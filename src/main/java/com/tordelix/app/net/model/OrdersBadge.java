/*
 * Four integer counters; Lombok generates their getters, setters, equals and toString.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class OrdersBadge {

    private int unpay;
    private int delivering;
    private int more;
    private int pending;
}
