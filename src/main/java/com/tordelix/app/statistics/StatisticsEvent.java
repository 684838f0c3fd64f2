/*
 * One recorded event as Gson writes it: page visits serialize their type as "visit" and clicks as
 * "click", and start and end hold epoch seconds. remark is not set by StatisticsSave.
 */
package com.tordelix.app.statistics;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class StatisticsEvent {

    public StatisticsEvent(String id, StatisticsType type) {

        this.id = id;

        this.type = type;
    }

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private StatisticsType type;

    public enum StatisticsType {
        @SerializedName("visit")
        OPEN,

        @SerializedName("click")
        CLICK;
    }

    @SerializedName("remark")
    private String remark;

    @SerializedName("start")
    private int startTimeSec;

    @SerializedName("end")
    private int endTimeSec;
}
