package com.tordelix.app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class GoodsDetailComment$1 extends Animation {
    final View view;
    final int targetHeight;

    GoodsDetailComment$1(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Grows linearly, so 0.5 of a 200 px target gives 100 px. At the end it switches to
        // WRAP_CONTENT so later content can resize the row.
        view.getLayoutParams().height = interpolatedTime == 1f ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
