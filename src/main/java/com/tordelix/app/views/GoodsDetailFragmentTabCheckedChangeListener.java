/*
 * Mirrors the two tab groups. Checking a bottom tab checks the matching page tab. Checking a page
 * tab checks the matching bottom tab and moves the footer to page 0, 1 or 2; the second tab also
 * records a "goods_guess" event.
 */
package com.tordelix.app.views;

import android.widget.RadioGroup;

import com.tordelix.app.R;
import com.tordelix.app.util.Utils;

class GoodsDetailFragmentTabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    final GoodsDetailFragment fragment;

    GoodsDetailFragmentTabCheckedChangeListener(GoodsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        // Trace: checking bottomTabSecond checks pageTabSecond, which calls back here.
        // bottomTabSecond is already checked, so no further callback fires, and the footer moves
        // to page 1.
        case R.id.bottomTabFirst:
            fragment.pageTabFirst.setChecked(true);
            break;
        case R.id.bottomTabSecond:
            fragment.pageTabSecond.setChecked(true);
            break;
        case R.id.bottomTabThird:
            fragment.pageTabThird.setChecked(true);
            break;
        case R.id.pageTabFirst:
            fragment.bottomTabFirst.setChecked(true);
            fragment.footerView.setCurrentPage(0);
            break;
        case R.id.pageTabSecond:
            fragment.bottomTabSecond.setChecked(true);
            fragment.footerView.setCurrentPage(1);
            Utils.trackEvent(fragment.context, "goods_guess");
            break;
        case R.id.pageTabThird:
            fragment.bottomTabThird.setChecked(true);
            fragment.footerView.setCurrentPage(2);
            break;
        default:
            break;
        }
    }
}
