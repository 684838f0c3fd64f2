/*
 * Product with a wishId; equality compares only wishId, not inherited fields.
 */
package com.tordelix.app.net.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class WishProduct extends Product {
    private String wishId;
}
