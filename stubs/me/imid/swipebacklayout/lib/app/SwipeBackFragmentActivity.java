/*
 * Stand-in for SwipeBackLayout (not served by any registry): the FragmentActivity base. The
 * swipe gesture that finishes the activity is not part of this stand-in; only its on/off switch
 * is.
 */
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackFragmentActivity extends FragmentActivity {
    private boolean swipeBackEnabled = true;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnabled = enable;
    }
}
