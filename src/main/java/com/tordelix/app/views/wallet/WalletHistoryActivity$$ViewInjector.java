/*
 * Binds WalletHistoryActivity's list and scroll-to-top button for ButterKnife and wires the
 * button's click to the activity's scrollToTop. inject looks up each view by id in the source,
 * casts it to the field's type and stores it on the target. reset nulls both fields so the views
 * can be released.
 */
package com.tordelix.app.views.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.app.R;
import com.tordelix.app.widget.FloatingActionButton;

public class WalletHistoryActivity$$ViewInjector<T extends WalletHistoryActivity> implements ButterKnife.Injector<T> {
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.walletList = ((RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mWalletLv'"), R.id.recycler_view, "field 'mWalletLv'"));
        // The button view is fetched once and then used both for the field and for the click
        // listener. The description string is what ButterKnife reports if the id is missing from
        // the layout.
        View view = (View) finder.findRequiredView(source, R.id.to_top, "field 'mTotopBtn' and method 'onToTopClicked'");
        target.toTopButton = ((FloatingActionButton) finder.castView(view, R.id.to_top, "field 'mTotopBtn'"));
        // DebouncingOnClickListener calls doClick only for clicks it lets through, so rapid repeat
        // taps do not queue several scrolls.
        view.setOnClickListener(new ToTopClickListener(this, target));
    }

    public void reset(T target) {
        target.walletList = null;
        target.toTopButton = null;
    }

    private static class ToTopClickListener extends DebouncingOnClickListener {
        final WalletHistoryActivity$$ViewInjector injector;
        final WalletHistoryActivity target;

        ToTopClickListener(WalletHistoryActivity$$ViewInjector injector, WalletHistoryActivity target) {
            super();
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            this.target.scrollToTop();
        }
    }
}
