package com.tordelix.app.views.wallet;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.RebateApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** The wallet records, as reached from the wallet screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletHistoryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theNewestRecordIsTheMoneyJustMovedIn() throws Exception {
        Money.loginWithRebate(app);
        ShopTestSupport.call((RequestCallback<EmptyResult> cb) -> RebateApi.transferToWallet(0.2, cb));
        WalletActivity wallet = Money.open(new Intent(app, WalletActivity.class), WalletActivity.class);
        String balance = ((TextView) wallet.findViewById(R.id.balanceTv)).getText().toString();

        Money.click(wallet, R.id.layout_wallet_history);
        WalletHistoryActivity history = Money.open(Shadows.shadowOf(app).getNextStartedActivity(),
                WalletHistoryActivity.class);

        // title, then the newest record: type, time, amount, balance label, balance after it
        String[] lines = Money.texts(history).split("\n");
        assertEquals("Rebate", lines[1]);
        assertEquals("+0.20", lines[3]);
        assertEquals(balance, lines[5]);
    }

    @Test
    public void aShopperWithoutRecordsSeesTheEmptyView() throws Exception {
        Money.loginAs(app, "13980000301");

        WalletHistoryActivity history = Money.open(new Intent(app, WalletHistoryActivity.class),
                WalletHistoryActivity.class);

        assertEquals("Wallet records\nNo wallet records yet\n", Money.texts(history));
    }
}
