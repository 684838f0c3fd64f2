package com.tordelix.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose top view (the first child of its content) is the zoom view. The zoom view is
 * kept at the zoom height; pulling down while the scroll view is at the top stretches it, up to
 * the maximum zoom height, and letting go springs it back.
 */
public class PullToZoomScrollView extends ScrollView {

    private static final long SPRING_BACK_DURATION = 200;
    /**
     * The zoom view grows by half the finger's travel.
     */
    private static final float PULL_RESISTANCE = 0.5f;

    private int zoomHeight;
    private int zoomMaxHeight;
    private PullToZoomScrollView$OnScrollViewChangedListener scrollListener;

    private boolean zooming = false;
    private float lastY;
    private ValueAnimator springBack;

    public PullToZoomScrollView(Context context) {
        super(context);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Height of the zoom view at rest.
     */
    public void setZoomHeight(int zoomHeight) {
        this.zoomHeight = zoomHeight;
        setZoomViewHeight(zoomHeight);
    }

    /**
     * Height the zoom view may be stretched to.
     */
    public void setZoomMaxHeight(int zoomMaxHeight) {
        this.zoomMaxHeight = zoomMaxHeight;
    }

    public void setOnScrollListener(PullToZoomScrollView$OnScrollViewChangedListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View zoomView = getZoomView();
        if (zoomView == null || zoomHeight <= 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                int current = zoomView.getLayoutParams().height;
                // Pulling down at the top, or pushing back a stretched zoom view, zooms instead of
                // scrolling.
                if (getScrollY() == 0 && (dy > 0 || current > zoomHeight)) {
                    if (springBack != null) {
                        springBack.cancel();
                    }
                    zooming = true;
                    int height = (int) (current + dy * PULL_RESISTANCE);
                    setZoomViewHeight(Math.max(zoomHeight, Math.min(zoomMaxHeight, height)));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    springBack(zoomView.getLayoutParams().height);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void springBack(int fromHeight) {
        if (fromHeight <= zoomHeight) {
            return;
        }
        springBack = ValueAnimator.ofInt(fromHeight, zoomHeight);
        springBack.setDuration(SPRING_BACK_DURATION);
        springBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoomViewHeight((Integer) animation.getAnimatedValue());
            }
        });
        springBack.start();
    }

    /**
     * @return the first child of the scroll content, or null while there is none
     */
    private View getZoomView() {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return null;
        }
        ViewGroup content = (ViewGroup) getChildAt(0);
        return content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }

    private void setZoomViewHeight(int height) {
        View zoomView = getZoomView();
        if (zoomView == null) {
            return;
        }
        ViewGroup.LayoutParams params = zoomView.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            zoomView.setLayoutParams(params);
        }
    }
}
