/*
 * Robolectric tests drive the support page, the chat screen, the message center and the floating
 * chat window against the test server that ShopTestSupport points the app at. Setup creates one
 * SupportChatService and registers its binder with the shadow application, so each screen that
 * binds to that component talks to this instance, and teardown disconnects it. A chat connects
 * only after a connectivity broadcast, so the helpers deliver one and then wait for the status
 * panel to name the agent. Tests read screens as bracketed view texts, type and click send, switch
 * the shadow network off and on, and reopen screens to check stored history.
 */
package com.tordelix.app.views.supportchat;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.AccountChangedEvent;
import com.tordelix.app.views.about.SettingSupportActivity;
import com.tordelix.app.views.developer.DeveloperSettingsActivity;
import com.tordelix.app.views.message.MessageCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.net.Socket;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.tordelix.app.service.ServiceTestSupport.awaitActivity;
import static com.tordelix.app.service.ServiceTestSupport.deliverConnectivity;
import static com.tordelix.app.service.ServiceTestSupport.runStartedServices;
import static com.tordelix.app.service.ServiceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The support page and the support chat: SupportChatActivity through its presenter and
 * interactor, bound to SupportChatService, whose websocket reaches the replacement server's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportChatTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SupportChatService service;

    @Before
    public void pointAppAtServerAndProvideTheChatService() {
        ShopTestSupport.startServerAndPointApp(app);
        // The service is created before any screen starts, so the binder registered below already
        // exists when the chat activity binds.
        service = Robolectric.buildService(SupportChatService.class).create().get();
        // With this binder registered, a bindService call for SupportChatService connects to this
        // same instance, which lets the teardown reach the connection the screens opened.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SupportChatService.class),
                service.onBind(new Intent(app, SupportChatService.class)));
    }

    @After
    public void closeTheSocket() {
        // Runs after every test, so a connection opened by one test does not stay open into the
        // next.
        service.disconnect();
    }

    private Activity openChat(Intent intent) throws Exception {
        // Starts the screen from the given intent, then brings it to the connected state as
        // connected() does.
        return connected(ShopTestSupport.start(intent));
    }

    /** Android's connectivity broadcast starts the chat; it is up once the agent is named. */
    private Activity connected(final Activity chat) throws Exception {
        deliverConnectivity(app);
        // Exact equality also fixes order: the serving line must come before the agent line, and a
        // panel with any further text does not count.
        ShopTestSupport.waitFor(() -> status(chat).equals("[Xiao He is serving you][Customer service: Xiao He]"));
        return chat;
    }

    private static String status(Activity chat) {
        // texts() gives each text of the view tree in brackets, in view order, so a panel with an
        // empty text and a notice reads as "[][notice]".
        return texts(chat.findViewById(R.id.chat_panel));
    }

    private static String rows(Activity chat) {
        return texts(chat.findViewById(R.id.list_chat_message));
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.field_chat_input)).setText(text);
        // The click sends whatever the field holds; tests then look for that text among the rows,
        // or check that the field was emptied.
        chat.findViewById(R.id.btn_send_text).performClick();
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The last argument is the connected flag and follows the parameter, while availability
        // stays true, so turning the network off yields a Wi-Fi network that is available but
        // DISCONNECTED.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        // Changing the shadow alone tells the app nothing; the broadcast makes it read the new
        // state.
        deliverConnectivity(app);
    }

    @Test
    public void supportPageLeadsToAChatWhereMessagesGoBothWays() throws Exception {
        ShopTestSupport.login("13990000201");
        final Activity support = Robolectric.buildActivity(SettingSupportActivity.class,
                new Intent(app, SettingSupportActivity.class)).setup().get();
        deliverConnectivity(app);
        // The hotline and its hours appear together as one bracketed pair, which marks the page's
        // contact data as loaded.
        ShopTestSupport.waitFor(() -> texts(support.getWindow().getDecorView()).contains("[400-000-0000][(9:00-21:00)]"));
        String page = texts(support.getWindow().getDecorView());
        assertTrue(page, page.contains("[help@shop.example]") && page.contains("[1.When will my order ship?]"));
        ExpandableListView questions = (ExpandableListView) support.findViewById(R.id.zone_consult_elv);
        // The group's packed position is turned into its flat index in the list; with nothing
        // expanded, group 0 is at flat index 0.
        int first = questions.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0));
        // getChildAt counts only the rows on screen, so the first visible position is subtracted;
        // for group 0 in an unscrolled list that is child 0.
        questions.performItemClick(questions.getChildAt(first - questions.getFirstVisiblePosition()), first, 0);
        // Clicking a group expands it, and its answer then shows among the list's texts.
        ShopTestSupport.waitFor(() -> texts(questions).contains("[Paid orders leave the warehouse within 48 hours.]"));

        support.findViewById(R.id.tvPhone).performClick();
        Intent dial;
        // Started intents are taken in order and dropped until the first dial intent, since other
        // screens may have been started before it.
        do {
            dial = Shadows.shadowOf(app).getNextStartedActivity();
        } while (!Intent.ACTION_DIAL.equals(dial.getAction()));
        // The dial intent carries the hotline as a tel: URI.
        assertEquals("tel:400-000-0000", dial.getDataString());
        ShopTestSupport.idleFor(10); // the click debounce ends

        support.findViewById(R.id.supportChatEntry).performClick();
        // awaitActivity yields the chat intent the entry click started; openChat then starts and
        // connects that screen.
        final Activity chat = openChat(awaitActivity(app, SupportChatActivity.class));
        send(chat, "Where is my parcel?");
        // endsWith requires the sent message and then the reply quoting it to be the last two
        // rows.
        ShopTestSupport.waitFor(() -> rows(chat).endsWith("[Where is my parcel?][Thanks for your message "
                + "\"Where is my parcel?\". Xiao He will help you right away.]"));
        // A sent message clears the input field.
        assertEquals("", ((EditText) chat.findViewById(R.id.field_chat_input)).getText().toString());
    }

    @Test
    public void lostNetworkShowsDisconnectedAndReconnectsWhenItReturns() throws Exception {
        ShopTestSupport.login("13990000202");
        final Activity chat = openChat(new Intent(app, SupportChatActivity.class));

        // Losing the network must move the status panel to an empty agent line and the
        // disconnected notice.
        setNetwork(false);
        ShopTestSupport.waitFor(() -> status(chat).equals("[][The chat was disconnected]"));
        // Sending while disconnected shows a toast and adds no row for the message.
        send(chat, "Anyone there?");
        assertEquals("Not connected to customer service. Please connect and try again.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(rows(chat), !rows(chat).contains("Anyone there?"));

        // The network's return reconnects the same open screen, with no reopening.
        setNetwork(true);
        ShopTestSupport.waitFor(() -> status(chat).equals("[Xiao He is serving you][Customer service: Xiao He]"));
    }

    @Test
    public void unreachableChatShowsOffline() throws Exception {
        // The socket holds a local port where no chat answers, for as long as the test needs it.
        Socket holder = ShopTestSupport.refusingSocket();
        int closedPort = holder.getLocalPort();
        // The developer_chat_port preference sends the chat to that port; apply() updates the
        // preferences in memory at once, before the screen below reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("developer_chat_port", String.valueOf(closedPort)).apply();
        // Started without connected(), whose wait for the serving status would never end here.
        final Activity chat = ShopTestSupport.start(new Intent(app, SupportChatActivity.class));
        deliverConnectivity(app);
        ShopTestSupport.waitFor(() -> status(chat).equals(
                "[][Customer service is offline. Leave a message and we will reply soon.]"));
        // Frees the port once the offline notice has shown.
        holder.close();
    }

    @Test
    public void chatHistoryStaysAndTheMessageCenterShowsTheLastMessage() throws Exception {
        ShopTestSupport.login("13990000203");
        // as the login screen does; the message center reads the user info this syncs
        EventBus.getDefault().post(new AccountChangedEvent("13990000203"));
        // Runs the services that posting the event started; the wait below ends once the
        // application holds the user info.
        runStartedServices(app);
        ShopTestSupport.waitFor(() -> TordeLixApplication.getInstance().getUserInfo() != null);
        // The controller is kept so the first screen can be paused, stopped and destroyed before
        // the chat is opened again.
        ActivityController<SupportChatActivity> first = Robolectric.buildActivity(SupportChatActivity.class,
                new Intent(app, SupportChatActivity.class)).setup();
        final Activity chat = connected(first.get());
        send(chat, "First question");
        ShopTestSupport.waitFor(() -> rows(chat).contains("[Thanks for your message \"First question\""));
        // With the first screen destroyed, the second one starts with an empty list and can only
        // show what was stored.
        first.pause().stop().destroy();

        Activity again = openChat(new Intent(app, SupportChatActivity.class));
        // stored times: the reply's comes from the server in whole seconds, so the two may tie
        String history = rows(again);
        // Both rows are checked with contains rather than in order, since equal stored times leave
        // their order open.
        assertTrue(history, history.contains("[First question]")
                && history.contains("[Thanks for your message \"First question\". Xiao He will help you right away.]"));

        final Activity center = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent(app, MessageCenterActivity.class)).setup().get();
        // The pattern wants the customer service row first, a nonempty text in brackets after it,
        // then whichever of the two messages is listed as last, then the member notices row.
        ShopTestSupport.waitFor(() -> texts(center.findViewById(R.id.listview)).matches(
                "\\[Customer service\\]\\[[^\\]]+\\]\\[(First question|Thanks for your message \"First question\".*?)\\]\\[Member notices\\].*"));
    }

    @Test
    public void aReplyFromTheNoonHourKeepsItsTime() throws Exception {
        // Kept so the finally block can put the real zone back.
        TimeZone zone = TimeZone.getDefault();
        // a zone whose clock shows 12:30 now
        long offset = 45000000L - System.currentTimeMillis() % 86400000L;
        // 45000000 ms is 12:30 as a time of day, so subtracting the current UTC time of day gives
        // an offset whose local clock reads 12:30. Offsets above 12 hours lose a day: at 00:10 UTC
        // the raw offset is 12 h 20 min and becomes minus 11 h 40 min, still 12:30 on the day
        // before; at 02:00 UTC it is plus 10 h 30 min and stays.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "noon"));
        try {
            ShopTestSupport.login("13990000205");
            ActivityController<SupportChatActivity> first = Robolectric.buildActivity(SupportChatActivity.class,
                    new Intent(app, SupportChatActivity.class)).setup();
            final Activity chat = connected(first.get());
            send(chat, "Lunch question");
            ShopTestSupport.waitFor(() -> rows(chat).contains("[Thanks for your message \"Lunch question\""));
            // Destroyed so the reopened screen can only show the stored history.
            first.pause().stop().destroy();

            // the history is in time order: a reply read as 00:30 would open it, under a time of its own
            String history = rows(openChat(new Intent(app, SupportChatActivity.class)));
            // The reopened history must open with a time label starting with 12, which holds only
            // if the stored reply time was read as a noon hour.
            assertTrue(history, history.startsWith("[12:")
                    && history.contains("[Thanks for your message \"Lunch question\". Xiao He will help you right away.]"));
        } finally {
            // Restoring the default in finally keeps the shifted zone out of later tests even when
            // an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The preference is found by identity among the adapter's items and its position is clicked as
     * a list row, which is how a preference screen receives taps; a preference not listed fails
     * the test with its key.
     */
    private static void click(DeveloperSettingsActivity settings, Preference preference) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                // No row view is passed; the position alone picks the preference.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("not listed: " + preference.getKey());
    }

    /** The last intent with the action the app sent to the floating window (other services run). */
    private Intent windowIntent(String action) {
        // Every started service is run, and later matches replace earlier ones, so the result is
        // the most recent intent with this action; finding none fails the test with the action as
        // message.
        Intent found = null;
        for (Intent intent : runStartedServices(app)) {
            if (SupportChatWindow.class.getName().equals(intent.getComponent().getClassName())
                    && action.equals(intent.getAction())) {
                found = intent;
            }
        }
        assertNotNull(action, found);
        return found;
    }

    @Test
    public void floatingWindowOpensFromDeveloperSettingsAndHidesOnATouchElsewhere() throws Exception {
        ShopTestSupport.login("13990000204");
        DeveloperSettingsActivity settings = Robolectric.buildActivity(DeveloperSettingsActivity.class).setup().get();
        Preference windowSwitch = settings.findPreference("developer_support_window");
        click(settings, windowSwitch); // on by default: off, then on again
        click(settings, windowSwitch);
        // windowIntent returns the last SHOW intent, the one sent when the switch went back on.
        Intent show = windowIntent("SHOW");
        // The window service is created and given the SHOW intent as start id 1.
        ServiceController<SupportChatWindow> controller = Robolectric.buildService(SupportChatWindow.class, show)
                .create().startCommand(0, 1);
        final SupportChatWindow window = controller.get();
        // The window opens with its chat part hidden.
        assertEquals(View.GONE, window.getWindow(0).findViewById(R.id.layoutChat).getVisibility());

        // The toggle button shows the chat part.
        window.getWindow(0).findViewById(R.id.toggleButton).performClick();
        assertEquals(View.VISIBLE, window.getWindow(0).findViewById(R.id.layoutChat).getVisibility());
        // As with the chat screen, the window's chat connects only after a connectivity broadcast.
        deliverConnectivity(app);
        ShopTestSupport.waitFor(() -> texts(window.getWindow(0).findViewById(R.id.header)).equals("[Connected to Xiao He]"));

        // while the chat is open, a touch on a screen only asks the window to hide
        settings.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The touch reached the window only as this hide intent, which the test delivers by hand
        // to the same window as its second start.
        Intent hide = windowIntent("intent.action.hide");
        controller.withIntent(hide).startCommand(0, 2);
        ShopTestSupport.waitFor(() -> window.getWindow(0).findViewById(R.id.layoutChat).getVisibility() == View.GONE);
        // Once hidden, the application reports sync as disabled.
        assertFalse(TordeLixApplication.getInstance().isSyncEnabled());
        // Destroying the controller ends the window service within this test.
        controller.destroy();
    }
}
