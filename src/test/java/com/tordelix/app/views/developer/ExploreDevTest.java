package com.tordelix.app.views.developer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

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

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExploreDevTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    void click(PreferenceActivity a, String key) {
        Preference p = a.findPreference(key);
        System.out.println("click " + key + " " + p);
        if (p instanceof android.preference.TwoStatePreference) {
            android.preference.TwoStatePreference t = (android.preference.TwoStatePreference) p;
            boolean nv = !t.isChecked();
            if (t.getOnPreferenceChangeListener() == null || t.getOnPreferenceChangeListener().onPreferenceChange(t, nv)) t.setChecked(nv);
        } else if (p.getOnPreferenceClickListener() != null) {
            p.getOnPreferenceClickListener().onPreferenceClick(p);
        }
    }

    @Test
    public void dev() throws Exception {
        ShopTestSupport.login("13911000001");
        final DeveloperSettingsActivity a = Robolectric.buildActivity(DeveloperSettingsActivity.class).setup().get();
        click(a, "developer_cookie");
        Intent ck = ShopTestSupport.awaitNextActivity(app);
        System.out.println("started " + ck);
        Activity c = ShopTestSupport.start(ck);
        System.out.println("== COOKIES\n" + ScreenTexts.of(c.getWindow().getDecorView()));
        click(a, "developer_error_log");
        Intent el = ShopTestSupport.awaitNextActivity(app);
        Activity e = ShopTestSupport.start(el);
        System.out.println("== ERRLOG\n" + ScreenTexts.of(e.getWindow().getDecorView()));
        try (FileOutputStream out = new FileOutputStream(app.getFilesDir() + "/error.log")) {
            out.write("java.lang.IllegalStateException: boom\n\tat x.y(Z.java:1)".getBytes());
        }
        e = ShopTestSupport.start(el);
        System.out.println("== ERRLOG2\n" + ScreenTexts.of(e.getWindow().getDecorView()));
        click(a, "developer_flow_log_window");
        Intent svc = Shadows.shadowOf(app).getNextStartedService();
        System.out.println("service " + svc);
        Robolectric.buildService(com.tordelix.app.service.LogWindowService.class, svc).create().startCommand(0, 1).get();
        com.tordelix.app.util.LogUtil.log("test", "hello log");
        ShopTestSupport.idleFor(100);
        java.util.List<android.view.View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        System.out.println("running " + com.tordelix.app.service.LogWindowService.isRunning() + " views " + views);
        for (android.view.View v : views) { ScreenTexts.relayout(v); System.out.println("overlay: " + ScreenTexts.of(v)); }
        click(a, "developer_notification");
        click(a, "developer_notification");
        click(a, "developer_support_window");
        click(a, "developer_support_window");
        a.findPreference("developer_activity_style").getOnPreferenceChangeListener().onPreferenceChange(a.findPreference("developer_activity_style"), "activity2");
        a.findPreference("developer_request_version").getOnPreferenceChangeListener().onPreferenceChange(a.findPreference("developer_request_version"), "9.9");
        ScreenTexts.relayout(a.getWindow().getDecorView());
        System.out.println("== DEV\n" + ScreenTexts.of(a.getWindow().getDecorView()));
        click(a, "developer_server");
        Intent sa = ShopTestSupport.awaitNextActivity(app);
        final Activity s = ShopTestSupport.start(sa);
        ScreenTexts.relayout(s.getWindow().getDecorView());
        System.out.println("== SERVERS\n" + ScreenTexts.of(s.getWindow().getDecorView()));
        s.findViewById(R.id.titlebar_right).performClick();
        ShopTestSupport.idleFor(100);
        ServerAddressModifyFragment f = (ServerAddressModifyFragment) ((android.support.v4.app.FragmentActivity) s).getSupportFragmentManager().findFragmentByTag("dialog");
        System.out.println("dialog " + ScreenTexts.of(f.getDialog().getWindow().getDecorView()));
        ((EditText) f.getDialog().findViewById(R.id.etServerName)).setText("");
        f.getDialog().findViewById(R.id.btnServerSave).performClick();
        System.out.println("err " + ((EditText) f.getDialog().findViewById(R.id.etServerName)).getError());
        ((EditText) f.getDialog().findViewById(R.id.etServerName)).setText("staging");
        ((EditText) f.getDialog().findViewById(R.id.etServerApiHost)).setText("10.0.0.2");
        f.getDialog().findViewById(R.id.btnServerSave).performClick();
        ShopTestSupport.idleFor(100);
        ScreenTexts.relayout(s.getWindow().getDecorView());
        System.out.println("== SERVERS\n" + ScreenTexts.of(s.getWindow().getDecorView()));
    }
}
