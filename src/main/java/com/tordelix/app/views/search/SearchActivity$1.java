package com.tordelix.app.views.search;

import android.view.View;
import android.view.animation.Animation;

class SearchActivity$1 implements Animation.AnimationListener {
    final SearchActivity activity;

    SearchActivity$1(SearchActivity searchactivity) {
        this.activity = searchactivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((View) activity.findViewById(0x1020002).getParent()).setBackgroundColor(-1);
        // Focus comes first because the keyboard is requested for the search view.
        activity.searchView.requestFocus();
        activity.showKeyboard();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
