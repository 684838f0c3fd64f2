/*
 * Checks the phone-binding screen against the test server, both for changing the bound phone and
 * for binding a first one. Each test logs a phone in, starts the screen from its intent and goes
 * through the steps with enterPhone and verifyWithCode. It then checks the resulting dialog and
 * the account name the server reports through AccountApi. The tests expect the last four digits of
 * the phone being verified to be the accepted code (0801 for 13940000801), and 1111 to be refused.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Binding a phone, and changing the bound one: the input and verify steps. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
    }

    private static void verifyWithCode(Activity screen, String code) throws Exception {
        // The code is requested first and the test waits for the sent toast, so the code is typed
        // only after the server has issued one.
        Accounts.click(screen, R.id.btn_bind_phone_send_code);
        Accounts.awaitToast(screen.getString(R.string.account_code_sent));
        Accounts.type(screen, R.id.edt_bind_phone_code, code);
        Accounts.click(screen, R.id.btn_bind_phone_verify);
    }

    private static void enterPhone(Activity screen, String phone) throws Exception {
        // Waits until the phone field exists, because in the change flow the input step shows only
        // after the dialog's Next.
        ShopTestSupport.waitFor(() -> screen.findViewById(R.id.edt_bind_phone) != null);
        Accounts.type(screen, R.id.edt_bind_phone, phone);
        Accounts.click(screen, R.id.btn_bind_phone_next);
        // Moving on shows the entered phone on the screen, and that marks the verify step.
        ShopTestSupport.waitFor(() -> Accounts.texts(screen).contains(phone));
    }

    private static String accountName() throws Exception {
        // Turns the callback-based API into a blocking call that returns the name the server now
        // holds.
        return ShopTestSupport.call((RequestCallback<String> cb) -> AccountApi.getAccountName(cb));
    }

    @Test
    public void theBoundPhoneIsChangedAfterTheOldAndTheNewAreVerified() throws Exception {
        ShopTestSupport.login("13940000801");
        Activity screen = ShopTestSupport.start(BindPhoneActivity.createModifyPhoneIntent(app, "13940000801"));
        verifyWithCode(screen, "0801");
        // After the old phone passes, a dialog is awaited whose text is read from a string
        // resource given by its raw id; its Next leads to the step for the new phone.
        Accounts.awaitDialog(app.getString(2131100543));
        Accounts.clickInDialog("Next");
        enterPhone(screen, "13940000802");
        verifyWithCode(screen, "0802");

        Accounts.awaitDialog("Your phone has been bound.");
        // The server now reports the new phone as the account name.
        assertEquals("13940000802", accountName());
        Accounts.clickInDialog("OK");
        // OK in the success dialog finishes the screen with RESULT_OK.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndKeepsThePhone() throws Exception {
        ShopTestSupport.login("13940000803");
        Activity screen = ShopTestSupport.start(BindPhoneActivity.createBindIntent(app));
        enterPhone(screen, "13940000804");
        verifyWithCode(screen, "1111");

        Accounts.awaitDialog("Wrong verification code");
        assertFalse(screen.isFinishing());
        // The refused code leaves the account on the phone it logged in with.
        assertEquals("13940000803", accountName());
    }
}
