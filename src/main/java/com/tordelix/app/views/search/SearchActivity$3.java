package com.tordelix.app.views.search;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch on the mask closes the keyboard.
 */
class SearchActivity$3 implements View.OnTouchListener {
    final SearchActivity activity;

    SearchActivity$3(SearchActivity searchactivity) {
        activity = searchactivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard();
        // The touch is not consumed, so the mask still handles it normally.
        return false;
    }
}
