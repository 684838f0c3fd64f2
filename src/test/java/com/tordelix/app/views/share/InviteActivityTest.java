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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.tordelix.app.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Inviting friends: the rules and my invitations (InviteActivity), and the invite web page. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
    }

    /** Opens the invite screen as the app's /share link does, once rules and statistics are in. */
    private Activity openInvite() throws Exception {
        final Activity invite = ShopTestSupport.start(UrlMap.createMapIntent(app, "http://m.shopapp.example/share"));
        waitFor(() -> ScreenTexts.of(invite.getWindow().getDecorView()).contains("Invite a friend: you get"));
        ScreenTexts.relayout(invite.getWindow().getDecorView());
        return invite;
    }

    @Test
    public void theInviteScreenShowsTheRulesAndMyInvitations() throws Exception {
        ShopTestSupport.login("13910000301");
        final Activity invite = openInvite();
        waitFor(() -> ScreenTexts.of(invite.getWindow().getDecorView()).contains("Coupons of 20 earned from invitations: 0"));
        String texts = ScreenTexts.of(invite.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Rules\nMy invitations\nInvite a friend: you get a 20 coupon, your friend a 10 coupon.\n"));
        assertTrue(texts, texts.contains("WeChat\nMoments\nEmail\nSMS\nWeibo\nQQ\nQzone\n"));
        assertTrue(texts, texts.contains("Friends invited: 0\nCoupons earned: 0\n"));
    }

    @Test
    public void theWeixinButtonsSendTheInviteToAChatOrToTheTimeline() throws Exception {
        WeixinApp.install(app);
        ShopTestSupport.login("13910000302");
        Activity invite = openInvite();

        invite.findViewById(R.id.invation_wechat_friends).performClick();
        Intent chat = WeixinApp.nextRequest(app);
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
        Intent pageIntent = ShopTestSupport.awaitNextActivity(app);
        assertEquals(InviteWebViewActivity.class.getName(), pageIntent.getComponent().getClassName());
        String link = pageIntent.getStringExtra("url");
        assertTrue(link, link.contains("/register/?inviter="));
        Activity page = ShopTestSupport.start(pageIntent);
        WebView web = ScreenTexts.first(page.getWindow().getDecorView(), WebView.class);
        assertEquals("http://m.shop.example/get_share_statistic", Shadows.shadowOf(web).getLastLoadedUrl());

        // the page has loaded
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, "http://m.shop.example/get_share_statistic");
        assertEquals("javascript:postToSinaWb('" + link + "');", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLoginLinkOnTheInvitePageAsksForLoginAndReloadsAfterIt() throws Exception {
        Intent pageIntent = new Intent(app, InviteWebViewActivity.class).putExtra("url", "x").putExtra("way", 6);
        Activity page = ShopTestSupport.start(pageIntent);
        WebView web = ScreenTexts.first(page.getWindow().getDecorView(), WebView.class);
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "http://m.shopapp.example/login?next=/share"));
        Intent login = ShopTestSupport.awaitNextActivity(app);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        web.loadUrl("about:blank");
        Shadows.shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("http://m.shop.example/get_share_statistic", Shadows.shadowOf(web).getLastLoadedUrl());
        assertFalse(page.isFinishing());

        client.shouldOverrideUrlLoading(web, "http://m.shopapp.example/login");
        Shadows.shadowOf(page).receiveResult(ShopTestSupport.awaitNextActivity(app), Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
    }
}
