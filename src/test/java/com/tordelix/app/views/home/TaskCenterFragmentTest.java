/*
 * Robolectric tests of the daily task center, opened from the home tab's toolbar against a server
 * started in setUp. openTaskCenter builds the tab screen and clicks the toolbar button;
 * shownTaskCenter then waits for the dialog fragment tagged "task_center" to list its four tasks.
 * Each test taps a task's action button, or answers for Weixin, hands any result back to the tab
 * screen with receiveResult, and checks the toast and the button's new text. Rows are read again
 * after each step because their views are rebuilt.
 */
package com.tordelix.app.views.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.SignApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.views.ButterKnifeClicks;
import com.tordelix.app.views.ScreenTexts;
import com.tordelix.app.views.account.FillUserInfoActivity;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.views.share.WeixinApp;
import com.tordelix.app.views.task.FollowWXActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.tordelix.app.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The daily task center, opened from the home tab's toolbar. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openTaskCenter and read by shownTaskCenter, which also runs again after a return from
     * login.
     */
    private TabTordelixActivity tabs;

    @Before
    public void setUp() throws Exception {
        ShopTestSupport.startServerAndPointApp(app);
        ButterKnifeClicks.enable();
    }

    private TaskCenterFragment openTaskCenter() throws Exception {
        tabs = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.HOME, false)).setup().get();
        // Gives the home tab 500 ms to load before its toolbar is used.
        ShopTestSupport.idleFor(500);
        tabs.findViewById(R.id.titlebar_left).performClick();
        return shownTaskCenter();
    }

    /** The task center on screen, once the server's four tasks are in its list. */
    private TaskCenterFragment shownTaskCenter() throws Exception {
        waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag("task_center") != null);
        final TaskCenterFragment fragment = (TaskCenterFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag("task_center");
        // Four rows, one for each task on the server.
        waitFor(() -> fragment.getDialog() != null && rows(fragment).getCount() == 4);
        return fragment;
    }

    private static ListView rows(TaskCenterFragment fragment) {
        ListView list = (ListView) fragment.getDialog().findViewById(R.id.task_list);
        // Relayout makes the list's rows exist as children before getChildAt is used.
        ScreenTexts.relayout(list);
        return list;
    }

    private static Button action(TaskCenterFragment fragment, int row) {
        // Row 0 is signing in, row 2 following on Weixin and row 3 filling in the profile.
        return (Button) rows(fragment).getChildAt(row).findViewById(R.id.task_action);
    }

    private static String awaitToast() throws Exception {
        // Waits for any toast, so a toast from an earlier step would also end the wait.
        waitFor(() -> ScreenTexts.latestToast() != null);
        return ScreenTexts.latestToast();
    }

    @Test
    public void signingInFromTheTaskCenterAwardsCoinsAndMarksTheTaskDone() throws Exception {
        ShopTestSupport.login("13910000101");
        TaskCenterFragment taskCenter = openTaskCenter();
        String texts = ScreenTexts.of(taskCenter.getDialog().getWindow().getDecorView());
        assertTrue(texts, texts.contains("1、Sign in today（5 coins and more）\nSign in\n"));
        assertTrue(texts, texts.contains("4、Fill in your profile（50 coins）\nFill in\n"));

        action(taskCenter, 0).performClick();

        assertEquals("Signed in! You earned 5 coins", awaitToast());
        // A successful sign-in also shows a popup window.
        assertTrue(Shadows.shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("Signed in", action(taskCenter, 0).getText().toString());
        assertFalse(action(taskCenter, 0).isEnabled());
    }

    @Test
    public void signingWhenTheServerSaysAlreadySignedMarksTheTaskDoneWithoutCoins() throws Exception {
        ShopTestSupport.login("13910000102");
        TaskCenterFragment taskCenter = openTaskCenter();
        // signed in meanwhile on another screen
        final boolean[] signed = new boolean[1];
        // Signs in directly through the request queue, so the list still offers "Sign in" when its
        // button is tapped.
        TordeLixApplication.getInstance().addToRequestQueue(SignApi.sign(new RequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer coins) {
                signed[0] = true;
            }
        }));
        waitFor(() -> signed[0]);

        action(taskCenter, 0).performClick();

        assertEquals("You have already signed in today", awaitToast());
        // No popup is shown when no coins are given.
        assertNull(Shadows.shadowOf(app).getLatestPopupWindow());
        assertEquals("Signed in", action(taskCenter, 0).getText().toString());
    }

    @Test
    public void signingWithoutLoginOpensLoginAndTheTaskCenterComesBackAfterIt() throws Exception {
        TaskCenterFragment taskCenter = openTaskCenter();

        action(taskCenter, 0).performClick();

        // (the home page of a guest may also pop up its login box)
        Intent login;
        // Skips other screens started meanwhile until the login screen comes up.
        do {
            login = ShopTestSupport.awaitNextActivity(app);
        } while (!LoginActivity.class.getName().equals(login.getComponent().getClassName()));
        ShopTestSupport.idleFor(100);
        // The task center is removed while login is open.
        assertFalse(taskCenter.isAdded());
        // Even a cancelled login brings the task center back.
        Shadows.shadowOf(tabs).receiveResult(login, Activity.RESULT_CANCELED, null);
        ShopTestSupport.idleFor(100);
        assertNotNull(shownTaskCenter());
    }

    @Test
    public void followingUsInWeixinAwardsCoinsOnReturn() throws Exception {
        // Marks Weixin as installed so the follow task can be done.
        WeixinApp.install(app);
        ShopTestSupport.login("13910000103");
        TaskCenterFragment taskCenter = openTaskCenter();

        action(taskCenter, 2).performClick();
        Intent followIntent = ShopTestSupport.awaitNextActivity(app);
        assertEquals(FollowWXActivity.class.getName(), followIntent.getComponent().getClassName());
        Activity follow = ShopTestSupport.start(followIntent);
        follow.findViewById(R.id.btn_follow).performClick();
        // Leaving with back sets the follow screen's result, which is then passed on to the tab
        // screen.
        follow.onBackPressed();
        Shadows.shadowOf(tabs).receiveResult(followIntent, Shadows.shadowOf(follow).getResultCode(),
                Shadows.shadowOf(follow).getResultIntent());

        assertEquals("Thanks for following us on Weixin! You earned 20 coins", awaitToast());
        assertEquals("Followed", action(taskCenter, 2).getText().toString());
    }

    @Test
    public void fillingInTheProfileShowsTheCoinsItEarned() throws Exception {
        ShopTestSupport.login("13910000104");
        TaskCenterFragment taskCenter = openTaskCenter();

        action(taskCenter, 3).performClick();
        Intent fill = ShopTestSupport.awaitNextActivity(app);
        assertEquals(FillUserInfoActivity.class.getName(), fill.getComponent().getClassName());
        // Stands in for the profile screen's answer, carrying the 50 coins it reports.
        Shadows.shadowOf(tabs).receiveResult(fill, Activity.RESULT_OK, new Intent().putExtra("extra.coin_num", 50));

        assertEquals("You earned 50 coins", awaitToast());
        assertEquals("Filled in", action(taskCenter, 3).getText().toString());
    }

    @Test
    public void aWeixinLoginWhileOpenLinksTheAccount() throws Exception {
        WeixinApp.install(app);
        ShopTestSupport.login("13910000105");
        TaskCenterFragment taskCenter = openTaskCenter();

        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of 0 is a successful answer.
        resp.errCode = 0;
        resp.code = "code-13910000105";
        // Starting WXEntryActivity delivers the answer, and the open task center then marks the
        // Weixin task as done.
        Robolectric.buildActivity(com.tordelix.app.wxapi.WXEntryActivity.class, WeixinApp.answer(app, resp)).setup();

        assertEquals("Your Weixin account is linked", awaitToast());
        assertEquals("Followed", action(taskCenter, 2).getText().toString());
    }
}
