/*
 * Shows a non-focusable popup centered over an anchor view, drops coin images from random
 * horizontal positions toward a collector image at the bottom, then closes itself. show() posts a
 * runnable that starts the worker thread. That thread asks the handler for one coin every 100 ms,
 * and each coin animates down for 500 ms. Each finished animation tells the handler, which calls
 * endDrop once the thread has reported it is done. Any dismissal marks the window dismissed and
 * stops the thread, and because the thread object is created once per window, show() can run the
 * drop sequence only once per instance.
 */
package com.tordelix.app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Random;

public class DropCoinWindow {

    private PopupWindow popup;

    private Context context;

    FrameLayout container;

    private int popupWidth;
    private int popupHeight;

    private int coinSize;

    private View anchorView;

    DropCoinWindow$DropCoinHander handler;
    DropCoinWindow$DropCoinThread dropThread = new DropCoinWindow$DropCoinThread(this);

    private Activity activity;

    /**
     * Set by the dismiss listener and cleared by show(); endDrop does nothing while it is set, so
     * a dismissed popup never notifies the end listener.
     */
    boolean dismissed;

    private DropCoinWindow$OnDropCoinEndListener endListener;

    public DropCoinWindow(Activity activity, View anchorView) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.anchorView = anchorView;

        // Created in the constructor, so its messages run on the looper of the thread that builds
        // the window.
        handler = new DropCoinWindow$DropCoinHander(this);
        popupWidth = context.getResources().getDimensionPixelSize(2131165302);
        popupHeight = context.getResources().getDimensionPixelSize(2131165301);

        coinSize = context.getResources().getDimensionPixelSize(2131165300);

        // shrink popup window to fit the anchor view
        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();
        // Shrinks only while both sides exceed the anchor, keeping the aspect ratio: each pass
        // sets the width to 3/4 of the anchor width and scales the height by the same factor, then
        // does the same for the height. Example: a 400x300 popup over a 200x200 anchor becomes
        // 150x112 (300*150/400), and the loop stops because 150 is not above 200. If only one side
        // is larger, nothing shrinks.
        while (popupWidth > anchorWidth && popupHeight > anchorHeight) {
            if (popupWidth > anchorWidth) {
                int tmpPopupWidth = anchorWidth * 3 / 4;
                popupHeight = popupHeight * tmpPopupWidth / popupWidth;
                popupWidth = tmpPopupWidth;
            }
            if (popupHeight > anchorHeight) {
                int tmpPopupHeight = anchorHeight * 3 / 4;
                popupWidth = popupWidth * tmpPopupHeight / popupHeight;
                popupHeight = tmpPopupHeight;
            }
        }

        container = (FrameLayout) LayoutInflater.from(context).inflate(2130903202, null);

        ImageView coinCollector = new ImageView(context);
        coinCollector.setImageResource(2130837792);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        container.addView(coinCollector, params);

        popup = new PopupWindow(container, popupWidth, popupHeight, false);
        popup.setOutsideTouchable(true);
        popup.setFocusable(false);
        popup.setOnDismissListener(new PopupDismissListener(this));
    }

    private void animateCoin() {
        ImageView coin = new ImageView(context);
        coin.setImageResource(2130837806);

        container.measure(View.MeasureSpec.AT_MOST, 0);

        Random random = new Random();
        // nextInt needs popupWidth > coinSize or it throws IllegalArgumentException. For width 300
        // and coin 40, the margin falls in 0..259.
        int leftMargin = random.nextInt(popupWidth - coinSize);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        params.leftMargin = leftMargin;
        container.addView(coin, params);

        // Moves the coin down by the popup height minus half a coin; with height 300 and coin 40
        // it travels 280 px.
        ObjectAnimator animator = ObjectAnimator.ofFloat(coin, "translationY", new float[]{popupHeight - (coinSize / 2)});

        animator.addListener(new CoinLandedListener(this, coin));

        animator.setDuration(500l);
        animator.start();
    }

    /**
     * Start a new coin animation
     */
    public void dropCoin() {
        // Ignores ticks once the popup stops showing, so late messages from the thread add no
        // coins.
        if (popup != null && popup.isShowing()) {
            animateCoin();
        }
    }

    /**
     * End dropping coin and dismiss window
     */
    public void endDrop() {
        // Dismisses and notifies only while the popup is showing and the activity is not
        // finishing; the dismiss itself fires PopupDismissListener, which stops the thread.
        if (!dismissed) {
            if (popup != null && popup.isShowing()) {
                if (activity != null && !activity.isFinishing()) {
                    popup.dismiss();
                    if (endListener != null) {
                        endListener.onDropCoinEnd();
                    }
                }
            }
        }
    }

    /**
     * Show window, it will drop coin to bottom
     */
    public void show() {
        popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        dismissed = false;

        // The thread starts from a runnable posted to the container, so it begins only when the
        // container's queue runs it.
        container.post(new StartDropRunnable(this));
    }

    /**
     * Dismiss the window without notifying the end listener
     */
    public void dismiss() {
        // Fires PopupDismissListener like any other dismissal, so the thread stops and later
        // endDrop calls are skipped.
        popup.dismiss();
    }

    private static class PopupDismissListener implements PopupWindow.OnDismissListener {
        final DropCoinWindow window;

        PopupDismissListener(DropCoinWindow window) {
            this.window = window;
        }

        @Override
        public void onDismiss() {
            window.dismissed = true;
            window.dropThread.interrupt();
        }
    }

    private static class StartDropRunnable implements Runnable {
        final DropCoinWindow window;

        StartDropRunnable(DropCoinWindow window) {
            this.window = window;
        }

        @Override
        public void run() {
            window.dropThread.start();
        }
    }

    private static class CoinLandedListener implements Animator.AnimatorListener {
        final DropCoinWindow window;
        final ImageView coinView;

        CoinLandedListener(DropCoinWindow window, ImageView view) {
            this.window = window;
            coinView = view;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Reports the landing first; the handler ends the drop only after the thread's done
            // message, so earlier landings just remove their coin.
            window.handler.sendEmptyMessage(1);
            coinView.setVisibility(View.GONE);
            window.container.removeView(coinView);
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }
    }

}
