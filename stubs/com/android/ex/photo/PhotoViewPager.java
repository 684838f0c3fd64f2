/*
 * Stand-in for the AOSP photo viewer's pager (com.android.ex.photo, frameworks/opt/photoviewer;
 * not served by any registry): a ViewPager that asks its OnInterceptTouchListener, at each touch,
 * whether the page below the finger wants a horizontal drag for itself (a zoomed photo that can
 * still pan). For the directions it names, the pager leaves the drag to the page.
 */
package com.android.ex.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager {

    /** Which horizontal drags the page keeps: a finger moving right (LEFT), moving left (RIGHT). */
    public enum InterceptType { NONE, LEFT, RIGHT, BOTH }

    public interface OnInterceptTouchListener {
        /**
         * Called with the raw screen point where the current touch went down.
         */
        InterceptType onTouchIntercept(float origX, float origY);
    }

    private static final int INVALID_POINTER = -1;

    private OnInterceptTouchListener listener;
    private float lastMotionX;
    private float activatedX;
    private float activatedY;
    private int activePointerId = INVALID_POINTER;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        InterceptType intercept = listener != null
                ? listener.onTouchIntercept(activatedX, activatedY) : InterceptType.NONE;
        boolean ignoreScrollLeft = intercept == InterceptType.BOTH || intercept == InterceptType.LEFT;
        boolean ignoreScrollRight = intercept == InterceptType.BOTH || intercept == InterceptType.RIGHT;

        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            activePointerId = INVALID_POINTER;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if ((ignoreScrollLeft || ignoreScrollRight) && activePointerId != INVALID_POINTER) {
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex < 0) {
                        break;
                    }
                    float x = ev.getX(pointerIndex);
                    if ((ignoreScrollLeft && ignoreScrollRight)
                            || (ignoreScrollLeft && x > lastMotionX)
                            || (ignoreScrollRight && x < lastMotionX)) {
                        lastMotionX = x;
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                activatedX = ev.getRawX();
                activatedY = ev.getRawY();
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the tracked finger lifts, follow another one.
                int pointerIndex = ev.getActionIndex();
                if (ev.getPointerId(pointerIndex) == activePointerId) {
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastMotionX = ev.getX(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
