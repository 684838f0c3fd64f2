/*
 * Animates a view's top margin from one value to another by rewriting its RelativeLayout
 * parameters on every frame; the size-expand click listener uses it to slide expandableView open
 * or closed.
 */
package com.tordelix.app.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

class GoodsDetailFragment$ExpandAnimation extends Animation {

    final GoodsDetailFragment fragment;
    private final View target;
    private final int fromTopMargin;
    private final int marginDelta;

    public GoodsDetailFragment$ExpandAnimation(GoodsDetailFragment fragment, View target, int fromTopMargin, int toTopMargin) {
        this.fragment = fragment;
        this.target = target;
        this.fromTopMargin = fromTopMargin;
        // The difference is stored so each frame needs one multiply-add; a negative delta moves
        // the margin up, e.g. going from 150 to 0 gives -150.
        marginDelta = toTopMargin - fromTopMargin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // The cast requires the target to sit in a RelativeLayout; any other parameter type throws
        // ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) target.getLayoutParams();
        // The margin moves linearly with the interpolated time: from 0 with a delta of 200, time
        // 0.25 gives 50, and the int cast drops any fraction.
        layoutParams.topMargin = (int) (fromTopMargin + marginDelta * interpolatedTime);
        target.setLayoutParams(layoutParams);
    }

    /**
     * Returning true tells the framework that each frame changes the view's bounds, because the
     * margin change moves the view.
     */
    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
