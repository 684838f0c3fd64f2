/*
 * Turns times into display strings. Durations in seconds become m:ss, end times in epoch seconds
 * become days, hours or minutes left, and epoch-second timestamps are formatted with separate AM
 * and PM patterns. Millisecond spans become clock text with an optional day count and tenths of a
 * second. All wording comes from string resources through the Context, which formatDuration does
 * not use.
 */
package com.tordelix.app.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.tordelix.app.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class EndTimeUtils {
    public static String formatDuration(Context context, int duration) {
        int minute = duration / 60;
        int second = duration % 60;
        // %2d pads the minutes to two characters with a space; for example, 125 gives " 2:05".
        String result = String.format("%2d:%02d", minute, second);
        return result;
    }

    public static String formatRemainingTime(Context context, long endTime) {
        // Milliseconds are divided by 1000 to compare with endTime in seconds, and the clock is
        // read once so all three parts agree.
        long nowInMillis = Calendar.getInstance().getTimeInMillis();
        long days = (endTime - nowInMillis / 1000) / 86400;
        long hours = (endTime - nowInMillis / 1000) % 86400 / 3600;
        long minutes = (endTime - nowInMillis / 1000) % 3600 / 60;
        String content;
        // Example: 93784 seconds left gives 1 day, 2 hours and 3 minutes, so the days-and-hours
        // pattern gets 1 and 2. With 0 hours, the more-than-days pattern is used.
        if (days > 0) {
            if (hours > 0) {
                content = context.getResources().getString(R.string.text_days_left_pattern, days, hours);
            } else {
                content = context.getResources().getString(R.string.text_more_than_days_left_pattern, days);
            }
        } else if (hours > 0) {
            content = context.getResources().getString(R.string.text_hours_left_pattern, hours);
        } else {
            content = context.getResources().getString(R.string.text_minutes_left_pattern, minutes);
        }

        return content;
    }

    public static String formatDateTime(Context context, long timestamp) {
        Calendar calendar = Calendar.getInstance();
        // The timestamp is in seconds; the AM or PM choice and the pattern both follow the
        // device's default time zone.
        calendar.setTimeInMillis(1000l * timestamp);
        String format;
        int amOrPm = calendar.get(Calendar.AM_PM);
        if (amOrPm == Calendar.AM) {
            format = context.getResources().getString(R.string.text_am_time_format);
        } else {
            format = context.getResources().getString(R.string.text_pm_time_format);
        }
        return DateFormat.format(format, calendar).toString();
    }

    /**
     * Same arithmetic as formatRemainingTime, but any whole day shows days alone with no hours.
     */
    public static String formatCountdown(Context context, long endTime) {
        long nowInMillis = Calendar.getInstance().getTimeInMillis();
        long days = (endTime - nowInMillis / 1000) / 86400;
        long hours = (endTime - nowInMillis / 1000) % 86400 / 3600;
        long minutes = (endTime - nowInMillis / 1000) % 3600 / 60;
        String content;
        if (days > 0) {
            content = context.getResources().getString(R.string.text_more_than_days_left_pattern, days);
        } else if (hours > 0) {
            content = context.getResources().getString(R.string.text_hours_left_pattern, hours);
        } else {
            content = context.getResources().getString(R.string.text_minutes_left_pattern, minutes);
        }

        return content;
    }

    public static String formatClockTime(Context context, long time) {
        // time is in milliseconds; zero or negative values give an empty string.
        if (time <= 0) return "";
        // HH wraps after 24 hours, so whole days are counted separately; for example, 90061000 ms
        // gives 1 day and "01:01:01".
        int days = (int) (time / (1000 * 86400));
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        // The duration is formatted in UTC so that no zone offset is added to the hours.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String result = formatter.format(time);
        if (days > 0) {
            result = context.getString(R.string.text_over_a_day_time, days, result);
        } else {
            result = context.getString(R.string.text_time, result);
        }
        return result;
    }

    public static String formatClockTimeTenths(Context context, long time) {
        if (time <= 0) return "";
        int days = (int) (time / (1000 * 86400));
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String result = formatter.format(time);
        // Takes the hundreds digit of the leftover milliseconds; for example, 1234 ms gives 2.
        long tenths = time % 1000 / 100;
        if (days > 0) {
            result = context.getString(R.string.text_over_a_day_time_tenths, days, result, tenths);
        } else {
            result = context.getString(R.string.text_time_tenths, result, tenths);
        }
        return result;
    }
}
