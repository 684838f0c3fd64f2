/*
 * Plays an add-to-cart animation in a full-screen, non-focusable popup that holds a cart icon
 * centred on the screen. startAnimation grows the icon slightly and nudges it, then shrinks it
 * while flying it to the anchor view's top centre. When the animation ends, it calls the listener
 * and dismisses the popup if the activity is still running. Build the object first, then call
 * startAnimation.
 */
package com.tordelix.app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tordelix.app.R;
import com.tordelix.app.util.Utils;

public class AddCartAnimWindow {

    Activity activity;
    OnAnimEndListener animEndListener;

    private Context appContext;
    private View anchorView;
    private FrameLayout container;
    private ImageView cartImage;

    PopupWindow popupWindow;

    public AddCartAnimWindow(Activity activity, View anchorView, OnAnimEndListener animEndListener) {
        this.activity = activity;
        // The popup's views are built on the application context; the activity is kept for the
        // window service and the finishing check.
        this.appContext = activity.getApplicationContext();
        this.anchorView = anchorView;
        this.animEndListener = animEndListener;

        container = new FrameLayout(appContext);
        cartImage = new ImageView(appContext);
        cartImage.setImageResource(R.drawable.operate_cart_highlight);

        FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        centerParams.gravity = Gravity.CENTER;
        container.addView(cartImage, centerParams);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // Sized to the whole display, so a translation of zero keeps the icon at the screen
        // centre.
        popupWindow = new PopupWindow(container, displayMetrics.widthPixels, displayMetrics.heightPixels, false);
        popupWindow.setOutsideTouchable(false);// 设置是否允许在外点击能使该popupwindow消失
        popupWindow.setFocusable(false);
    }

    public void startAnimation() {
        // Shown before the offsets are measured; all offsets below are relative to the centred
        // icon.
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1]
                + anchorView.getHeight());

        int startTransX;
        int displayWidthCenter = displayMetrics.widthPixels / 2;
        // For example, a width of 1080 and an anchor centre X of 900 give 900 - 540 = 360 px to
        // the right.
        startTransX = anchorRect.centerX() - displayWidthCenter;

        int startTransY;
        // With heightPixels 1920 and a status bar of 60, the centre is 990 on level 21 and above
        // and 930 below it; an anchor top of 1800 then gives 810 or 870.
        if (Build.VERSION.SDK_INT >= 21) {
            int starterHeightCenter = (displayMetrics.heightPixels + Utils.getStatusBarHeight(appContext)) / 2;
            startTransY = anchorRect.top - starterHeightCenter;
        } else {
            int starterHeightCenter = (displayMetrics.heightPixels - Utils.getStatusBarHeight(appContext)) / 2;
            startTransY = anchorRect.top - starterHeightCenter;
        }

        ObjectAnimator startScaleX = ObjectAnimator.ofFloat(cartImage, "scaleX", 1.0F, 1.2F).setDuration(200);
        ObjectAnimator startScaleY = ObjectAnimator.ofFloat(cartImage, "scaleY", 1.0F, 1.2F).setDuration(200);
        // Integer division: 360 / 7 gives 51 px for the first phase.
        ObjectAnimator startTransXAnim = ObjectAnimator.ofFloat(cartImage, "translationX", 0, startTransX / 7)
                .setDuration(200);
        startTransXAnim.setInterpolator(new LinearInterpolator());
        // Goes the opposite way to the final offset, for example 810 / 8 gives a 101 px rise
        // before falling toward an anchor below the centre.
        ObjectAnimator startTransYAnim = ObjectAnimator.ofFloat(cartImage, "translationY", 0, -startTransY / 8)
                .setDuration(200);
        startTransYAnim.setInterpolator(new DecelerateInterpolator());

        // Second phase, 800 ms: shrinks to 0.2 while reaching the full offsets.
        ObjectAnimator endScaleX = ObjectAnimator.ofFloat(cartImage, "scaleX", 1.2F, 0.2F).setDuration(800);
        ObjectAnimator endScaleY = ObjectAnimator.ofFloat(cartImage, "scaleY", 1.2F, 0.2F).setDuration(800);
        ObjectAnimator endTransXAnim = ObjectAnimator.ofFloat(cartImage, "translationX", startTransX / 7, startTransX)
                .setDuration(800);
        endTransXAnim.setInterpolator(new LinearInterpolator());
        ObjectAnimator endstartTransYAnim = ObjectAnimator.ofFloat(cartImage, "translationY", -startTransY / 8,
                startTransY).setDuration(800);
        endstartTransYAnim.setInterpolator(new AccelerateInterpolator());

        // The first four animators run together for 200 ms; the second group starts after
        // startScaleX ends, for 1000 ms in total.
        AnimatorSet as = new AnimatorSet();
        as.play(startScaleX).with(startScaleY);
        as.play(startScaleX).with(startTransXAnim);
        as.play(startScaleX).with(startTransYAnim);

        as.play(startScaleX).before(endScaleX);
        as.play(endScaleX).with(endScaleY);
        as.play(endScaleX).with(endTransXAnim);
        as.play(endScaleX).with(endstartTransYAnim);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // animEndListener must be non-null. It is called even when the activity is
                // finishing, but the popup is dismissed only when it is not.
                animEndListener.onAnimEnd();
                if (activity != null && !activity.isFinishing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        as.start();
    }

    public interface OnAnimEndListener {
        public void onAnimEnd();
    }
}
