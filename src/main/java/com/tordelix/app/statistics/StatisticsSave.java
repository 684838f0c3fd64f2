/*
 * Buffers events in the static pendingEvents list, persists them as a StatisticsData in
 * statistics.json, and uploads the file's contents according to the config flags. recordClick and
 * recordVisit append an event, then flushEvents moves the list into the file once batchSize events
 * are pending, and uploads when the file holds uploadThreshold events and the threshold flag is
 * set. uploadData takes every event from the file, writes an empty record back and posts the batch
 * from an AsyncTask; on failure the batch is merged back into the file. pendingData marks the
 * batch in flight, and the public methods are synchronized on the single instance.
 */
package com.tordelix.app.statistics;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tordelix.app.net.Http;
import com.tordelix.app.net.UrlEncrypt;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.util.LogUtil;
import com.tordelix.app.util.SerializeObject;

import java.util.ArrayList;
import java.util.List;

public class StatisticsSave {

    /**
     * The first config passed to getInstance is kept; configs passed in later calls are ignored.
     */
    private static StatisticsSave instance;

    StatictisConfig config;

    /**
     * The batch most recently handed to uploadEvents; cleared when that send finishes, unless a
     * newer upload has replaced it.
     */
    static StatisticsData pendingData;

    private static List<StatisticsEvent> pendingEvents = new ArrayList<StatisticsEvent>();

    private StatisticsSave(StatictisConfig config) {
        this.config = config;
    }

    private StatisticsData loadData (Context context) {
        String json = SerializeObject.read(context, "statistics.json");
        Gson gson = new Gson();
        StatisticsData data = null;
        try {
            // Gson returns null for missing content, which leads to the fresh record below.
            data = gson.fromJson(json, StatisticsData.class);
        } catch (JsonSyntaxException e) {
            // unreadable file: start with a fresh record below
        }

        if (data == null) {
            data = new StatisticsData();
            data.setStartTime(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        }
        return data;
    }

    public static StatisticsSave getInstance(StatictisConfig config) {
        if (instance == null) {
            instance = new StatisticsSave(config);
        }
        return instance;
    }

    private void saveData (Context context, StatisticsData data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        SerializeObject.write(context, json, "statistics.json");
    }

    private void uploadEvents(final String eventsJson) {
        LogUtil.d("statistics", "uploadEvent:" + eventsJson);
        // Captured now so the result handler can tell whether a newer upload replaced pendingData
        // meanwhile.
        final StatisticsData sentData = pendingData;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    String api = new UrlBuilder("http://api.shop.example/api/app_click").build();
                    Http.HttpBuilder http = new Http.HttpBuilder(UrlEncrypt.signUrl(api));
                    http.setBody(eventsJson.getBytes());
                    // an HTTP error status counts as a failed send
                    return http.post().statusCode < 400;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            // Runs on the main thread via onPostExecute. On failure the sent events are appended
            // after whatever the file gained meanwhile; example: 120 sent and 5 new in the file
            // leaves 125 stored.
            protected void onSendResult(Boolean success) {
                if (config != null && sentData != null) {
                    if (!success) {
                        // keep the events that could not be sent for the next upload
                        StatisticsData data = loadData(config.context);
                        data.getEvents().addAll(sentData.getEvents());
                        saveData(config.context, data);
                    }
                }
                // Only cleared when no newer upload started, so the newer batch keeps its marker.
                if (pendingData == sentData) {
                    pendingData = null;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                onSendResult(success);
            }

        }.execute();
    }


    private synchronized void flushEvents(boolean force) {

        // Example with batchSize 100: 99 pending events return here, and the 100th click or visit
        // writes all 100 to the file.
        if (!force && pendingEvents.size() < config.batchSize) {
            return;
        }

        StatisticsData data = loadData(config.context);
        data.getEvents().addAll(pendingEvents);
        pendingEvents.clear();
        saveData(config.context, data);

        // The file is saved before this check, so events persist even when no upload follows;
        // example with threshold 100: a file of 250 events uploads if the threshold flag is set.
        if (data.getEvents().size() < config.uploadThreshold) {
            return;
        }

        if (!config.isUploadOnThreshold()) {
            return;
        }

        uploadData();
    }

    private synchronized void uploadData () {
        StatisticsData eventData = loadData(config.context);
        // The file is emptied before sending, so until the result arrives the events exist only in
        // eventData; on failure onSendResult writes them back.
        saveData(config.context, new StatisticsData());
        pendingData = eventData;
        // pendingData is set even for an empty batch, but no request is made for it.
        if (eventData.getEvents().size() > 0) {
            Gson gson1 = new Gson();
            uploadEvents(gson1.toJson(eventData));
        }
    }

    public synchronized void onAppStart() {
        // Pending events are merged first so an upload on start includes them.
        if (pendingEvents.size() > 0) {
            StatisticsData data = loadData(config.context);
            data.getEvents().addAll(pendingEvents);
            pendingEvents.clear();
            saveData(config.context, data);
        }

        if (config.isUploadOnStart()) {
            uploadData();
        }

        // The start time is stamped after any upload, so it marks the beginning of this session in
        // the now-emptied file.
        StatisticsData data = loadData(config.context);
        data.setStartTime(DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
        saveData(config.context, data);
    }

    public synchronized void recordClick(String id, long startTime) {
        StatisticsEvent event = new StatisticsEvent(id, StatisticsEvent.StatisticsType.CLICK);
        event.setStartTimeSec((int)(startTime / 1000));
        pendingEvents.add(event);
        flushEvents(false);
    }

    public synchronized void recordVisit(String id, long startTime, long endTime) {
        StatisticsEvent event = new StatisticsEvent(id, StatisticsEvent.StatisticsType.OPEN);
        event.setStartTimeSec((int)(startTime / 1000));
        event.setEndTimeSec((int)(endTime / 1000));
        pendingEvents.add(event);
        flushEvents(false);
    }

    public synchronized void onAppStop() {
        // A forced flush writes all pending events regardless of batch size; if that flush already
        // uploaded, the call below finds an empty file and sends nothing.
        flushEvents(true);
        if (config.isUploadOnStop()) {
            uploadData();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Writes any events still in memory to the file when this instance is collected.
        if (pendingEvents.size() > 0) {
            StatisticsData data = loadData(config.context);
            data.getEvents().addAll(pendingEvents);
            pendingEvents.clear();
            saveData(config.context, data);
        }
        super.finalize();
    }
}
