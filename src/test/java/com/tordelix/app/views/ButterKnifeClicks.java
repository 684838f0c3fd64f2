package com.tordelix.app.views;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

/**
 * ButterKnife's click debouncing is one static switch, turned on again by a runnable on the main
 * looper; a looper dropped at the end of an earlier test leaves it off, and every later click on a
 * ButterKnife-bound view would be ignored.
 */
public final class ButterKnifeClicks {

    private ButterKnifeClicks() {
    }

    public static void enable() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }
}
