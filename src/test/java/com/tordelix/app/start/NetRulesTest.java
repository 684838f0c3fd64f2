/*
 * Checks the rules that requests rest on against the local server that setUp starts, with the
 * token cleared so each test sets its own. Requests built by the API classes go through the app's
 * queue; a recorder callback writes what it heard into a list, and send polls that list until
 * "done" arrives, so each assertion sees the full, ordered sequence of callbacks. Host rewriting
 * is checked directly on UrlBuilder results. Signing is checked by fetching a signed URL with
 * HttpURLConnection and reading the JSON status.
 */
package com.tordelix.app.start;

import android.app.Application;

import com.tordelix.app.DeviceConstant;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.UrlEncrypt;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.UrlBuilder;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Token;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.views.GuideActivity;
import com.tordelix.server.ShopServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules every request rests on: token, envelope, host rewrite, signature. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    private Application app;
    /**
     * Kept for its port, which is where the rewritten app hosts must point.
     */
    private ShopServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = ShopTestSupport.startServerAndPointApp(app);
        // Cleared so no test inherits a token; the tests that need one set it themselves.
        VolleyHelp.setToken(null);
    }

    /**
     * The expire value stays fixed at 3600; only expiredTimeMillis varies, and the splash test
     * sets it one second in the past.
     */
    private static Token token(String value, long expiredTimeMillis) {
        Token token = new Token();
        token.setToken(value);
        token.setExpire(3600);
        token.setExpiredTimeMillis(expiredTimeMillis);
        return token;
    }

    /** What a request's callback heard: "ok", or "error <code> <message>", or "unknown"; then "done". */
    private static void send(com.android.volley.Request<?> request, final List<String> heard) throws Exception {
        // Polling for "done" relies on onComplete coming after the result callback, which the
        // asserted list order confirms.
        TordeLixApplication.getInstance().addToRequestQueue(request);
        ShopTestSupport.waitFor(() -> heard.contains("done"));
    }

    /**
     * Each callback adds exactly one entry, so the asserted lists show both which path ran and
     * that it ran once.
     */
    private static RequestCallback<EmptyResult> recorder(final List<String> heard) {
        return new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                heard.add("ok");
            }

            @Override
            public void onError(int code, String message) {
                heard.add("error " + code + " " + message);
            }

            @Override
            public void onUnknownError() {
                heard.add("unknown");
            }

            @Override
            public void onComplete() {
                heard.add("done");
            }
        };
    }

    @Test
    public void theSplashReplacesAnExpiredTokenAndKeepsAValidOne() throws Exception {
        GuideActivity.markGuideShown(app);
        // Set as for a returning user, so the splash goes straight on to the tab screen.
        ConfigHelp.getInstance(app).putBoolean("config.interest_leaded", true);
        VolleyHelp.setToken(token("old", System.currentTimeMillis() - 1000));
        // Precondition: the token just set already counts as expired.
        assertTrue(VolleyHelp.isTokenExpired());
        Launcher.launch(app);
        Token fresh = VolleyHelp.getToken();
        assertNotEquals("old", fresh.getToken());
        assertFalse(VolleyHelp.isTokenExpired());

        // On this second launch the token is still valid, so the one fetched by the first launch
        // must be kept.
        Launcher.launch(app);
        assertEquals(fresh, VolleyHelp.getToken());
    }

    @Test
    public void aServerRefusalReachesOnErrorWithItsCodeAndText() throws Exception {
        List<String> heard = new ArrayList<String>();
        // The server refuses code "0000" with 40002 and its message; the call below with "0003" is
        // accepted.
        send(AccountApi.loginWithVerifyCode("13930000003", "0000", recorder(heard)), heard);
        assertEquals(Arrays.asList("error 40002 The verification code is wrong", "done"), heard);

        // Cleared so that the second sequence is checked on its own.
        heard.clear();
        send(AccountApi.loginWithVerifyCode("13930000003", "0003", recorder(heard)), heard);
        assertEquals(Arrays.asList("ok", "done"), heard);
    }

    @Test
    public void appHostsGoToTheSelectedServerAndOthersStay() {
        // The address that every app host is rewritten to while a custom server is selected.
        String api = "http://127.0.0.1:" + server.port();
        assertTrue(new UrlBuilder("http://api.shop.example/api/cart").build().startsWith(api + "/api/cart?"));
        assertTrue(new UrlBuilder("http://api.goods.example/api/hs/").build().startsWith(api + "/api/hs/?"));
        assertTrue(new UrlBuilder("https://m.shop.example/about").build().startsWith(api + "/about?"));
        // A host that is not the app's keeps its URL; every built URL gains a query, hence the
        // "?".
        assertTrue(new UrlBuilder("http://img.cdn.example/a.png").build().startsWith("http://img.cdn.example/a.png?"));

        // useCustomServer is a static flag shared by all tests; it is restored in finally so later
        // tests keep reaching the local server.
        DeviceConstant.useCustomServer = false;
        try {
            assertTrue(new UrlBuilder("http://api.shop.example/api/cart").build()
                    .startsWith("http://api.shop.example/api/cart?"));
            // the code that logs in goes to the site over TLS
            assertTrue(AccountApi.loginWithVerifyCode("13930000003", "0003", null).getUrl()
                    .startsWith("https://m.shop.example/login_with_verify_code/?"));
        } finally {
            DeviceConstant.useCustomServer = true;
        }
    }

    @Test
    public void theServerRefusesARequestWhoseSignatureDoesNotMatch() throws Exception {
        // The unchanged signed URL gets status 0, but changing page=1 to page=2 after signing
        // makes the server answer 4003.
        String signed = UrlEncrypt.signUrl(new UrlBuilder("http://api.shop.example/api/interest")
                .addParam("page", "1").build());
        assertEquals(0, status(signed));
        assertEquals(4003, status(signed.replace("page=1", "page=2")));
    }

    @Test
    public void aRequestSignedWithATokenTheServerNeverIssuedIsRefused() throws Exception {
        // The token is not expired, so nothing replaces it before the request, and the server,
        // which never issued it, refuses the signature.
        VolleyHelp.setToken(token("not-issued", System.currentTimeMillis() + 3600000));
        List<String> heard = new ArrayList<String>();
        send(AccountApi.saveInterests(new String[]{"Kids"}, recorder(heard)), heard);
        assertEquals(Arrays.asList("error 4003 invalid request signature", "done"), heard);
    }

    private static int status(String url) throws Exception {
        // A plain HttpURLConnection bypasses the app's queue, so the URL is sent exactly as it was
        // built and signed.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the body, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 JSON, and only its status field is returned.
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getInt("status");
        } finally {
            connection.disconnect();
        }
    }
}
