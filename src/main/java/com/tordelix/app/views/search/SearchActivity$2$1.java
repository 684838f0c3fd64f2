package com.tordelix.app.views.search;

import android.view.animation.Animation;

class SearchActivity$2$1 implements Animation.AnimationListener {
    final SearchActivity$2 owner;

    SearchActivity$2$1(SearchActivity$2 runnable) {
        owner = runnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Finishes only after the fade-out completes.
        owner.activity.superOnBackPressed();
        // Zero transitions, so the system exit animation does not follow the fade.
        owner.activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
