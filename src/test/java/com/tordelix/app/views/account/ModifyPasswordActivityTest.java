/*
 * Checks the password screen opened from the profile's password row. openFromProfile loads the
 * logged-in user's profile and checks the row's title, "Set password" before any password and
 * "Change password" after one. It then starts the screen the row opens. One test sets a first
 * password and expects the old-password field to show on the next visit. The other expects a wrong
 * old password to be refused with the screen kept open.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.ModifyPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Setting a first password and changing it, from the profile's password row. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
    }

    /** The profile of the logged-in user, loaded, and the screen its password row opens. */
    private Activity openFromProfile(String expectedRow) throws Exception {
        Activity profile = ShopTestSupport.start(new Intent(app, UserInfoActivity.class));
        TextView row = (TextView) profile.findViewById(R.id.tvPasswordTitle);
        // The row shows once the profile has loaded, and only then is its title read.
        ShopTestSupport.waitFor(() -> row.isShown());
        assertEquals(expectedRow, row.getText().toString());
        Accounts.click(profile, R.id.layout_password);
        // The row is expected to start ModifyPasswordActivity, which the test then starts itself.
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ModifyPasswordActivity.class.getName(), intent.getComponent().getClassName());
        return ShopTestSupport.start(intent);
    }

    /**
     * Types the same password into the new and confirm fields, so the confirmation always matches.
     */
    private static void submit(Activity screen, String newPassword) {
        Accounts.type(screen, R.id.editview_new_password, newPassword);
        Accounts.type(screen, R.id.editview_confirm_password, newPassword);
        Accounts.click(screen, R.id.button_finish);
    }

    @Test
    public void aFirstPasswordIsSetAndThenTheRowChangesIt() throws Exception {
        ShopTestSupport.login("13940000301");
        Activity set = openFromProfile("Set password");
        assertTrue(set.findViewById(R.id.editview_new_password).isShown());
        // With no password set yet, only the new-password fields show.
        assertFalse(set.findViewById(R.id.editview_old_password).isShown());
        submit(set, "first123");

        Accounts.awaitToast("Your password has been changed");
        // Saving a password finishes the screen after the toast.
        assertTrue(set.isFinishing());
        Activity change = openFromProfile("Change password");
        // Once a password exists, the row's screen also asks for the old one.
        assertTrue(change.findViewById(R.id.editview_old_password).isShown());
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessageAndStays() throws Exception {
        ShopTestSupport.login("13940000302");
        Activity set = openFromProfile("Set password");
        submit(set, "first123");
        Accounts.awaitToast("Your password has been changed");

        // The change screen is started straight from its intent, skipping the profile.
        Activity change = ShopTestSupport.start(ModifyPasswordActivity.createModifyIntent(app));
        Accounts.type(change, R.id.editview_old_password, "guess123");
        submit(change, "second12");
        Accounts.awaitToast("The old password is wrong");
        // The refused change keeps the screen open.
        assertFalse(change.isFinishing());
    }
}
