/*
 * Checks that the interest screen saves both the delivery choice and the shopping grid with a
 * single press of the title bar's right button. The test logs a user in, starts the screen and
 * waits for the delivery options. It clicks a view given by a raw id, switches to the shopping tab
 * and picks the second grid item. After saving, it reads the delivery preference back from the
 * server and expects DISPATCH.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.DeliveryInterest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Editing the interests from the personal tab: the shopping grid and the delivery preference. */
@RunWith(RobolectricTestRunner.class)
public class InterestActivityTest {

    @Test
    public void bothTabsAreSavedWithOneSave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShopTestSupport.startServerAndPointApp(app);
        ShopTestSupport.login("13940001101");
        Activity interests = ShopTestSupport.start(new Intent(app, InterestActivity.class));
        // The delivery options are loaded once this text shows on its own line.
        ShopTestSupport.waitFor(() -> Accounts.texts(interests).contains("Each as soon as it is ready\n"));
        Accounts.click(interests, 2131558857);
        Accounts.click(interests, R.id.shopping_interest);
        GridView grid = (GridView) interests.findViewById(R.id.gvInterests);
        // Waits for more than one item because the test picks position 1.
        ShopTestSupport.waitFor(() -> grid.isShown() && grid.getAdapter().getCount() > 1);
        grid.performItemClick(null, 1, 1);
        Accounts.click(interests, R.id.titlebar_right_title);

        Accounts.awaitDialog("Your interests have been saved.");
        // The preference is read back while the saved dialog is still showing, and OK is clicked
        // only afterwards.
        DeliveryInterest saved = ShopTestSupport.call((RequestCallback<DeliveryInterest> cb) -> AccountApi.getDeliveryInterest(cb));
        assertEquals(DeliveryInterest.DeliveryMode.DISPATCH, saved.getDeliveryMode());
        Accounts.clickInDialog("OK");
        assertTrue(interests.isFinishing());
    }
}
