/*
 * Shows the cart as two tabs, direct and reserve, each backed by a fragment created on first
 * selection and afterwards hidden or shown in one container. The TabIndicator listener drives all
 * switching, calling hideFragments first in every transaction so only the selected fragment stays
 * visible. onNewIntent reloads the cart on the first tab, or re-binds or rebuilds the fragments
 * otherwise. The title's right action opens support chat, and Umeng analytics sessions follow
 * onResume and onPause.
 */
package com.tordelix.app.views.cart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.views.CartFragment;
import com.tordelix.app.views.ReserveFragment;
import com.tordelix.app.views.supportchat.SupportChatActivity;
import com.tordelix.app.widget.TabIndicator;

public class CartActivity extends BaseFragmentActivity {
    private TabIndicator tabIndicator;

    /**
     * Null means this instance has not created or bound the fragment yet; onTabSelected creates it
     * and onNewIntent may re-bind or reset it.
     */
    CartFragment cartFragment = null;
    ReserveFragment reserveFragment = null;


    private void setupListeners() {
        findViewById(R.id.img_cart_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabIndicator.setOnTabSelectedListener(new TabIndicator.OnTabSelectedListener() {
            @Override
            public void onNothingSelected() {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                hideFragments(ft);
                ft.commit();
            }

            @Override
            public void onTabSelected(int position) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                hideFragments(ft);
                // Position 0 is the direct cart and 1 the reserve tab, matching the addTab order
                // in onCreate; any other position leaves both hidden. The tags "cart" and
                // "reserve" are what onNewIntent uses to find them again.
                switch (position) {
                    case 0:
                        if (cartFragment == null) {
                            cartFragment = new CartFragment();
                            ft.add(R.id.frag_cart_content, cartFragment, "cart");
                        } else {
                            ft.show(cartFragment);
                        }
                        break;

                    case 1:
                        if (reserveFragment == null) {
                            reserveFragment = new ReserveFragment();
                            ft.add(R.id.frag_cart_content, reserveFragment, "reserve");
                        } else {
                            ft.show(reserveFragment);
                        }
                        break;
                }
                ft.commit();
            }
        });
    }

    /**
     * Skips fragments not yet created, so before either tab was ever opened this adds nothing to
     * the transaction.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (cartFragment != null) {
            ft.hide(cartFragment);
        }
        if (reserveFragment != null) {
            ft.hide(reserveFragment);
        }
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarEnabled(true);
        setContentView(R.layout.activity_cart);
        setTitle(R.string.cart_title);
        setTitleBadge(R.drawable.ic_title_sub, R.drawable.powered_by_umeng);
        tabIndicator = (TabIndicator) findViewById(R.id.tab_indicator);
        tabIndicator.addTab(getString(R.string.cart_tab_direct));
        tabIndicator.addTab(getString(R.string.cart_tab_reserve));

        setupListeners();

        // Only a fresh start selects the first tab; on recreation the fragment manager restores
        // the fragments itself, and selecting here with null fields would add a second copy.
        if (savedInstanceState == null) {
            tabIndicator.setTabSelected(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // cartFragment is dereferenced without a null check, so tab 0 must have been selected in
        // this instance before a new intent arrives.
        if (tabIndicator.getSelectedPosition() == 0) {
            cartFragment.reloadCart();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // With nothing in the container, both fragments are removed and the fields cleared,
            // then tab 0 is selected after -1; with both fields null, onTabSelected then adds a
            // new CartFragment.
            if (fragmentManager.findFragmentById(R.id.frag_cart_content) == null) {
                FragmentTransaction ftd = fragmentManager.beginTransaction();
                if (cartFragment != null) {
                    ftd.remove(cartFragment);
                }
                if (reserveFragment != null) {
                    ftd.remove(reserveFragment);
                }
                ftd.commit();
                cartFragment = null;
                reserveFragment = null;

                tabIndicator.setTabSelected(-1);
                tabIndicator.setTabSelected(0);
            } else {
                // Otherwise the fields are re-bound by tag from the manager before reloading,
                // since they may not point at the attached instances.
                cartFragment = (CartFragment) fragmentManager.findFragmentByTag("cart");
                reserveFragment = (ReserveFragment) fragmentManager.findFragmentByTag("reserve");
                if (cartFragment != null) {
                    cartFragment.reloadCart();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume to bracket this screen's analytics session.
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

    @Override
    protected void onTitleRightClick() {
        Intent intent = new Intent(CartActivity.this, SupportChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
