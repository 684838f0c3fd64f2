/*
 * Holds history entries and month strings.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class RebateHistoryResult {
    /**
     * JSON keys list and month fill histories and expects.
     */
    @SerializedName("list")
    private RebateHistory[] histories;
    @SerializedName("month")
    private String[] expects;
}
