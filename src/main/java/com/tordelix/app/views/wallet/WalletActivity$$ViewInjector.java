/*
 * Binds the wallet screen's four text views and attaches click listeners to four views, each
 * calling one WalletActivity method. The balance and phone text views are stored on the activity;
 * the three other clickable views are found only to receive listeners and are not kept, so reset
 * clears just the four fields.
 */
package com.tordelix.app.views.wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class WalletActivity$$ViewInjector<T extends WalletActivity>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // Each required lookup fails with its quoted description if the id is missing, so the
        // activity layout must contain all seven ids used here.
        target.balanceText = ((TextView) finder.castView((View) finder.findRequiredView(source, 2131558791, "field 'mBalanceTv'"), 2131558791, "field 'mBalanceTv'"));
        target.availableBalanceText = ((TextView) finder.castView((View) finder.findRequiredView(source, 2131558792, "field 'mAvaliBalanceTv'"), 2131558792, "field 'mAvaliBalanceTv'"));
        target.extractBalanceText = ((TextView) finder.castView((View) finder.findRequiredView(source, 2131558793, "field 'mExtractBalanceTv'"), 2131558793, "field 'mExtractBalanceTv'"));
        // The bind-phone view is both stored as a field and given a listener, so it is looked up
        // once and used for both.
        View view1 = (View) finder.findRequiredView(source, 2131558796, "field 'mBindPhoneTv' and method 'onBindPhoneClicked'");
        target.bindPhoneText = ((TextView) finder.castView(view1, 2131558796, "field 'mBindPhoneTv'"));
        view1.setOnClickListener(new BindPhoneClickListener(this, target));
        ((View) finder.findRequiredView(source, 2131558794, "method 'onWalletHistoryClicked'"))
                .setOnClickListener(new WalletHistoryClickListener(this, target));
        ((View) finder.findRequiredView(source, 2131558795, "method 'onWalletExtractClicked'"))
                .setOnClickListener(new WalletExtractClickListener(this, target));
        ((View) finder.findRequiredView(source, 2131558797, "method 'onModifyPasswordClicked'"))
                .setOnClickListener(new ModifyPasswordClickListener(this, target));
    }

    @Override
    public void reset(T target) {
        // Only the fields are cleared; the listeners set in inject stay on their views and keep
        // their reference to the target.
        target.balanceText = null;
        target.availableBalanceText = null;
        target.extractBalanceText = null;
        target.bindPhoneText = null;
    }

    /**
     * Each listener class here forwards a debounced click to a single activity method on its
     * stored target.
     */
    private static class BindPhoneClickListener extends DebouncingOnClickListener {
        final WalletActivity$$ViewInjector injector;
        final WalletActivity target;

        BindPhoneClickListener(WalletActivity$$ViewInjector injector, WalletActivity target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            // openBindPhone decides between binding and modifying the phone at click time.
            this.target.openBindPhone();
        }
    }

    private static class WalletHistoryClickListener extends DebouncingOnClickListener {
        final WalletActivity$$ViewInjector injector;
        final WalletActivity target;

        WalletHistoryClickListener(WalletActivity$$ViewInjector injector, WalletActivity target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            this.target.openHistory();
        }
    }

    private static class WalletExtractClickListener extends DebouncingOnClickListener {
        final WalletActivity$$ViewInjector injector;
        final WalletActivity target;

        WalletExtractClickListener(WalletActivity$$ViewInjector injector, WalletActivity target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            // Opens the withdrawal page in WebViewActivity.
            this.target.openWithdraw();
        }
    }

    private static class ModifyPasswordClickListener extends DebouncingOnClickListener {
        final WalletActivity$$ViewInjector injector;
        final WalletActivity target;

        ModifyPasswordClickListener(WalletActivity$$ViewInjector injector, WalletActivity target) {
            this.injector = injector;
            this.target = target;
        }

        @Override
        public void doClick(View view) {
            // This listener runs initTitleBar, which opens a web page in WebViewActivity rather
            // than changing the title bar.
            this.target.initTitleBar();
        }
    }
}
