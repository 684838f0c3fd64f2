/*
 * Builds the two daily mission requests, which share one endpoint: a GET lists the missions and a
 * POST with a task id claims its coins.
 */
package com.tordelix.app.net.api;

import com.android.volley.Request;
import com.tordelix.app.net.core.ApiConfig;
import com.tordelix.app.net.core.GsonResultParse;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.TordelixRequest;
import com.tordelix.app.net.model.Task;

public class TaskApi implements ApiConfig {

    /**
     * POST with task_id on the mission endpoint; the parser is given Integer and the key "coin",
     * so the callback gets the coin amount.
     */
    public static Request getTodayCoin(int taskId, RequestCallback<Integer> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/today_mission")
                .addParam("task_id", String.valueOf(taskId))
                .build();
        return new TordelixRequest<Integer>(Request.Method.POST, url,
                new GsonResultParse<Integer>(Integer.class, "coin"), callback);
    }

    /**
     * GET with no parameters on the same endpoint, and the mission list is read out as a Task
     * array.
     */
    public static Request getTodayMissions(RequestCallback<Task[]> callback) {
        final String url = new UrlBuilder("http://api.shop.example/api/today_mission").build();
        return new TordelixRequest<Task[]>(Request.Method.GET, url,
                new GsonResultParse<Task[]>(Task[].class, "misson"), callback);
    }
}
