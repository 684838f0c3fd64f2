/*
 * Drives the settings screen under Robolectric against a test server that setUp starts and points
 * the app at before each test. Each test clicks one row and checks what follows: the update check,
 * the language and currency pickers, clearing the cache, the about and rating pages, and the
 * developer entry. Every call to openSettings builds a new AboutActivity, so building a second one
 * shows whether a choice outlasts the screen. The update tests pick the UpdateService start out of
 * the app's started services and run it by hand, because Robolectric only records a started
 * service. Dialogs are read as the latest dialog Robolectric recorded, and their texts through
 * ScreenTexts.
 */
package com.tordelix.app.views.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordelix.app.R;
import com.tordelix.app.ShopTestSupport;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.views.ScreenTexts;
import com.tordelix.app.views.WebViewActivity;
import com.tordelix.app.views.developer.DeveloperSettingsActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.update.NewVersionActivity;
import com.tordelix.app.views.update.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.util.Locale;

import static com.tordelix.app.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings screen (AboutActivity), as the personal tab's "Settings" opens it. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * The Robolectric application; its shadow is where the tests find the services and activities
     * the screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test so that each screen's requests go to the server this call starts.
        ShopTestSupport.startServerAndPointApp(app);
    }

    private AboutActivity openSettings() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and clickable when the test gets it; each call returns a new instance.
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /** Runs the update check the screen asked for, as Android runs the started service. */
    private void runUpdateService() {
        Intent service;
        // Skips every other started service until the UpdateService intent comes; if none was
        // started, getNextStartedService returns null and service.getComponent() throws, which
        // fails the test.
        do {
            service = Shadows.shadowOf(app).getNextStartedService();
        } while (!UpdateService.class.getName().equals(service.getComponent().getClassName()));
        // Creates the service from that same intent and delivers it with flags 0 and start id 1,
        // as Android would deliver a started service.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
    }

    private static ListView list(Dialog dialog) {
        // Takes the first ListView in the dialog's window; relayout is called before the tests
        // read its rows or click them through getChildAt.
        ListView list = ScreenTexts.first(dialog.getWindow().getDecorView(), ListView.class);
        ScreenTexts.relayout(list);
        return list;
    }

    @Test
    public void checkForUpdatesOffersTheServersNewerVersion() throws Exception {
        AboutActivity settings = openSettings();
        // The installed version must stand on a line of its own: the trailing newline keeps a text
        // such as "Version 1.01" from matching.
        assertTrue(ScreenTexts.of(settings.getWindow().getDecorView()).contains("Version 1.0\n"));

        settings.findViewById(R.id.check_update).performClick();
        // The click first shows a progress dialog; trim drops the surrounding whitespace so that
        // its only text can be compared exactly.
        assertEquals("Checking for updates…", ScreenTexts.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim());
        runUpdateService();

        // The server offers 1.1 while the app is 1.0, so the check is expected to start
        // NewVersionActivity; the test starts that intent itself to read the screen.
        Intent offer = ShopTestSupport.awaitNextActivity(app);
        assertEquals(NewVersionActivity.class.getName(), offer.getComponent().getClassName());
        Activity newVersion = ShopTestSupport.start(offer);
        String texts = ScreenTexts.of(newVersion.getWindow().getDecorView());
        // Passing texts as the message prints the whole screen text if the assertion fails.
        assertTrue(texts, texts.contains("1.1\nFaster checkout and a new wish list.\n"));
    }

    @Test
    public void checkForUpdatesOnTheNewestVersionSaysItIsTheLatest() throws Exception {
        // the developer's request version: the app asks as version 1.1
        DeveloperSettingsActivity developer = Robolectric.buildActivity(DeveloperSettingsActivity.class).setup().get();
        EditTextPreference version = (EditTextPreference) developer.findPreference("developer_request_version");
        // The change listener must accept the value by returning true before setText stores it, as
        // a real preference change would; from here on the app asks as version 1.1.
        assertTrue(version.getOnPreferenceChangeListener().onPreferenceChange(version, "1.1"));
        version.setText("1.1");

        AboutActivity settings = openSettings();
        settings.findViewById(R.id.check_update).performClick();
        // The dialog is kept because the same checking dialog is expected to change its text, not
        // close.
        Dialog checking = ShadowDialog.getLatestDialog();
        runUpdateService();

        waitFor(() -> ScreenTexts.of(checking.getWindow().getDecorView()).contains("You have the latest version"));
        assertTrue(checking.isShowing());
        // No activity was started, so no new-version offer followed the check.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void choosingALanguageRebuildsTheTabsInIt() throws Exception {
        // The tab screen is built first, on the personal tab, so that it already exists when the
        // language changes and can receive the restart intent.
        ActivityController<TabTordelixActivity> tabs = Robolectric.buildActivity(TabTordelixActivity.class,
                TabTordelixActivity.createIntent(app, TabTordelixActivity.HomeTab.PERSONAL, false)).setup();
        // The fragment tagged "0" is kept so that after the restart the test can show a new one
        // replaced it.
        Fragment homeTab = tabs.get().getSupportFragmentManager().findFragmentByTag("0");
        AboutActivity settings = openSettings();

        settings.findViewById(R.id.choose_language).performClick();
        ListView languages = list(ShadowDialog.getLatestDialog());
        // Three choices in this order, so position 1 is 中文.
        assertEquals("System default\n中文\nEnglish\n", ScreenTexts.of(languages));
        languages.performItemClick(languages.getChildAt(1), 1, 1);

        // The choice is stored as "zh" under local.language_code, and the screen's configuration
        // locale becomes zh_CN.
        assertEquals("zh", ConfigHelp.getInstance(app).getString("local.language_code", ""));
        assertEquals(new Locale("zh", "CN"), settings.getResources().getConfiguration().locale);
        // (the guest's home page may also have popped up its login box)
        Intent restart;
        // Other activities may start before the restart, so they are skipped until the
        // TabTordelixActivity intent comes.
        do {
            restart = ShopTestSupport.awaitNextActivity(app);
        } while (!TabTordelixActivity.class.getName().equals(restart.getComponent().getClassName()));
        assertEquals("action.change_language", restart.getAction());
        // newIntent delivers the restart to the tab screen that already exists, and idleFor(100)
        // gives the rebuild time before the fragments are checked.
        tabs.newIntent(restart);
        ShopTestSupport.idleFor(100);
        // A different fragment object under tag "0" that is also added proves the tabs were
        // rebuilt, not just kept.
        assertNotSame(homeTab, tabs.get().getSupportFragmentManager().findFragmentByTag("0"));
        assertTrue(tabs.get().getSupportFragmentManager().findFragmentByTag("0").isAdded());
        // the rebuilt tabs and the settings screen show the Chinese text
        String tabBar = ScreenTexts.of(tabs.get().findViewById(R.id.tabs));
        assertTrue(tabBar, tabBar.contains("首页") && tabBar.contains("购物") && tabBar.contains("我的"));
        // A new settings screen is built so that its texts come from the new locale.
        assertTrue(ScreenTexts.of(openSettings().getWindow().getDecorView()).contains("清除缓存"));
    }

    @Test
    public void choosingACurrencyShowsAndKeepsIt() {
        AboutActivity settings = openSettings();
        // CNY is what the screen shows before any choice is made.
        assertEquals("CNY", ((TextView) settings.findViewById(R.id.currency_txt)).getText().toString());

        settings.findViewById(R.id.choose_currency).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView currencies = list(dialog);
        // Position 1 is USD.
        assertEquals("CNY\nUSD\n", ScreenTexts.of(currencies));
        currencies.performItemClick(currencies.getChildAt(1), 1, 1);

        assertEquals("USD", ((TextView) settings.findViewById(R.id.currency_txt)).getText().toString());
        // A newly built screen also shows USD, so the choice was stored and not only shown on the
        // open screen.
        assertEquals("USD", ((TextView) openSettings().findViewById(R.id.currency_txt)).getText().toString());
    }

    @Test
    public void clearCacheEmptiesTheImageCache() throws Exception {
        // The image loader's disk cache is filled directly with a 1024-byte entry, so there is
        // something to clear; the URL serves only as the cache key.
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        String image = "http://127.0.0.1/img/cached.png";
        cache.save(image, new ByteArrayInputStream(new byte[1024]), null);
        assertTrue(cache.get(image).exists());
        AboutActivity settings = openSettings();

        settings.findViewById(R.id.clear_cache).performClick();

        // Clearing may finish after the click returns, so the test waits for the toast before it
        // checks the file.
        waitFor(() -> "Cache cleared".equals(ScreenTexts.latestToast()));
        File cached = cache.get(image);
        // The test passes if get returns null or returns a file that no longer exists.
        assertTrue(cached == null || !cached.exists());
    }

    @Test
    public void aboutUsAndRatingOpenTheirPages() throws Exception {
        AboutActivity settings = openSettings();

        settings.findViewById(R.id.about_tordelix).performClick();
        Intent about = ShopTestSupport.awaitNextActivity(app);
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        // The about row opens the web screen with its page address and title passed as the "url"
        // and "title" extras.
        assertEquals("http://m.shop.example/about", about.getStringExtra("url"));
        assertEquals("About us", about.getStringExtra("title"));

        settings.findViewById(R.id.rating).performClick();
        Intent market = ShopTestSupport.awaitNextActivity(app);
        // The rating row opens the store details page for this app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    }

    @Test
    public void theDeveloperEntryShowsOnlyInDeveloperMode() throws Exception {
        // Developer mode is a stored setting, so it is set before each openSettings that should
        // see it.
        DeveloperSettingsActivity.setDeveloperMode(app, false);
        assertEquals(View.GONE, openSettings().findViewById(R.id.developer_settings).getVisibility());

        DeveloperSettingsActivity.setDeveloperMode(app, true);
        AboutActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.developer_settings).getVisibility());
        settings.findViewById(R.id.developer_settings).performClick();
        assertEquals(DeveloperSettingsActivity.class.getName(),
                ShopTestSupport.awaitNextActivity(app).getComponent().getClassName());
    }
}
