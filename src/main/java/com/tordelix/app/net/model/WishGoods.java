/*
 * Goods with a wishId; equality compares only wishId, not inherited fields.
 */
package com.tordelix.app.net.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class WishGoods extends Goods {
    private String wishId;
}
