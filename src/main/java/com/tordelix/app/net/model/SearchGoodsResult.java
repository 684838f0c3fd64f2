/*
 * Search result parsed by Gson: a count plus the goods array.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class SearchGoodsResult {
    private int count;
    @SerializedName("goods")
    private Goods[] goodses;
}
