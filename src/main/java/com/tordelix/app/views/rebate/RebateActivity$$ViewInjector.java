/*
 * Binds RebateActivity's header views and click targets: inject looks up each id inside the given
 * source, puts three balance TextViews into the activity's package-visible fields, and attaches
 * debouncing click listeners that call back into the activity. reset clears only the three text
 * fields and leaves the listeners on their views.
 */
package com.tordelix.app.views.rebate;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.tordelix.app.R;

public class RebateActivity$$ViewInjector<T extends RebateActivity> implements Injector<T> {
    @Override
    public void inject(final Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent from the
        // source, and castView does the same when the view is not a TextView, so every id here
        // must exist in the layout passed as source.
        view = (View) finder.findRequiredView(source, R.id.tv_availbale_balance, "field 'tvAvailbaleBalance'");
        target.availableBalanceView = (TextView) finder.castView(view, R.id.tv_availbale_balance, "field 'tvAvailbaleBalance'");
        view = (View) finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
        target.balanceView = (TextView) finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
        view = (View) finder.findRequiredView(source, R.id.tv_extract_balance, "field 'tvExtractBalance'");
        target.extractBalanceView = (TextView) finder.castView(view, R.id.tv_extract_balance, "field 'tvExtractBalance'");

        view = (View) finder.findRequiredView(source, R.id.rl_detail, "method 'onDetailClicked'");
        view.setOnClickListener(new RebateDetailClickListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.rl_extract, "method 'onExtractClicked'");
        view.setOnClickListener(new RebateExtractClickListener(this, target));

        view = (View) finder.findRequiredView(source, R.id.llayout_extract_balance, "method 'onNoticeClicked'");
        view.setOnClickListener(new RebateNoticeClickListener(this, target));
    }

    @Override
    public void reset(T target) {
        target.availableBalanceView = null;
        target.balanceView = null;
        target.extractBalanceView = null;
    }
}
