/*
 * Checks the app's event statistics and its crash log against a local shop server. Before each
 * test, the StatisticsSave singleton and its static pending-event list are cleared by reflection.
 * The agent is then set up again with a batch size of 50, so events or config from earlier tests
 * in the same JVM do not carry over. Events are recorded through StatisticsAgent, storedEvents
 * reads what reached statistics.json, and waiting for StatisticsSave.pendingData to become null
 * marks the end of an upload attempt. Some tests move the selected server to a refusing socket or
 * to a server that answers 500, to see which events stay on disk; the crash test calls UEHandler
 * directly.
 */
package com.tordelix.app.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.UEHandler;
import com.tordelix.app.dao.ServerAddressDAO;
import com.tordelix.app.dao.model.ServerAddress;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.util.SerializeObject;
import com.tordelix.app.views.ErrorLogDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.tordelix.app.service.ServiceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The app's own statistics (StatisticsAgent, StatisticsSave) and the crash log (UEHandler). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * StatisticsSave is a JVM-wide singleton holding the first app's config; tests share the JVM,
     * so this test's app gets a fresh one, set up as TordeLixApplication.initStatistics does.
     */
    @Before
    public void freshStatisticsForThisApp() throws Exception {
        // Started first, so the selected server address that pointServerAt later changes belongs
        // to the local server.
        ShopTestSupport.startServerAndPointApp(app);
        Field instance = StatisticsSave.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field, so the target object is null; nulling it makes the next getInstance
        // build a new singleton for this app.
        instance.set(null, null);
        Field pending = StatisticsSave.class.getDeclaredField("pendingEvents");
        pending.setAccessible(true);
        ((List<?>) pending.get(null)).clear();
        // The batch size of 50 is the threshold that fiftyEventsAreWrittenAsOneBatch counts up to.
        StatisticsAgent.getInstance().init(new StatictisConfig$Builder(app).setBatchSize(50).setFlags(3).build());
    }

    private JsonArray storedEvents() {
        String json = SerializeObject.read(app, "statistics.json");
        // A missing file counts as no stored events; otherwise the events are the "data" array of
        // the stored object.
        return json == null ? new JsonArray() : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("data");
    }

    private void recordAPageAndAClick() {
        // A start and an end of the same page make one "visit" event, so this helper leaves two
        // events in all: a visit, then a click.
        StatisticsAgent.startPage("kefu");
        StatisticsAgent.endPage("kefu");
        StatisticsAgent.recordClick("share_button");
    }

    /** Points the selected server at another port and returns the port it had. */
    private int pointServerAt(int port) {
        ServerAddressDAO dao = new ServerAddressDAO(app);
        ServerAddress address = dao.getSelectedAddress();
        // Kept so a caller can point the server back after the test.
        int before = address.getPort();
        address.setPort(port);
        dao.update(address);
        // Makes the request helper read the address again after the stored port changed.
        VolleyHelp.reloadServerAddress(app);
        return before;
    }

    @Test
    public void pageAndClickEventsAreBatchedAndUploadedWhenTheAppStops() throws Exception {
        recordAPageAndAClick();
        // below the batch size of 50 nothing is written yet
        assertEquals(0, storedEvents().size());

        StatisticsAgent.stopApp();
        ShopTestSupport.waitFor(() -> StatisticsSave.pendingData == null);
        // After a successful upload nothing is kept, so the file is still empty.
        assertEquals(0, storedEvents().size());
    }

    @Test
    public void eventsThatCouldNotBeSentAreKeptForTheNextUpload() throws Exception {
        Socket holder = ShopTestSupport.refusingSocket();
        // Uploads now go to the socket's port; the socket is closed only after the upload attempt
        // ends.
        int serverPort = pointServerAt(holder.getLocalPort());

        recordAPageAndAClick();
        StatisticsAgent.stopApp();
        ShopTestSupport.waitFor(() -> StatisticsSave.pendingData == null);
        holder.close();

        JsonArray kept = storedEvents();
        // Both events were kept, in the order they were recorded: the visit, then the click.
        assertEquals(2, kept.size());
        JsonObject visit = kept.get(0).getAsJsonObject();
        assertEquals("kefu", visit.get("id").getAsString());
        assertEquals("visit", visit.get("type").getAsString());
        JsonObject click = kept.get(1).getAsJsonObject();
        assertEquals("share_button", click.get("id").getAsString());
        assertEquals("click", click.get("type").getAsString());

        // the next start uploads them once the server answers again
        pointServerAt(serverPort);
        // Once the real port is back, the next start sends the kept events and the file empties.
        StatisticsAgent.startApp();
        ShopTestSupport.waitFor(() -> StatisticsSave.pendingData == null);
        assertEquals(0, storedEvents().size());
    }

    @Test
    public void eventsTheServerAnsweredWithAnErrorAreKeptForTheNextUpload() throws Exception {
        // in place of the shop server, one that answers 500 as the shop server does when it fails
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "{\"status\":500,\"msg\":\"server error\"}".getBytes(StandardCharsets.UTF_8);
            // The content length is sent before the body, so it must be the exact byte count of
            // the body.
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        try {
            pointServerAt(failing.getAddress().getPort());
            recordAPageAndAClick();
            StatisticsAgent.stopApp();
            ShopTestSupport.waitFor(() -> StatisticsSave.pendingData == null);
        } finally {
            // Stopped in finally so the server does not outlive a failed wait; 0 means no delay
            // before stopping.
            failing.stop(0);
        }
        // An error answer must keep both events, just as a refused connection does.
        assertEquals(2, storedEvents().size());
    }

    @Test
    public void fiftyEventsAreWrittenAsOneBatch() {
        // 49 clicks, one short of the batch, stay in memory.
        for (int i = 0; i < 49; i++) {
            StatisticsAgent.recordClick("tab_" + i);
        }
        assertEquals(0, storedEvents().size());
        StatisticsAgent.recordClick("tab_49");
        // The 50th click fills the batch, and all 50 are written together.
        assertEquals(50, storedEvents().size());
    }

    @Test
    public void crashIsWrittenToTheErrorLogAndPassedOn() {
        // Saved so the handler can be put back in finally and later tests keep it.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // An array because the lambda may only capture effectively final locals; the handler fills
        // its one slot.
        final Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        IllegalStateException crash = new IllegalStateException("checkout crashed");
        try {
            // Called directly on the current thread, so no real crash happens; UEHandler is
            // expected to log the crash and then hand it to the default handler.
            new UEHandler(app).uncaughtException(Thread.currentThread(), crash);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        // The very same throwable must reach the handler that was installed before.
        assertSame(crash, passedOn[0]);

        Activity log = Robolectric.buildActivity(ErrorLogDetailActivity.class,
                new Intent(app, ErrorLogDetailActivity.class)).setup().get();
        String shown = texts(log.findViewById(R.id.text_error_log));
        // The log screen opened afterwards must begin with "[" and the exception's toString text.
        assertTrue(shown, shown.startsWith("[java.lang.IllegalStateException: checkout crashed"));
    }
}
