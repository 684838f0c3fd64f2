/*
 * Toggles the area below the size tab between collapsed and expanded by animating expandableView's
 * top margin over 400 ms.
 */
package com.tordelix.app.views;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

class GoodsDetailFragmentSizeExpandClickListener implements View.OnClickListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentSizeExpandClickListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fragment.sizeTab.getLayoutParams();
        Animation expandAnimation;
        // The expanded margin is the tab's height plus its top and bottom margins: a height of 120
        // with margins of 10 and 20 gives 150.
        int sizeTabBottom = fragment.sizeTab.getHeight() + layoutParams.topMargin;
        int expandedMargin = layoutParams.bottomMargin + sizeTabBottom;
        if (fragment.expanded) {
            expandAnimation = new GoodsDetailFragment$ExpandAnimation(fragment, fragment.expandableView, expandedMargin, 0);
        } else {
            expandAnimation = new GoodsDetailFragment$ExpandAnimation(fragment, fragment.expandableView, 0, expandedMargin);
        }
        expandAnimation.setDuration(400L);
        fragment.expandableView.clearAnimation();
        fragment.expandableView.startAnimation(expandAnimation);
        // The flag flips at once, so a second click during the animation reverses from the
        // opposite end.
        fragment.expanded = !fragment.expanded;
    }
}
