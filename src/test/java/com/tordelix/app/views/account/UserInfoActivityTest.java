/*
 * Tests saving a new nickname on the profile screen. The test opens the profile through a login
 * intent and checks the default nickname. It then edits and saves the nickname and checks the
 * server's copy and the OK dialog, which closes the screen with RESULT_OK.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The profile's nickname (the avatar: UserInfoAvatarUploadTest). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
    }

    /** The profile as the personal tab's header opens it for a logged-in user, loaded. */
    private Activity openProfile(String phone) throws Exception {
        ShopTestSupport.login(phone);
        // The profile is the target of a login intent; the name field only becomes visible once
        // the user info has loaded.
        Activity profile = ShopTestSupport.start(
                LoginActivity.createIntent(app, new Intent(app, UserInfoActivity.class)));
        TextView name = (TextView) profile.findViewById(R.id.edtName);
        ShopTestSupport.waitFor(() -> name.isShown());
        // The default nickname is "user" plus the phone from index 7 on; for example, 13940000401
        // gives "user0401".
        assertEquals("user" + phone.substring(7), name.getText().toString());
        return profile;
    }

    private static UserInfo serverUser() throws Exception {
        // Reads the user back from the server through AccountApi, so the saved nickname is checked
        // independently of the screen.
        return ShopTestSupport.call((RequestCallback<UserInfo> cb) -> AccountApi.getUserInfo(cb));
    }

    @Test
    public void aNewNicknameIsSavedAndConfirmed() throws Exception {
        Activity profile = openProfile("13940000401");
        Accounts.type(profile, R.id.edtName, "Spring Rain");
        Accounts.click(profile, R.id.btn_save_user_info);

        Accounts.awaitDialog("Your profile has been saved.");
        // The dialog is shown once the save has been answered, so the server already holds the new
        // name here.
        assertEquals("Spring Rain", serverUser().getNickName());
        // Only pressing OK closes the profile, and it ends with RESULT_OK.
        Accounts.clickInDialog("OK");
        assertTrue(profile.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(profile).getResultCode());
    }
}
