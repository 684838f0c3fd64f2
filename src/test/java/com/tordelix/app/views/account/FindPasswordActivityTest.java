/*
 * Checks the find-password screen reached from the login screen's link. openFromLogin creates the
 * account by logging its phone in, then removes all cookies so that the app is logged out. It then
 * clicks the link on a freshly built login screen. The tests reset a password by phone code and
 * log in with it, send a wrong code, and ask for mail to an address no account uses.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.views.FindPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Finding a lost password from the login screen: by a phone code, or by mail. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
    }

    /** An account of the phone, then logged out, and the find-password screen from the login screen. */
    private Activity openFromLogin(String phone) throws Exception {
        // Logging in first makes the account exist on the server; removing the cookies afterwards
        // leaves the app logged out.
        ShopTestSupport.login(phone);
        CookieManager.getInstance().removeAllCookie();
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(app, new Intent(app, UserInfoActivity.class))).setup().get();
        Accounts.click(login, R.id.btn_login_find_password);
        // The login screen's link is expected to start FindPasswordActivity, which the test then
        // starts itself.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(FindPasswordActivity.class.getName(), intent.getComponent().getClassName());
        return ShopTestSupport.start(intent);
    }

    @Test
    public void aCodeToThePhoneSetsANewPasswordThatLogsIn() throws Exception {
        Activity find = openFromLogin("13940000201");
        Accounts.type(find, R.id.edt_find_password_phone, "13940000201");
        Accounts.click(find, R.id.btn_find_password_get_code);
        // Waits for the sent toast so that the code is typed only after the server issued one.
        Accounts.awaitToast(app.getString(R.string.account_code_sent));
        Accounts.type(find, R.id.edt_find_password_code, "0201");
        Accounts.click(find, R.id.btn_find_password_verify);
        // The reset step appears only once the server accepts the code.
        ShopTestSupport.waitFor(() -> find.findViewById(R.id.layout_find_password_reset).isShown());
        Accounts.type(find, R.id.edt_find_password_new, "found123");
        Accounts.type(find, R.id.edt_find_password_confirm, "found123");
        Accounts.click(find, R.id.btn_find_password_reset);

        Accounts.awaitToast(app.getString(R.string.find_password_reset_done));
        // A successful reset finishes the screen after its toast.
        assertTrue(find.isFinishing());
        // the server holds the new password: the password login takes it
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(app, new Intent(app, UserInfoActivity.class))).setup().get();
        // Switches the login screen to password mode so the account and password fields are used.
        Accounts.click(login, R.id.rb_login_password);
        Accounts.type(login, R.id.edt_login_account, "13940000201");
        Accounts.type(login, R.id.edt_login_password, "found123");
        Accounts.click(login, R.id.btn_login_password);
        // The next started activity marks the end of the login, and only then is the logged-in
        // state checked.
        ShopTestSupport.awaitNextActivity(app);
        assertTrue(LoginUtils.isLoggedIn());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndNoPasswordStep() throws Exception {
        Activity find = openFromLogin("13940000202");
        Accounts.type(find, R.id.edt_find_password_phone, "13940000202");
        // No code is requested here; the wrong code goes straight to verify.
        Accounts.type(find, R.id.edt_find_password_code, "1111");
        Accounts.click(find, R.id.btn_find_password_verify);

        Accounts.awaitDialog("The verification code is wrong");
        // The reset step stays hidden after a refused code.
        assertFalse(find.findViewById(R.id.layout_find_password_reset).isShown());
    }

    @Test
    public void aMailForAnUnknownAddressShowsTheServersRefusal() throws Exception {
        Activity find = openFromLogin("13940000203");
        Accounts.click(find, R.id.rb_find_password_email);
        Accounts.type(find, R.id.edt_find_password_email, "nobody4@example.com");
        Accounts.click(find, R.id.btn_find_password_email);

        // The server's refusal is shown as a dialog.
        Accounts.awaitDialog("No account uses this email");
    }
}
