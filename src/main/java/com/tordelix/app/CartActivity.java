/*
 * Cart screen with two tabs, shopping and reserve, driven by a TabIndicator whose selection
 * listener, CartTabSelectedListener, works with the ShoppingCartFragment and ReserveCartFragment
 * held in the package-visible fields. The CartTabListener callbacks for tab switches and cart
 * changes are all forwarded to the shopping cart fragment. When a new intent brings the activity
 * back, the first tab only reloads its cart. On the other tab the screen either rebuilds both
 * fragments or re-acquires them by tag.
 */
package com.tordelix.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.views.CartTabListener;
import com.tordelix.app.views.ReserveCartFragment;
import com.tordelix.app.views.ShoppingCartFragment;
import com.tordelix.app.widget.TabIndicator;

public class CartActivity extends BaseActionBarActivity implements CartTabListener {

    private TabIndicator tabIndicator;

    /**
     * Package-visible and null until a fragment is created; hideFragments and the rebuild path in
     * onNewIntent both tolerate null.
     */
    ShoppingCartFragment cartFragment = null;

    ReserveCartFragment reserveFragment = null;

    /**
     * Hides whichever fragments exist inside the caller's transaction; the caller still has to
     * commit it.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (cartFragment != null) {
            ft.hide(cartFragment);
        }
        if (reserveFragment != null) {
            ft.hide(reserveFragment);
        }
    }

    private void setupListeners() {
        findViewById(R.id.tv_continue_shopping).setOnClickListener(new ContinueShoppingClickListener(this));

        tabIndicator.setOnTabSelectedListener(new CartTabSelectedListener(this));
    }

    @Override
    protected void navigateBack() {
        onBackPressed();
    }

    @Override
    protected void goToHome() {
        startActivity(TabTordelixActivity.createIntent(this));
    }

    @Override
    public void onShoppingTabSelected() {
        cartFragment.handleShoppingTabSelected();
    }

    @Override
    public void onReserveTabSelected() {
        cartFragment.handleReserveTabSelected();
    }

    @Override
    public void onCartChanged() {
        cartFragment.handleCartChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        setTitle(R.string.cart);
        setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);
        setRightButton(R.drawable.tab_main_home, R.drawable.bg_actionbar_item);
        tabIndicator = (TabIndicator) findViewById(R.id.tabs);
        tabIndicator.addTab(getString(R.string.str_cart_tab_shoping));
        tabIndicator.addTab(getString(R.string.str_cart_tab_reserve));
        setupListeners();
        // On recreation the fragment manager restores its fragments, so the first tab is selected
        // only when there is no saved state.
        if (savedInstanceState == null) {
            tabIndicator.setTabSelected(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Position 0 is the shopping tab, which only needs its data reloaded.
        if (tabIndicator.getSelectedPosition() == 0) {
            cartFragment.refreshCart();
            return;
        } else {
            final FragmentManager fm = getSupportFragmentManager();
            // With no fragment in frame_goods the held references are treated as stale, so both
            // are removed in one transaction and the fields cleared.
            if (fm.findFragmentById(R.id.frame_goods) == null) {
                final FragmentTransaction ft = fm.beginTransaction();
                if (cartFragment != null) {
                    ft.remove(cartFragment);
                }
                if (reserveFragment != null) {
                    ft.remove(reserveFragment);
                }
                ft.commit();
                cartFragment = null;
                reserveFragment = null;
                // Selecting -1 and then 0 changes the selection twice instead of leaving it in
                // place, so the first tab is selected anew with both fields null.
                tabIndicator.setTabSelected(-1);
                tabIndicator.setTabSelected(0);
            } else {
                // Looks the fragments up by the tags "cart" and "reserve", which must match the
                // tags used when they were added; either lookup may return null.
                cartFragment = (ShoppingCartFragment) fm.findFragmentByTag("cart");
                reserveFragment = (ReserveCartFragment) fm.findFragmentByTag("reserve");
                if (cartFragment != null) {
                    cartFragment.refreshCart();
                }
            }
            return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
