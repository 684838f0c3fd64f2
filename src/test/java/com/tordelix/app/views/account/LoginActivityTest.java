/*
 * Checks the login screen by phone code, by password and through the third-party login button,
 * against the test server. Each test builds LoginActivity from LoginActivity.createIntent with a
 * SignStatisticsActivity intent as the target. A login that works is seen as that target being
 * started and the login screen finishing. A failure is seen as the server's message in a dialog,
 * no login, and no started activity.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.MD5;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.util.LoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Logging in: by phone and code, by password (get_random_key then login), by Weixin. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The intent the login should go on to; setUp makes a new one for each test, so assertSame can
     * compare createIntent's result with this very object.
     */
    private Intent target;

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
        target = new Intent(app, SignStatisticsActivity.class);
    }

    private Activity openLogin() {
        Intent intent = LoginActivity.createIntent(app, target);
        // While logged out, createIntent is expected to wrap the target in an intent for
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void phoneAndCodeLogInAndGoOnToTheTarget() throws Exception {
        Activity login = openLogin();
        Accounts.type(login, R.id.edt_login_phone, "13940000001");
        Accounts.click(login, R.id.btn_login_get_code);
        Accounts.awaitToast(app.getString(R.string.account_code_sent));
        Accounts.type(login, R.id.edt_login_code, "0001");
        Accounts.click(login, R.id.btn_login_phone);

        Intent next = ShopTestSupport.awaitNextActivity(app);
        assertEquals(SignStatisticsActivity.class.getName(), next.getComponent().getClassName());
        // The login screen finishes once it has started the target.
        assertTrue(login.isFinishing());
        assertTrue(LoginUtils.isLoggedIn());
        // logged in, the wrapper is the target itself
        assertSame(target, LoginActivity.createIntent(app, target));
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStays() throws Exception {
        Activity login = openLogin();
        Accounts.type(login, R.id.edt_login_phone, "13940000002");
        // No code is requested; the wrong code goes straight to the phone login.
        Accounts.type(login, R.id.edt_login_code, "9999");
        Accounts.click(login, R.id.btn_login_phone);

        Accounts.awaitDialog("The verification code is wrong");
        assertFalse(login.isFinishing());
        assertFalse(LoginUtils.isLoggedIn());
        // Nothing was started, so the target was not reached.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void passwordLoginSendsTheKeyedHashAndTheServersRefusalIsShown() throws Exception {
        // an account with a password: log in by code, set the password, log out
        ShopTestSupport.login("13940000003");
        // The password is set as its MD5 hash with an empty old password, since an account made by
        // code login has none yet.
        ShopTestSupport.call((RequestCallback<EmptyResult> cb) -> AccountApi.modifyPassword("", MD5.md5("secret12"), cb));
        // Removing the cookies logs the app out, so the password login starts from the logged-out
        // state.
        CookieManager.getInstance().removeAllCookie();
        assertFalse(LoginUtils.isLoggedIn());

        Activity login = openLogin();
        Accounts.click(login, R.id.rb_login_password);
        Accounts.type(login, R.id.edt_login_account, "13940000003");
        Accounts.type(login, R.id.edt_login_password, "wrong12");
        Accounts.click(login, R.id.btn_login_password);
        // The wrong password is refused with the server's message and the user stays logged out.
        Accounts.awaitDialog("Wrong account or password");
        assertFalse(LoginUtils.isLoggedIn());

        // The same screen is reused, and the right password now logs in and starts the target.
        Accounts.type(login, R.id.edt_login_password, "secret12");
        Accounts.click(login, R.id.btn_login_password);
        Intent next = ShopTestSupport.awaitNextActivity(app);
        assertEquals(SignStatisticsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LoginUtils.isLoggedIn());
    }

    @Test
    public void weixinWithoutTheWeixinAppEndsAsTheSdkReports() throws Exception {
        Activity login = openLogin();
        Accounts.click(login, R.id.btn_login_weixin);
        // Gives the button's result time to come back before the toast is checked.
        ShopTestSupport.idleFor(200);

        // Without the app installed, the outcome is the not-installed toast and the screen stays
        // open.
        assertEquals(app.getString(R.string.share_not_installed_wechat), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
