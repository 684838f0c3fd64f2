/*
 * Covers registering a phone through a verification step. The flow enters a phone and a code, then
 * submits, and on success logs in and hands a result back to the login screen that opened it. The
 * tests cover three cases: a new phone, a phone that already has an account, and a wrong code.
 * Each test starts a fresh server in setUp. The phone numbers are all different so that one test's
 * account cannot affect another.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.util.LoginUtils;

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

/** Registering a new phone from the login screen (RegisterVerifyPhonePresenterImpl). */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Robolectric's application for this test, used for intents and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
    }

    private Activity openRegister() throws Exception {
        return ShopTestSupport.start(new Intent(app, RegisterActivity.class));
    }

    /**
     * Types the phone and code, then submits them. In these tests the accepted code is the phone's
     * last four digits, for example 13940000101 gives 0101; the wrong-code test uses 1234.
     */
    private static void verify(Activity register, String phone, String code) {
        Accounts.type(register, R.id.edt_register_phone, phone);
        Accounts.type(register, R.id.edt_register_code, code);
        Accounts.click(register, R.id.btn_register_submit);
    }

    @Test
    public void aNewPhoneIsVerifiedRegisteredAndTheLoginGoesOnToItsTarget() throws Exception {
        Intent target = new Intent(app, UserInfoActivity.class);
        // The login screen is built with a target intent so the test can check that, after
        // registration, the login goes on to that target.
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(app, target)).setup().get();
        Accounts.click(login, R.id.btn_login_register);
        // The register screen is read from the intent the login screen recorded, so its result can
        // later be fed back to that login screen.
        Intent registerIntent = Shadows.shadowOf(app).getNextStartedActivity();
        Activity register = ShopTestSupport.start(registerIntent);

        Accounts.type(register, R.id.edt_register_phone, "13940000101");
        Accounts.click(register, R.id.btn_register_get_code);
        // Asking for a code only shows a toast; the test waits for it before verifying, so the
        // code request has been made.
        Accounts.awaitToast(app.getString(R.string.account_code_sent));
        verify(register, "13940000101", "0101");
        // A successful check shows the phone as verified and enables the second step, the
        // register-and-login button.
        ShopTestSupport.waitFor(() -> Accounts.texts(register).contains("13940000101 is verified"));
        Accounts.click(register, R.id.btn_register_login);

        Accounts.awaitToast(app.getString(R.string.register_success));
        assertTrue(register.isFinishing());
        // The register screen ends with RESULT_OK, and the login screen relies on that result to
        // go on.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(register).getResultCode());
        assertTrue(LoginUtils.isLoggedIn());
        // the registration ends the login too, which goes on to its target
        Shadows.shadowOf(login).receiveResult(registerIntent, Activity.RESULT_OK, null);
        assertEquals(UserInfoActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRegisteredPhoneIsOfferedTheLoginInstead() throws Exception {
        // Logging in first creates the account on the server, so verifying that phone afterwards
        // hits the phone-exists case.
        ShopTestSupport.login("13940000102");
        Activity register = openRegister();
        verify(register, "13940000102", "0102");

        Accounts.awaitDialog(app.getString(R.string.register_phone_exists));
        Accounts.clickInDialog(app.getString(R.string.register_go_login));
        assertTrue(register.isFinishing());
    }

    @Test
    public void aWrongCodeMarksTheCodeAndKeepsTheFirstStep() throws Exception {
        Activity register = openRegister();
        verify(register, "13940000103", "1234");

        EditText code = (EditText) register.findViewById(R.id.edt_register_code);
        // The error is set on the code field once the server answers, so the test waits for it
        // before reading it.
        ShopTestSupport.waitFor(() -> code.getError() != null);
        assertEquals(app.getString(R.string.account_code_wrong), code.getError().toString());
        assertFalse(Accounts.texts(register).contains("is verified"));
        assertFalse(LoginUtils.isLoggedIn());
    }
}
