/*
 * Holds the settings StatisticsSave reads: batch size, upload threshold, and a flags bitmask of
 * the three UPLOAD_ON constants that the is methods test.
 */
package com.tordelix.app.statistics;

import android.content.Context;

public class StatictisConfig {
    public final static int UPLOAD_ON_START = 1;
    public final static int UPLOAD_ON_STOP = 1 << 1;
    public final static int UPLOAD_ON_THRESHOLD = 1 << 2;

    public Context context;
    public int batchSize = 100;
    /**
     * A config created directly effectively never reaches its threshold; the builder sets 100
     * instead.
     */
    public int uploadThreshold = Integer.MAX_VALUE;

    /**
     * Example: flags 5 (1 | 4) means upload on start and on threshold but not on stop.
     */
    int flags = StatictisConfig.UPLOAD_ON_START;

    public boolean isUploadOnStart() {
        return (flags & StatictisConfig.UPLOAD_ON_START) != 0;
    }

    public boolean isUploadOnStop() {
        return (flags & StatictisConfig.UPLOAD_ON_STOP) != 0;
    }

    public boolean isUploadOnThreshold() {
        return (flags & StatictisConfig.UPLOAD_ON_THRESHOLD) != 0;
    }
}
