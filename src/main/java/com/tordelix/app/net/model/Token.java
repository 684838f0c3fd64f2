/*
 * Token with its expire value and expiry time in milliseconds, with accessors from @Data.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class Token {
    private String token;

    private int expire;

    private long expiredTimeMillis;
}
