/*
 * Screen showing the user's coin balance with share and bought histories in two tabs. showData
 * writes a HercoinManager's amounts into the text views and passes its history arrays to both
 * fragments, while the two injected toggle buttons call showShareTab and showBoughtTab to swap
 * which fragment is visible. Both fragments come from the layout and are looked up by id in
 * onCreate.
 */
package com.tordelix.app.views.wallet;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.HercoinManager;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.views.WebViewActivity;

public class HercoinManagerActivity
        extends MvpLceActivity<HercoinManager, MvpLceView<HercoinManager>, HercoinManagerPresenter> implements MvpLceView<HercoinManager>
{
    TextView amountText;
    TextView boughtAmountText;
    private HercoinBoughtHistoriesFragment boughtFragment;
    TextView shareAmountText;
    private HercoinShareHistoriesFragment shareFragment;
    
    @Override
    protected HercoinManagerPresenter createPresenter() {
        return this.createHercoinPresenter();
    }
    
    protected HercoinManagerPresenter createHercoinPresenter() {
        return new HercoinManagerPresenter();
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2130903083);
        ButterKnife.inject(this);
        this.setTitleBadge(2130837777, 2130837566);
        this.getTitleView().setRightTitle(this.getString(2131099932), 2130837566);
        this.setTitle(2131099933);
        final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        this.shareFragment = (HercoinShareHistoriesFragment)supportFragmentManager.findFragmentById(2131558606);
        // Order matters here: views are injected first, so the toggle listeners exist, and both
        // fragments are found before the share button is checked, so the resulting
        // showShareTab(true) runs with both fragments set.
        this.boughtFragment = (HercoinBoughtHistoriesFragment)supportFragmentManager.findFragmentById(2131558607);
        ((RadioButton)this.findViewById(2131558604)).setChecked(true);
    }
    
    @Override
    protected void onTitleBackClick() {
        this.onBackPressed();
    }
    
    /**
     * Analytics page tracking is closed before super.onPause and reopened in onResume after
     * super.onResume, under the same page name.
     */
    protected void onPause() {
        MobclickAgent.onPause(this);
        StatisticsAgent.endPage("hercoin");
        super.onPause();
    }
    
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatisticsAgent.startPage("hercoin");
    }
    
    @Override
    protected void onTitleRightClick() {
        // Opens a fixed rules page in WebViewActivity.
        this.startActivity(WebViewActivity.createIntent(this, "", "http://m.shop.example/coin_rules"));
    }
    
    public void showData(final HercoinManager hercoinManager) {
        // All three amounts use the same one-argument format string; the bought amount view shows
        // getSignAmount.
        this.amountText.setText(this.getString(2131099927, new Object[] { hercoinManager.getHercoinAmount() }));
        this.shareAmountText.setText(this.getString(2131099927, new Object[] { hercoinManager.getShareAmount() }));
        this.boughtAmountText.setText(this.getString(2131099927, new Object[] { hercoinManager.getSignAmount() }));
        // Both fragments must already have their views, since showHistories sets their empty-page
        // visibility.
        this.shareFragment.showHistories(hercoinManager.getShareHistories());
        this.boughtFragment.showHistories(hercoinManager.getBoughtHistories());
    }
    
    void showBoughtTab(final boolean b) {
        if (b) {
            // Hides the share fragment and shows the bought one; nothing happens when the button
            // is unchecked.
            final FragmentTransaction beginTransaction = this.getSupportFragmentManager().beginTransaction();
            beginTransaction.hide(this.shareFragment);
            beginTransaction.show(this.boughtFragment);
            // commitAllowingStateLoss does not throw if state was already saved, but the tab
            // change may then be lost on restore.
            beginTransaction.commitAllowingStateLoss();
        }
    }
    
    /**
     * Mirror of showBoughtTab: shows the share fragment and hides the bought one, only when
     * checked.
     */
    void showShareTab(final boolean b) {
        if (b) {
            final FragmentTransaction beginTransaction = this.getSupportFragmentManager().beginTransaction();
            beginTransaction.show(this.shareFragment);
            beginTransaction.hide(this.boughtFragment);
            beginTransaction.commitAllowingStateLoss();
        }
    }
}
