/*
 * Tests the identity check screen opened from the profile. The test fills in a name and a card
 * number and taps the submit view. A valid number is confirmed, then closes the screen with
 * RESULT_OK and is shown again, upper-cased, when the screen is reopened. An invalid number leaves
 * the screen open and shows the server's message as a toast.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The real-name check reached from the profile. */
@RunWith(RobolectricTestRunner.class)
public class VerifyIdentityActivityTest {

    /**
     * The view the tests tap to submit, passed to Accounts.click like the R.id values.
     */
    private static final int DONE = 2131558611;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
    }

    @Test
    public void aValidCardIsVerifiedConfirmedAndKept() throws Exception {
        // Opens the profile for a new user, taps its identity row and waits for the card field on
        // the screen that opens.
        Activity identity = Accounts.openFromProfile(app, "13940000601", R.id.layout_verify_identity, R.id.edtCard);
        Accounts.type(identity, R.id.edtName, "Li Lei");
        Accounts.type(identity, R.id.edtCard, "11010119900101123x");
        Accounts.click(identity, DONE);

        Accounts.awaitDialog("Your identity has been verified.");
        Accounts.clickInDialog("OK");
        assertTrue(identity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(identity).getResultCode());
        // A fresh screen loads the stored identity, so this shows what the server kept.
        Activity again = ShopTestSupport.start(new Intent(app, VerifyIdentityActivity.class));
        EditText card = (EditText) again.findViewById(R.id.edtCard);
        ShopTestSupport.waitFor(() -> card.isShown());
        // The card was typed with a lowercase x and comes back with an uppercase X.
        assertEquals("11010119900101123X", card.getText().toString());
    }

    @Test
    public void aBadCardShowsTheServersMessageAndStays() throws Exception {
        Activity identity = Accounts.openFromProfile(app, "13940000602", R.id.layout_verify_identity, R.id.edtCard);
        Accounts.type(identity, R.id.edtName, "Li Lei");
        Accounts.type(identity, R.id.edtCard, "12345");
        Accounts.click(identity, DONE);

        Accounts.awaitToast("The ID card number is not valid");
        // When the server refuses the number, the screen stays open so the user can correct it.
        assertFalse(identity.isFinishing());
    }
}
