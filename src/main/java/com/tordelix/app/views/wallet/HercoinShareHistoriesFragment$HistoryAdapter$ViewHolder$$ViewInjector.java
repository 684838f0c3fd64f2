/*
 * Looks up the three text views of one history row inside the row view and stores them on the view
 * holder; reset sets them back to null.
 */
package com.tordelix.app.views.wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;

public class HercoinShareHistoriesFragment$HistoryAdapter$ViewHolder$$ViewInjector<T extends HercoinShareHistoriesFragment$HistoryAdapter$ViewHolder>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup is required: a row layout missing any of the three ids fails here, before
        // any text is bound.
        target.typeText = ((TextView) finder.castView((View) finder.findRequiredView(source, 2131559069, "field 'tvType'"), 2131559069, "field 'tvType'"));
        target.amountText = ((TextView) finder.castView((View) finder.findRequiredView(source, 2131558542, "field 'tvAmount'"), 2131558542, "field 'tvAmount'"));
        target.dateText = ((TextView) finder.castView((View) finder.findRequiredView(source, 2131558751, "field 'tvDate'"), 2131558751, "field 'tvDate'"));
    }

    @Override
    public void reset(T target) {
        target.typeText = null;
        target.amountText = null;
        target.dateText = null;
    }
}
