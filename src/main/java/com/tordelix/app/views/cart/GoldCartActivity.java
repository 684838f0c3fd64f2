/*
 * Hosts a single GoldCartFragment under the cart title, with the title's right icon leading to the
 * home screen. A fresh start adds the fragment, while on recreation the instance the fragment
 * manager restored is looked up by container id instead of adding a second one. Umeng analytics
 * sessions are opened and closed in onResume and onPause.
 */
package com.tordelix.app.views.cart;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.views.BaseFragmentActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;

public class GoldCartActivity extends BaseFragmentActivity {
    private GoldCartFragment goldCartFragment;

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_cart);
        setTitle(R.string.cart_title);
        setTitleBadge(R.drawable.ic_title_sub, R.drawable.powered_by_umeng);
        setTitleIcon(R.drawable.ic_title_sub_home, R.drawable.powered_by_umeng);
        // Adding only when savedInstanceState is null keeps exactly one fragment in frag_goldcart,
        // because on recreation the manager has already reattached the earlier one.
        if (savedInstanceState == null) {
            goldCartFragment = new GoldCartFragment();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.add(R.id.frag_goldcart, goldCartFragment);
            ft.commit();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            goldCartFragment = (GoldCartFragment) fm.findFragmentById(R.id.frag_goldcart);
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
        // Opens the home activity on its HOME tab, passing false for its flag.
        startActivity(TabTordelixActivity.createIntent(this, HomeTab.HOME, false));
    }
}
