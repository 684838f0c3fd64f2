/*
 * An avatar, a text and an integer time, with Lombok-generated accessors.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class OrderToast {

    private String avatar;
    private String text;
    private int time;
}
