package com.tordelix.app.views.search;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tordelix.app.R;

class SearchActivity$2 implements Runnable {
    final SearchActivity activity;

    SearchActivity$2(SearchActivity searchactivity) {
        activity = searchactivity;
    }

    @Override
    public void run() {
        ((View) activity.findViewById(android.R.id.content).getParent()).setBackgroundColor(Color.TRANSPARENT);
        View animView = activity.findViewById(R.id.layoutMask);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        anim.setAnimationListener(new SearchActivity$2$1(this));
        animView.startAnimation(anim);
    }
}
