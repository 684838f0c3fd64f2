/*
 * Robolectric tests of inviting friends against the server that setUp starts for each test.
 * openInvite reaches the invite screen through UrlMap's handling of a /share link and waits for
 * its rules. The tests check the screen's texts, the Weixin chat and timeline requests captured by
 * WeixinApp, the Weibo button's InviteWebViewActivity and its JavaScript hand-off, and the login
 * round trip started from that page. A final test registers a friend by plain HTTP through the
 * invite link's form, then checks the invitation counts and both accounts' coupons. http() stands
 * in for the browser in those form requests.
 */
package com.tordelix.app.views.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.UrlMap;
import com.tordelix.app.views.InviteWebViewActivity;
import com.tordelix.app.views.ScreenTexts;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.views.coupon.CouponListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.tordelix.app.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Inviting friends: the rules and my invitations (InviteActivity), and the invite web page. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The selected server's web host, as the app addresses it. */
    private String web;

    @Before
    public void setUp() {
        // Runs before every test, so web always matches the server the app was pointed at in that
        // test.
        web = "http://127.0.0.1:" + ShopTestSupport.startServerAndPointApp(app).port();
    }

    /** Opens the invite screen as the app's /share link does, once rules and statistics are in. */
    private Activity openInvite() throws Exception {
        // The link uses the app's public-looking host, and UrlMap.createMapIntent turns its /share
        // path into the intent for the invite screen.
        final Activity invite = ShopTestSupport.start(UrlMap.createMapIntent(app, "http://m.shopapp.example/share"));
        // Waiting on the rules text means the rules request has returned before any test reads the
        // screen.
        waitFor(() -> ScreenTexts.of(invite.getWindow().getDecorView()).contains("Invite a friend: you get"));
        ScreenTexts.relayout(invite.getWindow().getDecorView());
        return invite;
    }

    @Test
    public void theInviteScreenShowsTheRulesAndMyInvitations() throws Exception {
        ShopTestSupport.login("13910000301");
        final Activity invite = openInvite();
        // The statistics arrive apart from the rules, so their line is awaited on its own before
        // the texts are read.
        waitFor(() -> ScreenTexts.of(invite.getWindow().getDecorView()).contains("Coupons of 20 earned from invitations: 0"));
        String texts = ScreenTexts.of(invite.getWindow().getDecorView());
        // ScreenTexts joins the texts in screen order with a newline after each, which is why the
        // expected strings end in newlines.
        assertTrue(texts, texts.contains("Rules\nMy invitations\nInvite a friend: you get a 20 coupon, your friend a 10 coupon.\n"));
        assertTrue(texts, texts.contains("WeChat\nMoments\nEmail\nSMS\nWeibo\nQQ\nQzone\n"));
        assertTrue(texts, texts.contains("Friends invited: 0\nCoupons earned: 0\n"));
    }

    @Test
    public void theWeixinButtonsSendTheInviteToAChatOrToTheTimeline() throws Exception {
        // Without the fake Weixin package the SDK treats Weixin as absent and sends no request.
        WeixinApp.install(app);
        ShopTestSupport.login("13910000302");
        Activity invite = openInvite();

        invite.findViewById(R.id.invation_wechat_friends).performClick();
        // nextRequest skips the app's own started activities and returns the first intent aimed at
        // the Weixin package.
        Intent chat = WeixinApp.nextRequest(app);
        // The default of -1 makes a missing scene extra fail the comparison.
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(chat.getStringExtra("_wxwebpageobject_webpageUrl").contains("/register/?inviter="));

        invite.findViewById(R.id.invation_wechat_moments).performClick();
        Intent timeline = WeixinApp.nextRequest(app);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void weiboOpensTheInvitePageThatPostsTheLinkToWeibo() throws Exception {
        ShopTestSupport.login("13910000303");
        Activity invite = openInvite();

        invite.findViewById(R.id.invation_weibo).performClick();
        // awaitNextActivity returns the intent the click started without running it, so the extras
        // can be checked first.
        Intent pageIntent = ShopTestSupport.awaitNextActivity(app);
        assertEquals(InviteWebViewActivity.class.getName(), pageIntent.getComponent().getClassName());
        String link = pageIntent.getStringExtra("url");
        assertTrue(link, link.contains("/register/?inviter="));
        Activity page = ShopTestSupport.start(pageIntent);
        WebView view = ScreenTexts.first(page.getWindow().getDecorView(), WebView.class);
        // The page loads web plus /get_share_statistic, not the invite link from the extras.
        assertEquals(web + "/get_share_statistic", Shadows.shadowOf(view).getLastLoadedUrl());
        // The page is fetched directly to check that it defines the function the app later calls.
        assertTrue(http(web + "/get_share_statistic", null).contains("function postToSinaWb(url)"));

        // the page has loaded
        Shadows.shadowOf(view).getWebViewClient().onPageFinished(view, web + "/get_share_statistic");
        assertEquals("javascript:postToSinaWb('" + link + "');", Shadows.shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aLoginLinkOnTheInvitePageAsksForLoginAndReloadsAfterIt() throws Exception {
        // The page is started directly with a placeholder url and way 6, with no one logged in.
        Intent pageIntent = new Intent(app, InviteWebViewActivity.class).putExtra("url", "x").putExtra("way", 6);
        Activity page = ShopTestSupport.start(pageIntent);
        WebView view = ScreenTexts.first(page.getWindow().getDecorView(), WebView.class);
        WebViewClient client = Shadows.shadowOf(view).getWebViewClient();

        // Returning true means the client takes over the login link and starts LoginActivity
        // instead of loading it.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://m.shopapp.example/login?next=/share"));
        Intent login = ShopTestSupport.awaitNextActivity(app);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Loading a blank page first makes the next URL check show a fresh reload after the login
        // result.
        view.loadUrl("about:blank");
        // A successful login reloads the statistics page and leaves the page open.
        Shadows.shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(web + "/get_share_statistic", Shadows.shadowOf(view).getLastLoadedUrl());
        assertFalse(page.isFinishing());

        // A cancelled login on a second attempt finishes the page instead.
        client.shouldOverrideUrlLoading(view, "http://m.shopapp.example/login");
        Shadows.shadowOf(page).receiveResult(ShopTestSupport.awaitNextActivity(app), Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFriendWhoRegistersThroughTheInviteLinkEarnsBothTheInviteCoupons() throws Exception {
        ShopTestSupport.login("13910000304");
        openInvite().findViewById(R.id.invation_weibo).performClick();
        String link = ShopTestSupport.awaitNextActivity(app).getStringExtra("url");
        // The inviter is everything after "inviter=", so for a link ending in "?inviter=abc" it is
        // "abc".
        String inviter = link.substring(link.indexOf("inviter=") + "inviter=".length());
        // A GET of the link returns the register form with the inviter carried in a field named
        // inviter.
        assertTrue(http(link, null).contains("name=\"inviter\" value=\"" + inviter + "\""));

        // the friend fills in the link's register form in a browser
        assertTrue(http(web + "/register/", "inviter=" + inviter + "&phone=13910000305&verify_code=0305&password=secret")
                .contains("Welcome!"));

        // The screen is opened again so that the statistics are fetched after the registration.
        final Activity invite = openInvite();
        waitFor(() -> ScreenTexts.of(invite.getWindow().getDecorView()).contains("Coupons of 20 earned from invitations: 1"));
        assertTrue(ScreenTexts.of(invite.getWindow().getDecorView()).contains("Friends invited: 1\nCoupons earned: 20\n"));
        assertTrue(couponList().contains("20.00\nFrom: Invitation\n"));
        // After switching the login to the friend, the same helper shows the friend's 10 coupon.
        ShopTestSupport.login("13910000305");
        assertTrue(couponList().contains("10.00\nFrom: Invitation\n"));
    }

    /** The logged-in user's coupon list screen, once its coupons are in. */
    private String couponList() throws Exception {
        final Activity list = ShopTestSupport.start(new Intent(app, CouponListActivity.class));
        // It waits until an invitation coupon is listed, so callers use it only when one is
        // expected.
        waitFor(() -> ScreenTexts.of(list.getWindow().getDecorView()).contains("From: Invitation"));
        return ScreenTexts.of(list.getWindow().getDecorView());
    }

    /** A plain HTTP request, as a browser sends it: GET, or POST of a form when one is given. */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Setting doOutput turns the request into a POST, whose body is the form encoded as UTF-8.
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream sends the request and reads the reply; an error status raises an
        // IOException instead of returning a body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            // The connection is released whether reading succeeds or fails.
            connection.disconnect();
        }
    }
}
