package com.tordelix.app.ui;

import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;

/**
 * Removes each coin when it lands and reports the landing to the handler.
 */
class DropCoinWindow$3 implements Animator.AnimatorListener {
    final DropCoinWindow window;
    final ImageView coinView;

    DropCoinWindow$3(DropCoinWindow window, ImageView view) {
        this.window = window;
        coinView = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Sent for every landed coin. The handler ends the drop only on the first landing after
        // the thread reports completion.
        window.handler.sendEmptyMessage(1);
        coinView.setVisibility(View.GONE);
        // Removed so the container does not keep one child per dropped coin.
        window.container.removeView(coinView);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
