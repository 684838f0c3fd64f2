/*
 * Formats a millisecond timestamp against the current date in the device's default time zone and
 * locale, using a shorter form the nearer the day is.
 */
package com.tordelix.app.views.supportchat;

import android.content.Context;

import com.tordelix.app.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Message times as the chat and the message lists show them: "HH:mm" today, "Yesterday HH:mm",
 * "MM-dd HH:mm" earlier this year, otherwise "yyyy-MM-dd HH:mm".
 */
public class MessageTimeUtils {

    public static String formatTime(Context context, long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        Date date = time.getTime();
        String clock = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);

        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            // Counts calendar days within the same year, not 24-hour spans: 23:50 yesterday and
            // 00:10 today differ by 1. A later day this year gives a negative count and falls
            // through to the MM-dd form.
            int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return clock;
            }
            if (days == 1) {
                return context.getString(R.string.message_time_yesterday, clock);
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        }
        // Reached for any other year, so 31 December seen on 1 January gets the full date rather
        // than "Yesterday".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
