/*
 * Batch of events serialized by Gson into statistics.json and into upload bodies, with the events
 * under the "data" key; Lombok generates the accessors StatisticsSave uses.
 */
package com.tordelix.app.statistics;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class StatisticsData {
    @SerializedName("start_time")
    private String startTime;

    @SerializedName("data")
    private List<StatisticsEvent> events = new ArrayList<StatisticsEvent>();
}
