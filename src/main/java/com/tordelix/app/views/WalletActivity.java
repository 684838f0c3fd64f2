/*
 * Shows the wallet's total, available and withdrawable balances and links to history, withdrawal,
 * password change and phone binding. onCreate finds the views, binds click listeners and starts
 * presenter.load(); the presenter calls onWalletLoaded, which fills the balances, stores the
 * wallet info and sets the phone label. The phone link starts BindPhoneActivity with request code
 * 100, and an OK result makes the presenter reload the wallet. The withdrawal and password links
 * open WebViewActivity with "url" and "title" extras. Lifecycle events go to the presenter and
 * MobclickAgent.
 */
package com.tordelix.app.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.BindPhoneActivity;
import com.tordelix.app.R;
import com.tordelix.app.WebViewActivity;
import com.tordelix.app.presenter.WalletPresenter;
import com.tordelix.app.presenter.WalletPresenterImpl;
import com.tordelix.app.util.MoneyUtils;
import com.tordelix.app.util.PhoneUtils;
import com.tordelix.app.net.model.WalletInfo;

import java.math.BigDecimal;

public class WalletActivity extends BaseActivity implements View.OnClickListener, WalletView {
    /**
     * Null until onWalletLoaded runs. The bind-phone click reads it and does nothing while it is
     * still null.
     */
    private WalletInfo walletInfo;

    /**
     * Built in onCreate with the application context rather than the activity.
     */
    WalletPresenter presenter;

    private TextView balanceView;
    private TextView availableBalanceView;
    private TextView extractBalanceView;
    private TextView bindPhoneView;

    /**
     * Must run after bindPhoneView is assigned in onCreate, since it registers a listener on that
     * field.
     */
    private void bindListeners() {
        findViewById(R.id.tv_wallet_history).setOnClickListener(this);
        findViewById(R.id.tv_wallet_extract).setOnClickListener(this);
        findViewById(R.id.tv_modify_password).setOnClickListener(this);
        bindPhoneView.setOnClickListener(this);
        statusView.setOnNetErrorListener(new WalletNetErrorListener(this));
    }

    @Override
    protected void goBack() {
        super.onBackPressed();
    }

    @Override
    public void onWalletLoaded(WalletInfo walletInfo) {
        this.walletInfo = walletInfo;
        // Each amount becomes a BigDecimal from its string form and then back to a double before
        // MoneyUtils.format renders it.
        BigDecimal bdBalance = new BigDecimal(String.valueOf(walletInfo.getBalance()));
        balanceView.setText(MoneyUtils.format(bdBalance.doubleValue()));
        BigDecimal bdAvailbaleBalance = new BigDecimal(String.valueOf(walletInfo.getAvailableBalance()));
        availableBalanceView.setText(MoneyUtils.format(bdAvailbaleBalance.doubleValue()));
        BigDecimal bdExtractableBalance = new BigDecimal(String.valueOf(walletInfo.getExtractBalance()));
        extractBalanceView.setText(MoneyUtils.format(bdExtractableBalance.doubleValue()));

        // The label offers changing the phone when one is bound and binding one when not; onClick
        // repeats the same test to pick the intent.
        boolean isPhoneBound = PhoneUtils.isPhoneBound(walletInfo.getPhone());
        bindPhoneView.setText(isPhoneBound ? R.string.wallet_modify_phone : R.string.wallet_bind_phone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 comes from the bind-phone click; a cancelled or failed bind leaves the
        // shown data unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            presenter.reloadWallet();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wallet_history:
                // Starts the history screen from the application context with no extras.
                Intent intent = new Intent(getApplicationContext(), WalletHistoryActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_wallet_extract:
                Intent withdrawIntent = new Intent(this, WebViewActivity.class);
                withdrawIntent.putExtra("url", "https://m.shop.example/wallet_withdraw/");
                withdrawIntent.putExtra("title", getString(R.string.wallet_extract_title));
                startActivity(withdrawIntent);
                break;

            case R.id.tv_bind_phone:
                // A tap before the first load finishes is ignored, since there is no phone to
                // check yet.
                if (walletInfo == null) {
                    break;
                }
                Intent bindPhoneIntent;
                // A bound phone opens the modify flow with the current number; otherwise the plain
                // bind flow starts.
                if (PhoneUtils.isPhoneBound(walletInfo.getPhone())) {
                    bindPhoneIntent = BindPhoneActivity.createModifyPhoneIntent(this, walletInfo.getPhone());
                } else {
                    bindPhoneIntent = BindPhoneActivity.createBindPhoneIntent(this);
                }
                startActivityForResult(bindPhoneIntent, 100);
                break;

            case R.id.tv_modify_password:
                Intent modifyPasswordIntent = new Intent(this, WebViewActivity.class);
                modifyPasswordIntent.putExtra("url", "https://m.shop.example/wallet_phone_verify?from=modifypwd");
                modifyPasswordIntent.putExtra("title", getString(R.string.wallet_modify_password));
                startActivity(modifyPasswordIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet);
        setTitle(R.string.str_tab_list_wallet);
        setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);

        presenter = new WalletPresenterImpl(getApplicationContext(), this);

        balanceView = (TextView) findViewById(R.id.tv_balance);
        availableBalanceView = (TextView) findViewById(R.id.tv_availbale_balance);
        extractBalanceView = (TextView) findViewById(R.id.tv_extract_balance);
        bindPhoneView = (TextView) findViewById(R.id.tv_bind_phone);

        bindListeners();
        // Loading starts last so the views and listeners it updates already exist.
        presenter.load();
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        presenter.onStop();
        super.onStop();
    }
}
