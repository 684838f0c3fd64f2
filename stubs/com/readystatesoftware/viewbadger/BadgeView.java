/*
 * Stand-in for the ViewBadger library (not served by any registry): a small text badge shown
 * over another view. As in the library, the constructor moves the target into a new FrameLayout
 * that takes the target's place and LayoutParams in its parent, and adds the badge, hidden, on
 * top of it; show() places the badge at the top right corner of that frame.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

public class BadgeView extends TextView {
    private static final int DEFAULT_MARGIN_DIP = 5;
    private static final int DEFAULT_LR_PADDING_DIP = 5;
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

    public BadgeView(Context context, View target) {
        super(context);
        setTypeface(Typeface.DEFAULT_BOLD);
        int padding = dipToPixels(DEFAULT_LR_PADDING_DIP);
        setPadding(padding, 0, padding, 0);
        setTextColor(Color.WHITE);
        setBackgroundDrawable(defaultBackground());
        setVisibility(View.GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    private void applyTo(View target) {
        ViewParent parent = target.getParent();
        // A target that is not in a view tree yet gets no frame; the badge then stays detached.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = group.indexOfChild(target);
        FrameLayout container = new FrameLayout(getContext());
        group.removeView(target);
        group.addView(container, index, lp);
        container.addView(target);
        container.addView(this);
        group.invalidate();
    }

    public void show() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        int margin = dipToPixels(DEFAULT_MARGIN_DIP);
        lp.setMargins(0, margin, margin, 0);
        setLayoutParams(lp);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private ShapeDrawable defaultBackground() {
        float[] radii = new float[8];
        Arrays.fill(radii, dipToPixels(DEFAULT_CORNER_RADIUS_DIP));
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(DEFAULT_BADGE_COLOR);
        return drawable;
    }

    private int dipToPixels(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
