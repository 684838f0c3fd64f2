/*
 * Checks logging out from the personal tab. The test logs a user in, waits for the greeting and
 * taps logout. It then answers the confirmation dialog and checks both the login state and which
 * of the tab's layouts are shown.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.views.home.TabTordelixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logging out from the personal tab (PersonalCenterPresenterImpl). */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterLogoutTest {

    @Test
    public void logoutAfterTheConfirmationShowsTheLoggedOutTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every test starts its own server and points the app at it before any login or screen.
        ShopTestSupport.startServerAndPointApp(app);
        ShopTestSupport.login("13940001001");
        Activity tabs = ShopTestSupport.start(TabTordelixActivity.createIntent(app,
                TabTordelixActivity.HomeTab.PERSONAL, false));
        // The greeting is the sign that the tab has loaded the logged-in layout, so the logout
        // button is ready to tap.
        ShopTestSupport.waitFor(() -> Accounts.texts(tabs).contains("Hi, 13940001001\n"));

        // The logout goes through a confirmation dialog, so the state only changes after the
        // dialog's logout button is pressed.
        Accounts.click(tabs, R.id.btnLogout);
        Accounts.awaitDialog(app.getString(R.string.messageLogoutConfirm));
        Accounts.clickInDialog(app.getString(R.string.buttonLogout));

        // After confirming, the stored login is gone and the tab shows only the login button.
        assertFalse(LoginUtils.isLoggedIn());
        assertFalse(tabs.findViewById(R.id.btnLogout).isShown());
        assertFalse(tabs.findViewById(R.id.loggedInLayout).isShown());
        assertTrue(tabs.findViewById(R.id.btnLogin).isShown());
    }
}
