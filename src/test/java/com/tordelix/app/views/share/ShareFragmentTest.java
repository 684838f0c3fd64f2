/*
 * Robolectric tests of sharing a sale to Weixin from the home screen's task center.
 * openShareDialog builds TabTordelixActivity, opens TaskCenterFragment with the left title button,
 * waits for four rows and taps the second row's action, which brings up the "dialog" fragment with
 * the chat and timeline buttons. Requests go to the fake Weixin installed by WeixinApp. Its
 * answers come back by building WXEntryActivity from WeixinApp.answer, and the coin award then
 * appears as a toast. tabs and taskCenter are fields so that rows() and shareButton() always read
 * the dialog that is open now.
 */
package com.tordelix.app.views.share;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.ListView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.event.WeixinShareEvent;
import com.tordelix.app.net.api.ShareApi;
import com.tordelix.app.views.ScreenTexts;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TaskCenterFragment;
import com.tordelix.app.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static com.tordelix.app.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Sharing a sale to Weixin from the task center: ShareProgressFragment fetches the share card,
 * ShareFragment sends it through the Weixin SDK to a chat or to the timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TabTordelixActivity tabs;
    private TaskCenterFragment taskCenter;

    @Before
    public void setUp() {
        // The returned server is not needed here; the app only has to be pointed at it before each
        // test.
        ShopTestSupport.startServerAndPointApp(app);
    }

    /** Opens the task center from the home toolbar and taps "Share"; returns the share dialog. */
    private DialogFragment openShareDialog() throws Exception {
        tabs = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.HOME, false)).setup().get();
        // Idling lets the home screen finish its first loads before the title button is tapped.
        ShopTestSupport.idleFor(500);
        tabs.findViewById(R.id.titlebar_left).performClick();
        // The task center is added by a fragment transaction, so the test polls for its tag.
        waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag("task_center") != null);
        taskCenter = (TaskCenterFragment) tabs.getSupportFragmentManager().findFragmentByTag("task_center");
        // Both the dialog and all four rows must exist before shareButton reads row index 1.
        waitFor(() -> taskCenter.getDialog() != null && rows().getCount() == 4);
        shareButton().performClick();
        waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        return (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private ListView rows() {
        ListView list = (ListView) taskCenter.getDialog().findViewById(R.id.task_list);
        // A ListView creates its child row views only during layout, so it is laid out again
        // before rows are read.
        ScreenTexts.relayout(list);
        return list;
    }

    private Button shareButton() {
        // getChildAt(1) is the second row on screen, which is the share task in the server's list
        // order.
        return (Button) rows().getChildAt(1).findViewById(R.id.task_action);
    }

    @Test
    public void sharingToAWeixinChatEarnsTheShareCoins() throws Exception {
        WeixinApp.install(app);
        ShopTestSupport.login("13910000201");
        DialogFragment share = openShareDialog();
        String texts = ScreenTexts.of(share.getDialog().getWindow().getDecorView());
        assertEquals("New sales every day, up to 55% off.\nFriends who buy through your link earn you coins.\n"
                + "WeChat friends\nMoments\nCancel\n", texts);

        share.getDialog().findViewById(R.id.btn_share_friend).performClick();
        // Idling lets the click's work reach the SDK before the request is read.
        ShopTestSupport.idleFor(100);

        Intent request = WeixinApp.nextRequest(app);
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("Daily sales", request.getStringExtra("_wxobject_title"));
        assertTrue(request.getStringExtra("_wxwebpageobject_webpageUrl").endsWith("/sale"));

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // An errCode of 0 is the SDK's success code, so the app treats the share as done.
        resp.errCode = 0;
        Robolectric.buildActivity(WXEntryActivity.class, WeixinApp.answer(app, resp)).setup();
        waitFor(() -> "Thanks for sharing! You earned 10 coins".equals(ScreenTexts.latestToast()));
        // Along with the toast, a popup window is left showing.
        assertTrue(Shadows.shadowOf(app).getLatestPopupWindow().isShowing());
        // the server now counts today's share: the list fetched next shows it done
        taskCenter.dismiss();
        // The dismissal is allowed to complete so that the next tap adds a new task center.
        ShopTestSupport.idleFor(100);
        tabs.findViewById(R.id.titlebar_left).performClick();
        // The field is assigned inside the wait because reopening creates a new fragment instance,
        // and the button text comes from the freshly fetched list.
        waitFor(() -> (taskCenter = (TaskCenterFragment) tabs.getSupportFragmentManager()
                .findFragmentByTag("task_center")) != null && taskCenter.getDialog() != null
                && "Shared".equals(shareButton().getText().toString()));
    }

    @Test
    public void aShareAnsweredWhileTheTaskCenterIsClosedEarnsItsCoinsWhenItOpens() throws Exception {
        WeixinApp.install(app);
        ShopTestSupport.login("13910000204");
        ActivityController<TabTordelixActivity> home = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.HOME, false)).setup();
        tabs = home.get();
        ShopTestSupport.idleFor(500);
        // Weixin, in front of the paused home screen, answers a share: the answer waits, sticky
        home.pause();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        Robolectric.buildActivity(WXEntryActivity.class, WeixinApp.answer(app, resp)).setup();

        // the task center, opened as the home screen comes back, takes the answer as it registers
        tabs.findViewById(R.id.titlebar_left).performClick();
        // Running pending transactions at once makes the task center findable without polling, so
        // it exists before the resume.
        tabs.getSupportFragmentManager().executePendingTransactions();
        taskCenter = (TaskCenterFragment) tabs.getSupportFragmentManager().findFragmentByTag("task_center");
        // laid out at once: the coin window it shows on the award takes its size
        ScreenTexts.relayout(taskCenter.getDialog().getWindow().getDecorView());
        // Resuming the home screen happens after the task center is in place, and the toast
        // awaited next comes from the task center.
        home.resume();

        // (had the home screen taken the answer instead, it would say "Shared! You got 10 coins")
        waitFor(() -> ScreenTexts.latestToast() != null);
        assertEquals("Thanks for sharing! You earned 10 coins", ScreenTexts.latestToast());
        // The sticky event is removed once it is handled, so it cannot be handled a second time.
        assertNull(EventBus.getDefault().getStickyEvent(WeixinShareEvent.class));
    }

    @Test
    public void theMomentsButtonSharesToTheTimeline() throws Exception {
        WeixinApp.install(app);
        ShopTestSupport.login("13910000202");
        DialogFragment share = openShareDialog();

        share.getDialog().findViewById(R.id.btn_share_circle).performClick();
        ShopTestSupport.idleFor(100);

        Intent request = WeixinApp.nextRequest(app);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("New sales every day, up to 55% off.", request.getStringExtra("_wxobject_title"));
    }

    @Test
    public void withoutWeixinTheShareSaysSo() throws Exception {
        ShopTestSupport.login("13910000203");
        DialogFragment share = openShareDialog();

        share.getDialog().findViewById(R.id.btn_share_friend).performClick();

        // With no Weixin package installed, the toast is checked at once and no request reaches
        // Weixin.
        assertEquals("Weixin is not installed", ScreenTexts.latestToast());
        assertNull(WeixinApp.nextRequest(app));
    }

    @Test
    public void aShareTheServerRefusesShowsItsMessageAndNoDialog() throws Exception {
        // No account is logged in for this test.
        tabs = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.HOME, false)).setup().get();
        // Goods id 999999 makes the server answer with its "No such goods" message.
        ShareProgressFragment.newInstance(ShareApi.ShareType.GOODS, "999999")
                .show(tabs.getSupportFragmentManager(), "share_progress");

        waitFor(() -> "No such goods".equals(ScreenTexts.latestToast()));
        // After the toast, idling lets the progress fragment remove itself; no share dialog
        // follows it.
        ShopTestSupport.idleFor(100);
        assertNull(tabs.getSupportFragmentManager().findFragmentByTag("share_progress"));
        assertNull(tabs.getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
