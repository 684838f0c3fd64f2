/*
 * Holds an avatar key and its token; Lombok generates the accessors.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class QiniuAvatarToken {
    private String avatarKey;
    private String token;
}
