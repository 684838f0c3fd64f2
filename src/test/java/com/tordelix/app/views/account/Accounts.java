package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.ScreenTexts;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper for the account screens: opens them from the profile, reads a screen's visible texts
 * and works its dialogs.
 */
final class Accounts {

    private Accounts() {
    }

    /** The visible texts of a screen, in view order, one a line. */
    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static String texts(View view) {
        return ScreenTexts.of(view);
    }

    /** The texts of the dialog showing last, or "" when none is showing. */
    static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Waits until a showing dialog has the text (a line of its own). */
    static void awaitDialog(final String text) throws Exception {
        ShopTestSupport.waitFor(() -> dialogTexts().contains(text + "\n"));
    }

    /** Waits until the latest toast says the text. */
    static void awaitToast(final String text) throws Exception {
        ShopTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the view of the showing dialog that says the text. */
    static void clickInDialog(String text) {
        View button = ScreenTexts.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no " + text + " in the dialog: " + dialogTexts());
        }
        button.performClick();
        // the dialog hands the click on through its handler
        ShopTestSupport.idleFor(50);
    }

    /** Picks the row that says the text in the list of the showing dialog. */
    static void pickInDialog(String text) {
        ListView list = ScreenTexts.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the dialog's list");
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Logs the phone in, opens the profile, taps its row with this id and returns the screen it
     * starts, once the field with that id shows.
     */
    static Activity openFromProfile(Application app, String phone, int row, int field) throws Exception {
        ShopTestSupport.login(phone);
        Activity profile = ShopTestSupport.start(new Intent(app, UserInfoActivity.class));
        ShopTestSupport.waitFor(() -> profile.findViewById(row).isShown());
        click(profile, row);
        Activity screen = ShopTestSupport.start(Shadows.shadowOf(app).getNextStartedActivity());
        ShopTestSupport.waitFor(() -> screen.findViewById(field).isShown());
        return screen;
    }
}
