package com.tordelix.app.views.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.net.UrlMap;
import com.tordelix.app.views.ScreenTexts;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TaskCenterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.tordelix.app.ShopTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ExploreW10Test {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    static final String WX_SIG = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    void installWeixin() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature(WX_SIG)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    TaskCenterFragment openTasks(TabTordelixActivity tabs) throws Exception {
        ShopTestSupport.idleFor(500);
        tabs.findViewById(R.id.titlebar_left).performClick();
        waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag("task_center") != null);
        final TaskCenterFragment f = (TaskCenterFragment) tabs.getSupportFragmentManager().findFragmentByTag("task_center");
        waitFor(() -> ((ListView) f.getDialog().findViewById(R.id.task_list)).getCount() > 2);
        ListView list = (ListView) f.getDialog().findViewById(R.id.task_list);
        ScreenTexts.relayout(list);
        return f;
    }

    void clickTask(TaskCenterFragment f, int i) {
        ListView list = (ListView) f.getDialog().findViewById(R.id.task_list);
        ScreenTexts.relayout(list);
        list.getChildAt(i).findViewById(R.id.task_action).performClick();
    }

    @Test
    public void shareFromTasks() throws Exception {
        ShopTestSupport.login("13910000011");
        TabTordelixActivity tabs = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.HOME, false)).setup().get();
        TaskCenterFragment f = openTasks(tabs);
        clickTask(f, 1);
        waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment share = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("dialog");
        System.out.println("== SHARE\n" + ScreenTexts.of(share.getDialog().getWindow().getDecorView()));
        System.out.println("task center: " + tabs.getSupportFragmentManager().findFragmentByTag("task_center"));
        share.getDialog().findViewById(R.id.btn_share_friend).performClick();
        ShopTestSupport.idleFor(500);
        System.out.println("toast " + ScreenTexts.latestToast());
        System.out.println("task center: " + tabs.getSupportFragmentManager().findFragmentByTag("task_center"));
    }

    @Test
    public void shareFromTasksWithWeixin() throws Exception {
        installWeixin();
        ShopTestSupport.login("13910000012");
        TabTordelixActivity tabs = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.HOME, false)).setup().get();
        TaskCenterFragment f = openTasks(tabs);
        clickTask(f, 1);
        waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment share = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("dialog");
        share.getDialog().findViewById(R.id.btn_share_friend).performClick();
        ShopTestSupport.idleFor(500);
        Intent wx = Shadows.shadowOf(app).getNextStartedActivity();
        System.out.println("started " + wx + " " + (wx == null ? "" : wx.getExtras()));
        System.out.println("toast " + ScreenTexts.latestToast());
        System.out.println("task center: " + tabs.getSupportFragmentManager().findFragmentByTag("task_center"));
    }

    @Test
    public void followAndFill() throws Exception {
        ShopTestSupport.login("13910000013");
        TabTordelixActivity tabs = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.HOME, false)).setup().get();
        TaskCenterFragment f = openTasks(tabs);
        clickTask(f, 2);
        Intent follow = ShopTestSupport.awaitNextActivity(app);
        System.out.println("started " + follow);
        Activity a = ShopTestSupport.start(follow);
        System.out.println("== FOLLOW\n" + ScreenTexts.of(a.getWindow().getDecorView()));
        a.findViewById(R.id.btn_follow).performClick();
        System.out.println("toast " + ScreenTexts.latestToast());
        clickTask(f, 3);
        Intent fill = ShopTestSupport.awaitNextActivity(app);
        System.out.println("started " + fill);
    }

    @Test
    public void invite() throws Exception {
        ShopTestSupport.login("13910000014");
        app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Intent intent = UrlMap.createMapIntent(app, "http://m.shopapp.example/share");
        final Activity a = ShopTestSupport.start(intent);
        ShopTestSupport.idleFor(1000);
        waitFor(() -> ScreenTexts.of(a.getWindow().getDecorView()).contains("Invite"));
        ShopTestSupport.idleFor(2000);
        Thread.sleep(2000);
        ShopTestSupport.idleFor(2000);
        ScreenTexts.relayout(a.getWindow().getDecorView());
        System.out.println("== INVITE\n" + ScreenTexts.of(a.getWindow().getDecorView()));
        a.findViewById(R.id.invation_wechat_friends).performClick();
        System.out.println("toast " + ScreenTexts.latestToast());
        a.findViewById(R.id.invation_weibo).performClick();
        Intent web = ShopTestSupport.awaitNextActivity(app);
        System.out.println("started " + web + " " + web.getExtras());
        Activity w = ShopTestSupport.start(web);
        ShopTestSupport.idleFor(2000);
        System.out.println("== INVITE WEB\n" + ScreenTexts.of(w.getWindow().getDecorView()));
    }
}
