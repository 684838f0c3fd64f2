/*
 * Switches between two fragments declared in its layout, the wallet one and the bank one, using
 * two radio buttons. The caller passes the available amount through createIntent. onCreate reads
 * that amount back and gives it to the wallet fragment. The injected listeners then call
 * onToWalletChecked or onToBankChecked, each of which shows one fragment and hides the other.
 */
package com.tordelix.app.views.rebate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.views.BaseFragmentActivity;

public class UseRebateActivity extends BaseFragmentActivity {

    private ExtractRebateToWalletFragment walletFragment;
    private ExtractRebateToBankFragment bankFragment;

    /**
     * @param availRebate 可使用的返利
     */
    public static Intent createIntent(Context context, double availRebate) {
        Intent intent = new Intent(context, UseRebateActivity.class);
        // The key "extra.avail_balance" must match the one onCreate reads, and onCreate falls back
        // to 0 when the extra is missing.
        intent.putExtra("extra." + "avail_balance", availRebate);
        return intent;
    }

    void onToWalletChecked(boolean checked) {
        // A false event does nothing, so only the handler of the button that became checked
        // commits a transaction.
        if (checked) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction t = fm.beginTransaction();
            t.show(walletFragment);
            t.hide(bankFragment);
            t.commitAllowingStateLoss();
        }
    }

    void onToBankChecked(boolean checked) {
        if (checked) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction t = fm.beginTransaction();
            t.hide(walletFragment);
            t.show(bankFragment);
            t.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        double availBalance = intent.getDoubleExtra("extra." + "avail_balance", 0d);
        setContentView(R.layout.activity_use_rebate);
        // This call must follow setContentView, because the injector looks the buttons up in the
        // inflated layout.
        ButterKnife.inject(this);

        setTitle(R.string.title_to_extract_rebate);
        setTitleBadge(R.drawable.ic_menu_back, R.drawable.text_title_back_bg);

        FragmentManager fm = getSupportFragmentManager();
        walletFragment = (ExtractRebateToWalletFragment) fm.findFragmentById(R.id.walletLayout);
        bankFragment = (ExtractRebateToBankFragment) fm.findFragmentById(R.id.bankLayout);
        walletFragment.setBalance(availBalance);

        RadioButton btnToWallet = (RadioButton) findViewById(R.id.btnToWallet);
        // If this changes the checked state, the listener runs onToWalletChecked(true), which
        // shows walletFragment and hides bankFragment. Both fields must therefore be set before
        // this line.
        btnToWallet.setChecked(true);
    }
}
