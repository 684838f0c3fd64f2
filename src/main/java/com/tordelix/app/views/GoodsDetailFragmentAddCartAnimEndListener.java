/*
 * Runs when the add-to-cart animation ends. It raises the cart badge to one more than the count
 * passed in and shows the cart hint, which holds full opacity for 2 seconds and then fades out
 * over 300 ms.
 */
package com.tordelix.app.views;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tordelix.app.ui.AddCartAnimWindow.OnAnimEndListener;

class GoodsDetailFragmentAddCartAnimEndListener implements OnAnimEndListener {

    final GoodsDetailFragment fragment;
    final int cartCount;

    GoodsDetailFragmentAddCartAnimEndListener(GoodsDetailFragment fragment, int cartCount) {
        this.fragment = fragment;
        this.cartCount = cartCount;
    }

    @Override
    public void onAnimEnd() {
        fragment.showCartCount(cartCount + 1);
        if (fragment.cartHintView.getVisibility() != View.VISIBLE) {
            fragment.cartHintView.setVisibility(View.VISIBLE);
        }
        // clearAnimation stops any view animation on the hint before the property animators take
        // over.
        fragment.cartHintView.clearAnimation();
        ObjectAnimator holdAnimator = ObjectAnimator.ofFloat(fragment.cartHintView, "alpha", new float[] {1.0F, 1.0F});
        holdAnimator.setDuration(2000L);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(fragment.cartHintView, "alpha", new float[] {1.0F, 0.0F});
        fadeAnimator.setDuration(300L);
        AnimatorSet animatorSet = new AnimatorSet();
        // The hold runs first, then the fade; afterwards the hint stays VISIBLE at alpha 0.
        animatorSet.play(holdAnimator).before(fadeAnimator);
        animatorSet.start();
    }
}
