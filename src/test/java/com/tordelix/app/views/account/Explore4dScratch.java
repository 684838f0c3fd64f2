package com.tordelix.app.views.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.api.SignApi;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.app.views.home.TabTordelixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Explore4dScratch {

    static void dumpDialog(String tag) {
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("== dialog " + tag + ": " + (d == null ? "none" : d.isShowing() + "\n" + Accounts.texts(d.getWindow().getDecorView())));
        System.out.println("== toast " + tag + ": " + ShadowToast.getTextOfLatestToast());
    }

    static void pause(int n) {
        for (int i = 0; i < n; i++) {
            ShopTestSupport.idleFor(100);
            try { Thread.sleep(50); } catch (InterruptedException e) { }
        }
    }

    @Test
    public void rest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Accounts.startServer(app);
        ShopTestSupport.login("13940000301");
        // sign
        Activity s = ShopTestSupport.start(LoginActivity.createIntent(app, new Intent(app, SignStatisticsActivity.class)));
        pause(20);
        System.out.println("== sign ==\n" + Accounts.texts(s));
        s.findViewById(R.id.cbRemind).performClick();
        pause(20);
        dumpDialog("remind");
        pause(5);
        View btn = s.findViewById(R.id.signBtn);
        btn.performClick();
        pause(20);
        dumpDialog("sign");
        System.out.println("== sign after ==\n" + Accounts.texts(s));
        pause(5);
        btn.performClick();
        pause(20);
        dumpDialog("sign2");
        // stale screen, server already signed
        Activity s2 = ShopTestSupport.start(new Intent(app, SignStatisticsActivity.class));
        pause(20);
        // bind phone
        Activity b = ShopTestSupport.start(BindPhoneActivity.createBindIntent(app));
        pause(5);
        System.out.println("== bind ==\n" + Accounts.texts(b));
        Accounts.type(b, R.id.edt_bind_phone, "13940000302");
        Accounts.click(b, R.id.btn_bind_phone_next);
        pause(5);
        System.out.println("== bind verify ==\n" + Accounts.texts(b));
        Accounts.click(b, R.id.btn_bind_phone_send_code);
        pause(20);
        dumpDialog("bind code");
        Accounts.type(b, R.id.edt_bind_phone_code, "0302");
        Accounts.click(b, R.id.btn_bind_phone_verify);
        pause(20);
        dumpDialog("bind verify");
        Activity m = ShopTestSupport.start(BindPhoneActivity.createModifyPhoneIntent(app, "13940000302"));
        pause(5);
        System.out.println("== modify ==\n" + Accounts.texts(m));
        // logout from personal tab
        Activity t = ShopTestSupport.start(TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.PERSONAL, false));
        pause(30);
        System.out.println("== personal ==\n" + Accounts.texts(t));
        View lo = t.findViewById(R.id.btnLogout);
        System.out.println("logout btn " + lo + " vis " + (lo == null ? -1 : lo.getVisibility()));
        lo.performClick();
        pause(3);
        dumpDialog("logout confirm");
        System.out.println("loggedIn " + LoginUtils.isLoggedIn());
    }
}
