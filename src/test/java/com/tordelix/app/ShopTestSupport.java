package com.tordelix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import com.android.volley.Request;
import com.tordelix.app.dao.ServerAddressDAO;
import com.tordelix.app.dao.model.ServerAddress;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.views.developer.DeveloperSettingsActivity;
import com.tordelix.server.ShopServer;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test harness: starts the replacement shop server on loopback and points the app at it through
 * the app's own developer server-address setting, as a developer would.
 */
public final class ShopTestSupport {

    private ShopTestSupport() {
    }

    /** One server for the whole test run: tokens and sessions it issued stay valid. */
    private static ShopServer server;

    /**
     * Starts the server once and points this test's (fresh) app at it. Tests share the server's
     * state, so each test that logs in uses its own phone number.
     */
    public static synchronized ShopServer startServerAndPointApp(Context context) {
        forgetEarlierTests(context);
        if (server == null) {
            server = ShopServer.start(0);
        }
        ServerAddressDAO dao = new ServerAddressDAO(context);
        for (ServerAddress address : dao.getAll()) {
            if (address.getEnabled()) {
                address.setEnabled(false);
                dao.update(address);
            }
        }
        ServerAddress local = new ServerAddress();
        local.setName("loopback " + server.port());
        local.setAddress("127.0.0.1");
        local.setPort(server.port());
        local.setDescription("127.0.0.1");
        local.setWeight(server.port());
        local.setEnabled(true);
        dao.insert(local);
        DeveloperSettingsActivity.setDeveloperMode(context, true);
        DeviceConstant.useCustomServer = true;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("developer_chat_port", String.valueOf(server.chatPort())).apply();
        VolleyHelp.reloadServerAddress(context);
        // A connected device has this sticky broadcast; the app's screens load on receiving it.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return server;
    }

    /**
     * Each test stands for a fresh install; the JVM keeps EventBus's static bus and the cookie
     * jar, so the subscribers, sticky events and cookies that earlier tests left are dropped here.
     */
    @SuppressWarnings("unchecked")
    private static void forgetEarlierTests(Context context) {
        EventBus bus = EventBus.getDefault();
        try {
            Field field = EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            Object app = context.getApplicationContext();
            for (Object subscriber : new ArrayList<Object>(((Map<Object, ?>) field.get(bus)).keySet())) {
                if (subscriber != app) {
                    bus.unregister(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        bus.removeAllStickyEvents();
        // nor cookies: a fresh install starts with no session and no login
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * Logs in through the app's own API (verify code by phone; the replacement server's code is
     * the phone's last four digits) and waits for the answer.
     */
    public static void login(String phone) throws Exception {
        final boolean[] done = new boolean[2];
        TordeLixApplication.getInstance().addToRequestQueue(AccountApi.loginWithVerifyCode(phone,
                phone.substring(phone.length() - 4), new RequestCallback<EmptyResult>() {
                    @Override
                    public void onSuccess(EmptyResult result) {
                        done[0] = true;
                        done[1] = true;
                    }

                    @Override
                    public void onError(int code, String message) {
                        done[0] = true;
                    }

                    @Override
                    public void onUnknownError() {
                        done[0] = true;
                    }
                }));
        waitFor(() -> done[0]);
        if (!done[1]) {
            throw new AssertionError("login failed for " + phone);
        }
    }

    /** Makes one request of the app's API, answering to the callback. */
    public interface RequestFactory<T> {
        Request make(RequestCallback<T> callback);
    }

    /** The answer to one request: its result, or "code message" (and the code) on failure. */
    public static final class Answer<T> {
        public boolean done;
        public T result;
        public int code;
        public String error;
    }

    /** Sends one request through the app's queue and waits for its answer; "code message" on failure. */
    public static <T> Answer<T> send(RequestFactory<T> factory) throws Exception {
        final Answer<T> answer = new Answer<T>();
        Request request = factory.make(new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                answer.result = result;
                answer.done = true;
            }

            @Override
            public void onError(int code, String message) {
                answer.code = code;
                answer.error = code + " " + message;
                answer.done = true;
            }

            @Override
            public void onUnknownError() {
                answer.error = "unknown error";
                answer.done = true;
            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request);
        waitFor(() -> answer.done);
        return answer;
    }

    /** Like send, but the request must succeed: returns its result or throws with the refusal. */
    public static <T> T call(RequestFactory<T> factory) throws Exception {
        Answer<T> answer = send(factory);
        if (answer.error != null) {
            throw new AssertionError("request failed: " + answer.error);
        }
        return answer.result;
    }

    /**
     * Runs the main looper, moving its clock on as real time passes, until the condition holds
     * (network replies arrive from other threads).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idleFor(50);
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /**
     * A socket bound to a free loopback port that does not listen: a connection to the port is
     * refused, and while the socket is open no other server takes the port and no connection is
     * given it as its own.
     */
    public static Socket refusingSocket() throws IOException {
        Socket holder = new Socket();
        holder.bind(new InetSocketAddress("127.0.0.1", 0));
        return holder;
    }

    public static void idleFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the next activity the app starts. */
    public static Intent awaitNextActivity(Application app) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the app to start a screen of the given class, passing over any others it starts. */
    public static Intent awaitActivity(Application app, Class<? extends Activity> type) throws Exception {
        Intent next;
        do {
            next = awaitNextActivity(app);
        } while (!type.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** Starts an activity from an intent the app sent, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
