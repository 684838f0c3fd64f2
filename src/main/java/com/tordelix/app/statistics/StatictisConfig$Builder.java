/*
 * Collects statistics settings and copies them into a new StatictisConfig on each build. Only
 * batch size and flags have setters, so configs built here always get an upload threshold of 100,
 * and flags default to upload on start.
 */
package com.tordelix.app.statistics;

import android.content.Context;

public class StatictisConfig$Builder {

    public StatictisConfig$Builder(Context context) {
        this.context = context;
    }

    private Context context;

    public StatictisConfig$Builder setBatchSize(int batchSize) {
        this.batchSize = batchSize;
        return this;
    }

    private int batchSize = 100;
    private int uploadThreshold = 100;
    private int flags = StatictisConfig.UPLOAD_ON_START;

    /**
     * Each call returns a separate config, so the builder can be reused.
     */
    public StatictisConfig build() {
        StatictisConfig config = new StatictisConfig();
        config.context = context;
        config.batchSize = batchSize;
        config.uploadThreshold = uploadThreshold;
        config.flags = flags;
        return config;
    }

    public StatictisConfig$Builder setFlags(int flags) {
        this.flags = flags;
        return this;
    }
}
