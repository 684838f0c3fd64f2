package com.tordelix.app.views.home;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.Fragment;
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
import org.robolectric.shadows.ShadowToast;

import static com.tordelix.app.ShopTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShopTestSupport.startServerAndPointApp(app);
    }

    @Test
    public void explore() throws Exception {
        ShopTestSupport.login("13910000001");
        TabTordelixActivity tabs = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.HOME, false)).setup().get();
        ShopTestSupport.idleFor(500);
        tabs.findViewById(R.id.titlebar_left).performClick();
        waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag("task_center") != null);
        final TaskCenterFragment f = (TaskCenterFragment) tabs.getSupportFragmentManager().findFragmentByTag("task_center");
        waitFor(() -> ((ListView) f.getDialog().findViewById(R.id.task_list)).getCount() > 2);
        ShopTestSupport.idleFor(500);
        System.out.println("== TASKS\n" + ScreenTexts.of(f.getDialog().getWindow().getDecorView()));
        ListView list = (ListView) f.getDialog().findViewById(R.id.task_list);
        ScreenTexts.relayout(list);
        list.getChildAt(0).findViewById(R.id.task_action).performClick();
        waitFor(() -> ScreenTexts.latestToast() != null);
        ShopTestSupport.idleFor(3000);
        System.out.println("popups " + org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow());
        System.out.println("toast " + ScreenTexts.latestToast());
        ScreenTexts.relayout(list);
        System.out.println("== TASKS\n" + ScreenTexts.of(f.getDialog().getWindow().getDecorView()));
    }
}
