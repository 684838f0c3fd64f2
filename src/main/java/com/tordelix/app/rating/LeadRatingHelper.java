/*
 * Stores rating-prompt timestamps and an app-start counter in ConfigHelp under "rating." keys,
 * through one lazily created shared instance.
 */
package com.tordelix.app.rating;

import android.content.Context;

import com.tordelix.app.util.ConfigHelp;

public class LeadRatingHelper {

    private static LeadRatingHelper instance;

    private Context context;


    private LeadRatingHelper(Context context) {
        this.context = context;

    }

    /**
     * Only the first caller's context is kept, and later contexts are ignored; synchronized keeps
     * concurrent first calls from creating two instances.
     */
    public synchronized static LeadRatingHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LeadRatingHelper(context);

        }

        return instance;

    }

    public void markRatingLeadShown() {
        long currentTime = System.currentTimeMillis();
        ConfigHelp.getInstance(context).put("rating.last_rating_lead_date", Long.valueOf(currentTime));

        // Each new prompt resets the cancel date to 0, so a nonzero value means the user cancelled
        // the most recent prompt.
        ConfigHelp.getInstance(context).put("rating.last_user_cancel_date", Long.valueOf(0L));
    }

    public void markRated() {
        long currentTime = System.currentTimeMillis();
        ConfigHelp.getInstance(context).put("rating.last_user_rated_date", Long.valueOf(currentTime));
    }

    public void markCancelled() {
        long currentTime = System.currentTimeMillis();
        ConfigHelp.getInstance(context).put("rating.last_user_cancel_date", Long.valueOf(currentTime));
    }

    public void incrementAppStartCount() {
        // A missing key reads as 0, so the first call stores 1.
        int count = ConfigHelp.getInstance(context).getInt("rating.app_start_count", Integer.valueOf(0)).intValue();
        count++;

        ConfigHelp.getInstance(context).putInt("rating.app_start_count", count);
    }

    public boolean canShowRating() {

        return false;

    }

}
