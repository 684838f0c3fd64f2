/*
 * Robolectric tests of the developer settings screen, with a fresh ShopServer started in setUp and
 * the app pointed at it. Preferences are driven by calling their click and change listeners
 * directly, so a check box flips only when its change listener accepts the new value, as the
 * preference list would do. Screens and services started from the settings are read from
 * Robolectric's queues of recorded intents, started by hand, and their results handed back with
 * receiveResult. The server-address tests edit entries through a ServerAddressModifyFragment
 * dialog found under the tag "dialog" and read the address list's row texts after each step.
 */
package com.tordelix.app.views.developer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.UEHandler;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.service.LogWindowService;
import com.tordelix.app.util.LogUtil;
import com.tordelix.app.views.ErrorLogDetailActivity;
import com.tordelix.app.views.ScreenTexts;
import com.tordelix.app.views.supportchat.SupportChatWindow;
import com.tordelix.server.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Developer settings, as the settings screen's developer entry opens them. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperSettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server for each test; its port appears in the expected row texts.
     */
    private ShopServer server;
    private DeveloperSettingsActivity settings;

    @Before
    public void setUp() {
        server = ShopTestSupport.startServerAndPointApp(app);
        // Built fresh for every test, so preference state from one test does not carry over to the
        // next.
        settings = Robolectric.buildActivity(DeveloperSettingsActivity.class).setup().get();
    }

    private String listTexts() {
        // Lays the window out again before reading so the list holds its current rows.
        ScreenTexts.relayout(settings.getWindow().getDecorView());
        return ScreenTexts.of(settings.getListView());
    }

    /** Clicks a preference as the preference list does. */
    private void click(String key) {
        Preference preference = settings.findPreference(key);
        // Calls the listener just as a click on the row would.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    /** Ticks or unticks a check box preference as the preference list does. */
    private void toggle(String key) {
        CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(key);
        // Offers the opposite of the current state and applies it only if the listener returns
        // true.
        if (box.getOnPreferenceChangeListener().onPreferenceChange(box, !box.isChecked())) {
            box.setChecked(!box.isChecked());
        }
    }

    /** The next started service of that class, or null. */
    private Intent nextService(Class<?> type) {
        Intent intent;
        // Consumes the queue of started services and drops intents of other classes, so a later
        // call sees only services started after this one.
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static String rowTexts(Activity servers) {
        RecyclerView list = (RecyclerView) servers.findViewById(R.id.rvAddressList);
        ScreenTexts.relayout(servers.getWindow().getDecorView());
        return ScreenTexts.of(list);
    }

    /**
     * The row index counts laid-out children of the list, after relayout.
     */
    private static View rowView(Activity servers, int row, int id) {
        RecyclerView list = (RecyclerView) servers.findViewById(R.id.rvAddressList);
        ScreenTexts.relayout(servers.getWindow().getDecorView());
        return list.getChildAt(row).findViewById(id);
    }

    private static ServerAddressModifyFragment editor(Activity servers) {
        // Gives the dialog fragment 100 ms to be committed before it is looked up by its tag.
        ShopTestSupport.idleFor(100);
        return (ServerAddressModifyFragment) ((FragmentActivity) servers).getSupportFragmentManager()
                .findFragmentByTag("dialog");
    }

    private static void type(ServerAddressModifyFragment editor, int field, String text) {
        ((EditText) editor.getDialog().findViewById(field)).setText(text);
    }

    @Test
    public void serverAddressesAreAddedEditedSelectedAndDeleted() throws Exception {
        // The address the app currently uses is listed under the name "loopback" plus the server's
        // port.
        String loopback = "loopback " + server.port();
        assertTrue(listTexts().contains("Server address\n" + loopback + "\n"));
        click("developer_server");
        Intent serversIntent = ShopTestSupport.awaitNextActivity(app);
        Activity servers = ShopTestSupport.start(serversIntent);
        // Each row reads name, API host:port, web host:port, Edit and Delete; the list starts with
        // "Online" and the loopback entry.
        assertEquals("Online\napi.shop.example:80\nm.shop.example:80\nEdit\nDelete\n"
                + loopback + "\n127.0.0.1:" + server.port() + "\n127.0.0.1:" + server.port() + "\nEdit\nDelete\n",
                rowTexts(servers));

        // add
        servers.findViewById(R.id.titlebar_right).performClick();
        ServerAddressModifyFragment editor = editor(servers);
        type(editor, R.id.etServerName, "staging");
        type(editor, R.id.etServerApiHost, "10.0.0.2");
        type(editor, R.id.etServerApiPort, "8080");
        type(editor, R.id.etServerWebHost, "10.0.0.3");
        // The web port was left empty, and the saved row shows it as 80.
        editor.getDialog().findViewById(R.id.btnServerSave).performClick();
        assertTrue(rowTexts(servers), rowTexts(servers).endsWith("staging\n10.0.0.2:8080\n10.0.0.3:80\nEdit\nDelete\n"));

        // edit
        rowView(servers, 2, R.id.tvAddressEdit).performClick();
        editor = editor(servers);
        assertEquals("10.0.0.2", ((EditText) editor.getDialog().findViewById(R.id.etServerApiHost)).getText().toString());
        type(editor, R.id.etServerName, "staging 2");
        editor.getDialog().findViewById(R.id.btnServerSave).performClick();
        assertTrue(rowTexts(servers), rowTexts(servers).endsWith("staging 2\n10.0.0.2:8080\n10.0.0.3:80\nEdit\nDelete\n"));

        // the selected server cannot be deleted; another one can, after confirming
        rowView(servers, 1, R.id.tvAddressDelete).performClick();
        assertEquals("The selected server cannot be deleted", ScreenTexts.latestToast());
        // Row 0, Online, can be deleted once the dialog's positive button is pressed.
        rowView(servers, 0, R.id.tvAddressDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShopTestSupport.idleFor(100);
        assertFalse(rowTexts(servers).contains("Online"));

        // select: the screen closes and the app talks to that server
        rowView(servers, 1, R.id.ivAddressSelected).performClick();
        assertTrue(servers.isFinishing());
        // The settings screen updates its summary only from the result handed back here.
        Shadows.shadowOf(settings).receiveResult(serversIntent, Shadows.shadowOf(servers).getResultCode(),
                Shadows.shadowOf(servers).getResultIntent());
        assertEquals("staging 2", settings.findPreference("developer_server").getSummary());
        // Built URLs now go to the selected server's API host and port and carry a query string.
        assertTrue(new UrlBuilder("http://api.shop.example/api/cart").build().startsWith("http://10.0.0.2:8080/api/cart?"));
    }

    @Test
    public void anEmptyOrTakenServerNameIsRefused() throws Exception {
        click("developer_server");
        Activity servers = ShopTestSupport.start(ShopTestSupport.awaitNextActivity(app));
        String before = rowTexts(servers);
        servers.findViewById(R.id.titlebar_right).performClick();
        ServerAddressModifyFragment editor = editor(servers);
        EditText name = (EditText) editor.getDialog().findViewById(R.id.etServerName);

        // A name made only of a space counts as empty.
        type(editor, R.id.etServerName, " ");
        editor.getDialog().findViewById(R.id.btnServerSave).performClick();
        assertEquals("Enter a name", name.getError().toString());

        // "Online" is still in the list here, so this name is taken.
        type(editor, R.id.etServerName, "Online");
        editor.getDialog().findViewById(R.id.btnServerSave).performClick();
        assertEquals("Another server already has this name", name.getError().toString());

        // On either refusal the dialog stays open and the list is unchanged.
        assertTrue(editor.isAdded());
        assertEquals(before, rowTexts(servers));
    }

    @Test
    public void aPortTooLargeForANumberIsRefused() throws Exception {
        click("developer_server");
        Activity servers = ShopTestSupport.start(ShopTestSupport.awaitNextActivity(app));
        String before = rowTexts(servers);
        servers.findViewById(R.id.titlebar_right).performClick();
        ServerAddressModifyFragment editor = editor(servers);
        type(editor, R.id.etServerName, "staging");
        type(editor, R.id.etServerApiHost, "10.0.0.2");
        // Eleven digits are larger than an int can hold, and the value is refused with the port
        // message.
        type(editor, R.id.etServerApiPort, "99999999999");

        editor.getDialog().findViewById(R.id.btnServerSave).performClick();

        EditText port = (EditText) editor.getDialog().findViewById(R.id.etServerApiPort);
        assertEquals("Enter a port number", port.getError().toString());
        assertTrue(editor.isAdded());
        assertEquals(before, rowTexts(servers));
    }

    @Test
    public void cookiesShowTheLoginOfTheSelectedServer() throws Exception {
        ShopTestSupport.login("13911000001");

        click("developer_cookie");
        Activity cookies = ShopTestSupport.start(ShopTestSupport.awaitNextActivity(app));

        String texts = ScreenTexts.of(cookies.findViewById(R.id.ctlCookieTable));
        // The cookie table starts with Name and Value headers and contains a uid row whose value
        // is a 1 followed by five digits.
        assertTrue(texts, texts.matches("(?s)Name\nValue\n.*uid\n1\\d{5}\n.*"));
    }

    @Test
    public void theErrorLogShowsTheLastCrash() throws Exception {
        click("developer_error_log");
        Intent logIntent = ShopTestSupport.awaitNextActivity(app);
        assertEquals(ErrorLogDetailActivity.class.getName(), logIntent.getComponent().getClassName());
        // Before any crash the log screen shows "No error log".
        assertEquals("Error log\nNo error log\n", ScreenTexts.of(ShopTestSupport.start(logIntent).getWindow().getDecorView()));

        // a crash, caught by the app's handler
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is cleared only for this call and restored in finally, so later code
        // keeps the handler it had.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            new UEHandler(app).uncaughtException(Thread.currentThread(), new IllegalStateException("cart is gone"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }

        // Starting the screen again from the same intent shows the stored crash first.
        String texts = ScreenTexts.of(ShopTestSupport.start(logIntent).getWindow().getDecorView());
        assertTrue(texts, texts.startsWith("Error log\njava.lang.IllegalStateException: cart is gone\n"));
    }

    @Test
    public void theLogWindowListsTheAppLogWhileItIsOn() throws Exception {
        toggle("developer_flow_log_window");
        // The service is built from the intent the toggle started and gets start id 1.
        ServiceController<LogWindowService> service = Robolectric.buildService(LogWindowService.class,
                nextService(LogWindowService.class)).create().startCommand(0, 1);
        assertTrue(LogWindowService.isRunning());
        LogUtil.log("cart", "3 goods");
        ShopTestSupport.idleFor(100);

        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Activity.WINDOW_SERVICE))).getViews();
        // The log overlay is the last view added to the window manager.
        View overlay = windows.get(windows.size() - 1);
        ScreenTexts.relayout(overlay);
        assertTrue(ScreenTexts.of(overlay), ScreenTexts.of(overlay).contains("I/cart:\n3 goods\n"));

        toggle("developer_flow_log_window");
        // The second toggle's intent, delivered with start id 2, stops the service and removes the
        // overlay.
        service.withIntent(nextService(LogWindowService.class)).startCommand(0, 2);
        assertFalse(LogWindowService.isRunning());
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Activity.WINDOW_SERVICE))).getViews().contains(overlay));
    }

    @Test
    public void pushNotificationsTurnOffAndOn() {
        // Push starts out not connected.
        assertTrue(listTexts().contains("Push status\nNot connected\n"));

        toggle("developer_notification");
        assertFalse(DeveloperSettingsActivity.isNotificationEnabled(app));
        toggle("developer_notification");
        // Gives the push client time to reconnect before the summary is read.
        ShopTestSupport.idleFor(100);

        assertTrue(DeveloperSettingsActivity.isNotificationEnabled(app));
        assertEquals("Connected", settings.findPreference("developer_jpush").getSummary().toString());
    }

    @Test
    public void theSupportWindowOpensAndCloses() {
        toggle("developer_support_window");
        assertFalse(DeveloperSettingsActivity.isSupportWindowEnabled(app));
        // Disabling starts the window service with a close action and enabling starts it with a
        // show action; each call takes the next intent in order.
        Intent close = nextService(SupportChatWindow.class);
        toggle("developer_support_window");
        Intent show = nextService(SupportChatWindow.class);

        assertTrue(DeveloperSettingsActivity.isSupportWindowEnabled(app));
        assertTrue(close.getAction(), close.getAction().toLowerCase().contains("close"));
        assertTrue(show.getAction(), show.getAction().toLowerCase().contains("show"));
    }

    @Test
    public void theActivityStyleAndTheRequestVersionApplyAtOnce() {
        Preference style = settings.findPreference("developer_activity_style");
        // A true return means the listener accepted the value; the summary then shows its label.
        assertTrue(style.getOnPreferenceChangeListener().onPreferenceChange(style, "activity2"));
        assertEquals("Style 2", style.getSummary());

        Preference version = settings.findPreference("developer_request_version");
        assertTrue(version.getOnPreferenceChangeListener().onPreferenceChange(version, "2.0"));
        assertEquals("2.0", version.getSummary());
        // The chosen request version is added to built URLs as app_version.
        assertTrue(new UrlBuilder("http://api.shop.example/api/cart").build().contains("app_version=2.0"));
    }
}
