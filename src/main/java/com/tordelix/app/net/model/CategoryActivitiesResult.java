/*
 * Holds a result count and the activity products read from the JSON "result" array.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CategoryActivitiesResult {
    private int count;
    @SerializedName(value = "result")
    private Product[] activities = new Product[0];
}
