/*
 * Binds a history row's cover image and three text views into the ViewHolder's fields by resource
 * id, and nulls them again on reset.
 */
package com.tordelix.app.views.wallet;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;

import com.tordelix.app.R;

public class HercoinBoughtHistoriesFragment$HistoryAdapter$ViewHolder$$ViewInjector<T extends HercoinBoughtHistoriesFragment$HistoryAdapter$ViewHolder>
        implements ButterKnife.Injector<T>
{
    /**
     * Each lookup fails with its quoted description if the view is missing from o or has another
     * type, so the row layout must contain all four ids.
     */
    public void inject(final ButterKnife.Finder finder, final T t, final Object o) {
        t.cover = (ImageView)finder.castView(finder.findRequiredView(o, R.id.iv_cover, "field 'ivCover'"), R.id.iv_cover, "field 'ivCover'");
        t.nameText = (TextView)finder.castView(finder.findRequiredView(o, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        t.dateText = (TextView)finder.castView(finder.findRequiredView(o, R.id.tv_date, "field 'tvDate'"), R.id.tv_date, "field 'tvDate'");
        t.amountText = (TextView)finder.castView(finder.findRequiredView(o, R.id.tv_amount, "field 'tvAmount'"), R.id.tv_amount, "field 'tvAmount'");
    }
    
    public void reset(final T t) {
        t.cover = null;
        t.nameText = null;
        t.dateText = null;
        t.amountText = null;
    }
}
