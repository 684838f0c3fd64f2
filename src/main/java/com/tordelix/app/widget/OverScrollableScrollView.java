/*
 * A scroll view that, on API 14 and up, lets a scrollable descendant under the finger take a
 * vertical drag instead of intercepting it. During a move, if the finger goes down or this view
 * cannot scroll further in the drag's direction, canChildScroll searches the touched descendants;
 * a match makes onInterceptTouchEvent return false.
 */
package com.tordelix.app.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class OverScrollableScrollView extends ScrollView {

    private float lastTouchY;

    public OverScrollableScrollView(Context context) {
        super(context);
    }

    public OverScrollableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Tells whether a view under the given point (or the view itself, if checkSelf) can scroll vertically.
    public static boolean canChildScroll (View view, boolean checkSelf, int dx, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            final int scrollX = view.getScrollX();
            final int scrollY = view.getScrollY();

            // Checks the last child first, matching the topmost drawn one; the point is shifted by
            // this group's scroll and then into the child's own coordinates.
            for (int i = group.getChildCount()-1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft()
                        && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop()
                        && y + scrollY < child.getBottom()
                        && canChildScroll(child, true, dx, x + scrollX - child.getLeft(),
                        y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }

        // Uses direction -dx: a positive dx, meaning a downward finger move, asks whether the view
        // can scroll up.
        return checkSelf && ViewCompat.canScrollVertically(view, -dx);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (Build.VERSION.SDK_INT < 14) {
            return super.onInterceptTouchEvent(e);
        }
        final int action = e.getAction();
        final float x = e.getX();
        final float y = e.getY();

        // Measured from the last down or hand-off, e.g. a down at 300 and a move at 320 gives dy
        // 20.
        float dy = y - lastTouchY;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 || !ViewCompat.canScrollVertically(this, (int)-dy)) {
                    if (canChildScroll(this, false, (int)dy, (int) x, (int) y)) {
                        // Resets the reference so the next move is measured from here.
                        lastTouchY = y;
                        return false;
                    }
                }
                break;
        }

        return super.onInterceptTouchEvent(e);
    }
}
