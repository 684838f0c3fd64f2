package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * msg_id is held in version. questions starts empty, so replies lacking that key still iterate
 * without a null check.
 */
@Data
public class SupportInfo {
    // id of this message
    @SerializedName("msg_id")
    private int version;
    // tel to call
    private String phone;
    // eg. 8:30 - 22:00(every day) | 9:30-18:00(月-周五)
    @SerializedName("on_call_time")
    private String callTime;
    // help/customer service center email.
    private String email;
    // questions and replies.
    private Question[] questions = new Question[0];

    @Data
    public static class Question {
        private String question;
        private String reply;
    }
}
