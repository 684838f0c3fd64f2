package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.MD5;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.util.LoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Explore4Scratch {

    static void dumpDialog(String tag) {
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("== dialog " + tag + ": " + (d == null ? "none" : d.isShowing() + "\n" + Accounts.texts(d.getWindow().getDecorView())));
        System.out.println("== toast " + tag + ": " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void login() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Accounts.startServer(app);
        Intent target = new Intent(app, SignStatisticsActivity.class);
        Intent intent = LoginActivity.createIntent(app, target);
        System.out.println("intent " + intent);
        Activity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        System.out.println("== login ==\n" + Accounts.texts(a));
        Accounts.type(a, R.id.edt_login_phone, "13940000001");
        Accounts.click(a, R.id.btn_login_get_code);
        ShopTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        dumpDialog("code");
        Accounts.type(a, R.id.edt_login_code, "9999");
        Accounts.click(a, R.id.btn_login_phone);
        ShopTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && Accounts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("code"));
        dumpDialog("wrong code");
        Accounts.type(a, R.id.edt_login_code, "0001");
        Accounts.click(a, R.id.btn_login_phone);
        Intent next = ShopTestSupport.awaitNextActivity(app);
        System.out.println("next " + next + " finishing " + a.isFinishing() + " loggedIn " + LoginUtils.isLoggedIn());
        dumpDialog("ok");
        // set a password and log out, then password login
        Accounts.call((com.tordelix.app.net.core.RequestCallback<EmptyResult> cb) -> AccountApi.modifyPassword("", MD5.md5("secret12"), cb));
        android.webkit.CookieManager.getInstance().removeAllCookie();
        System.out.println("loggedIn after clear " + LoginUtils.isLoggedIn());
        Activity b = Robolectric.buildActivity(LoginActivity.class, LoginActivity.createIntent(app, target)).setup().get();
        ((android.widget.RadioButton) b.findViewById(R.id.rb_login_password)).performClick();
        System.out.println("== pw mode ==\n" + Accounts.texts(b));
        Accounts.type(b, R.id.edt_login_account, "13940000001");
        Accounts.type(b, R.id.edt_login_password, "wrongpass");
        Accounts.click(b, R.id.btn_login_password);
        ShopTestSupport.waitFor(() -> Accounts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("password"));
        dumpDialog("wrong pw");
        Accounts.type(b, R.id.edt_login_password, "secret12");
        Accounts.click(b, R.id.btn_login_password);
        Intent next2 = ShopTestSupport.awaitNextActivity(app);
        System.out.println("next2 " + next2 + " loggedIn " + LoginUtils.isLoggedIn());
        dumpDialog("pw ok");
        // weixin
        Activity c = Robolectric.buildActivity(LoginActivity.class, LoginActivity.buildLoginIntent(app, target)).setup().get();
        Accounts.click(c, R.id.btn_login_weixin);
        ShopTestSupport.idleFor(500);
        dumpDialog("weixin");
        System.out.println("weixin next " + Shadows.shadowOf(app).getNextStartedActivity());
    }
}
