/*
 * Stand-in for SwipeBackLayout (not served by any registry): the helper for activities that do
 * not extend SwipeBackActivity. Without the swipe gesture there is no swipe layout to wrap the
 * content in, so the lifecycle calls have nothing to do and findViewById finds nothing beyond
 * what the activity itself finds.
 */
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.View;

public class SwipeBackActivityHelper {
    public SwipeBackActivityHelper(Activity activity) {
    }

    public void onActivityCreate() {
    }

    public void onPostCreate() {
    }

    public View findViewById(int id) {
        return null;
    }
}
