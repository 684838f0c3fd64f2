package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * One page of a fuli: the "fuli" header, the "activity" paging info and the "goods" array.
 */
@Data
public class FuliResult {
    private Fuli fuli;
    @SerializedName("activity")
    private ActivityDetail activityDetail;
    /**
     * Empty by default, so callers can read its length when "goods" is absent.
     */
    @SerializedName("goods")
    private Goods[] goodses = new Goods[0];
}
