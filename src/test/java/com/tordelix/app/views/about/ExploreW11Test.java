package com.tordelix.app.views.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.views.ScreenTexts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static com.tordelix.app.ShopTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ExploreW11Test {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @Test
    public void about() throws Exception {
        final AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        System.out.println("== ABOUT\n" + ScreenTexts.of(a.getWindow().getDecorView()));
        a.findViewById(R.id.check_update).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + (d == null ? null : ScreenTexts.of(d.getWindow().getDecorView())));
        Intent svc;
        do { svc = Shadows.shadowOf(app).getNextStartedService(); } while (!svc.getComponent().getClassName().endsWith("UpdateService"));
        System.out.println("service " + svc);
        Robolectric.buildService(com.tordelix.app.views.update.UpdateService.class, svc).create().startCommand(0, 1);
        Intent nv = ShopTestSupport.awaitNextActivity(app);
        System.out.println("started " + nv);
        Activity n = ShopTestSupport.start(nv);
        System.out.println("== NEW VERSION\n" + ScreenTexts.of(n.getWindow().getDecorView()));
        n.findViewById(R.id.btn_update_to_new).performClick();
        Intent install = ShopTestSupport.awaitNextActivity(app);
        System.out.println("started " + install);
        Thread.sleep(3000);
        ShopTestSupport.idleFor(100);
        System.out.println("broadcasts " + Shadows.shadowOf(app).getBroadcastIntents());
        install = ShopTestSupport.awaitNextActivity(app);
        System.out.println("started " + install);
    }

    @Test
    public void languageAndCurrency() throws Exception {
        final AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        a.findViewById(R.id.choose_language).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("lang dialog " + ScreenTexts.of(d.getWindow().getDecorView()));
        ListView lv = findList(d.getWindow().getDecorView());
        ScreenTexts.relayout(lv);
        System.out.println("lang items " + ScreenTexts.of(lv));
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent tabs = ShopTestSupport.awaitNextActivity(app);
        System.out.println("started " + tabs + " " + tabs.getExtras());
        a.findViewById(R.id.choose_currency).performClick();
        AlertDialog c = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("currency dialog " + ScreenTexts.of(c.getWindow().getDecorView()));
        ListView cl = findList(c.getWindow().getDecorView());
        ScreenTexts.relayout(cl);
        System.out.println("currency items " + ScreenTexts.of(cl));
        cl.performItemClick(cl.getChildAt(1), 1, 1);
        System.out.println("== ABOUT\n" + ScreenTexts.of(a.getWindow().getDecorView()));
        a.findViewById(R.id.clear_cache).performClick();
        waitFor(() -> ScreenTexts.latestToast() != null);
        System.out.println("toast " + ScreenTexts.latestToast());
        a.findViewById(R.id.about_tordelix).performClick();
        Intent web = ShopTestSupport.awaitNextActivity(app);
        System.out.println("started " + web + " " + web.getExtras());
        Activity w = ShopTestSupport.start(web);
        android.webkit.WebView wv = findWebView(w.getWindow().getDecorView());
        System.out.println("loaded " + Shadows.shadowOf(wv).getLastLoadedUrl());
        System.out.println("== WEB\n" + ScreenTexts.of(w.getWindow().getDecorView()));
        a.findViewById(R.id.developer_settings).performClick();
        Intent dev = ShopTestSupport.awaitNextActivity(app);
        System.out.println("started " + dev);
        Activity ds = ShopTestSupport.start(dev);
        ScreenTexts.relayout(ds.getWindow().getDecorView());
        System.out.println("== DEV\n" + ScreenTexts.of(ds.getWindow().getDecorView()));
    }

    static ListView findList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView w = findList(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    static android.webkit.WebView findWebView(android.view.View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.webkit.WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
