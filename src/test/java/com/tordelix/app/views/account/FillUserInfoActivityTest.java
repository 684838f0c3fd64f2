/*
 * Checks the personal-info form opened from the profile's fill-info row. One test fills every
 * field and saves. It expects the result to carry 50 coins and a reopened form to show the saved
 * values. The other test leaves sex empty and expects a toast and nothing saved, which it checks
 * by reading the info back through AccountApi.getPersonalInfo.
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
import com.tordelix.app.net.model.FillUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The personal-info form reached from the profile; the first fill earns coins. */
@RunWith(RobolectricTestRunner.class)
public class FillUserInfoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
    }

    @Test
    public void aFirstFillIsSavedForCoinsAndShownAgain() throws Exception {
        // Logs the phone in, taps the profile's fill-info row and returns the form once its age
        // field shows.
        Activity form = Accounts.openFromProfile(app, "13940000701", R.id.layout_fill_info, R.id.edt_age);
        Accounts.click(form, R.id.tv_sex);
        // Sex is picked from a dialog list, not typed.
        Accounts.pickInDialog("Female");
        Accounts.type(form, R.id.edt_age, "28");
        Accounts.type(form, R.id.edt_height, "165");
        Accounts.type(form, R.id.edt_weight, "50");
        Accounts.type(form, R.id.edt_bust_size, "84");
        Accounts.type(form, R.id.edt_waist_size, "64");
        Accounts.type(form, R.id.edt_income, "8000");
        // Gives the form time after the typing before save is pressed.
        ShopTestSupport.idleFor(100);
        Accounts.click(form, R.id.btn_save);

        Accounts.awaitDialog("Your personal info has been saved.");
        Accounts.clickInDialog("OK");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(form).getResultCode());
        // The coins come back as extra.coin_num; the default is 0, so a missing extra fails the
        // check.
        assertEquals(50, Shadows.shadowOf(form).getResultIntent().getIntExtra("extra.coin_num", 0));
        // A new form loads its values from the server, so the test waits for the sex field to show
        // Female before it reads the other fields.
        Activity again = ShopTestSupport.start(new Intent(app, FillUserInfoActivity.class));
        TextView sex = (TextView) again.findViewById(R.id.tv_sex);
        ShopTestSupport.waitFor(() -> sex.isShown() && "Female".equals(sex.getText().toString()));
        assertEquals("165", ((TextView) again.findViewById(R.id.edt_height)).getText().toString());
    }

    @Test
    public void aFormWithoutSexIsNotSent() throws Exception {
        Activity form = Accounts.openFromProfile(app, "13940000702", R.id.layout_fill_info, R.id.edt_age);
        // Clears the toasts from logging in and loading, so that the latest toast is the form's
        // own.
        ShadowToast.reset();
        Accounts.type(form, R.id.edt_age, "28");
        Accounts.click(form, R.id.btn_save);

        assertEquals("Please choose your sex", ShadowToast.getTextOfLatestToast());
        FillUserInfo saved = ShopTestSupport.call((RequestCallback<FillUserInfo> cb) -> AccountApi.getPersonalInfo(cb));
        // Age was typed but is still null on the server, so the form was never sent.
        assertNull(saved.getAge());
    }
}
