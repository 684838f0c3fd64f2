/*
 * About/settings screen. onCreate routes taps on every row to onClick, which dispatches by view id
 * to a store rating, an update check, language and currency dialogs, cache clearing, developer
 * settings, or an in-app web page taken from the urls and titles arrays. onResume shows or hides
 * the developer row and registers the Update helper, and onPause unregisters it, so those calls
 * pair with the lifecycle. The two nested listeners act on dialog choices: a language pick
 * rewrites the resource locale and restarts the home tab, and a currency pick refreshes the
 * currency label.
 */
package com.tordelix.app.views.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.ui.CurrencyDialog;
import com.tordelix.app.ui.LanguageDialog;
import com.tordelix.app.util.Currency;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.BaseActivity;
import com.tordelix.app.views.WebViewActivity;
import com.tordelix.app.views.developer.DeveloperSettingsActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;
import com.tordelix.app.views.update.Update;

import java.util.Locale;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText;
    /**
     * urls and titles are parallel arrays read with the same index in onClick, so entry 0 of each
     * belongs to the about row.
     */
    private static final String[] urls = {"http://m.shop.example/about"};
    /**
     * Filled in onCreate, because getString needs a created activity.
     */
    private String[] titles = new String[1];
    /**
     * Created in onCreate with false as its second argument; registered in onResume and
     * unregistered in onPause.
     */
    private Update update;
    private TextView currencyText;

    /**
     * Runs on every onResume, so the row reflects a mode change made on the developer settings
     * screen on return.
     */
    private void updateDeveloperEntry() {
        if (isDeveloperMode()) {
            findViewById(R.id.developer_settings).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.developer_settings).setVisibility(View.GONE);
        }
    }

    /**
     * Package-private so CurrencyChangedListener can call it after a pick; it reloads the stored
     * currency rather than using the listener's argument, and shows its code.
     */
    final void updateCurrencyText() {
        final Currency currency = CurrencyDialog.loadCurrency(this);

        currencyText.setText(currency.code);
    }

    private boolean isDeveloperMode() {
        // The decision is delegated to DeveloperSettingsActivity, using the application context
        // and false as the extra argument.
        return DeveloperSettingsActivity.isDeveloperMode(this.getApplicationContext(), false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rating) {
            // The market: URI targets this package's store page; if no app handles it,
            // startActivity throws ActivityNotFoundException and a toast is shown instead. The
            // events are logged in both cases.
            final String uri = "market://details?id=" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.no_application_market, Toast.LENGTH_SHORT).show();
            }
            Utils.logEvent(AboutActivity.this, "about_rating");
            StatisticsAgent.recordClick("rating");
            return;
        }
        if (v.getId() == R.id.check_update) {
            update.checkUpdateWithDialog();
            Utils.logEvent(AboutActivity.this, "about_update");
            return;
        }
        if (v.getId() == R.id.choose_language) {
            final LanguageDialog dialog = new LanguageDialog(this, new LanguageChangedListener(this));
            dialog.show();
            return;
        }
        if (v.getId() == R.id.choose_currency) {
            final CurrencyDialog dialog = new CurrencyDialog(this, new CurrencyChangedListener(this));
            dialog.show();
            return;
        }
        // Only the about row reaches the web-page code below; it sets index 0, which picks the
        // first url and the first title.
        int index = -1;
        if (v.getId() == R.id.about_tordelix) {
            index = 0;
            Utils.logEvent(AboutActivity.this, "about_our");
        } else if (v.getId() == R.id.developer_settings) {
            startActivity(new Intent(this, DeveloperSettingsActivity.class));
            return;
        } else if (v.getId() == R.id.clear_cache) {
            // A new task is made per click because an AsyncTask instance can be executed only
            // once.
            new AboutActivity$ClearCacheTask(this).execute(new Void[0]);
            Utils.logEvent(AboutActivity.this, "about_cache");
            return;
        }
        final String url = urls[index];
        final String title = titles[index];
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        // The title extra is added only when present, leaving the web view to choose its own title
        // otherwise.
        if (title != null) {
            intent.putExtra("title", title);
        }
        startActivity(intent);
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Done before any listener is attached, so a click always finds the title set.
        titles[0] = getString(R.string.about_tordelix);
        setContentView(R.layout.activity_about);
        setTitleBarMargins(2130837777, 2130837566);
        setTitle(2131100439);
        versionText = (TextView) findViewById(R.id.app_version);
        currencyText = (TextView) findViewById(R.id.currency_txt);
        findViewById(R.id.rating).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        findViewById(R.id.choose_language).setOnClickListener(this);
        findViewById(R.id.choose_currency).setOnClickListener(this);
        findViewById(R.id.clear_cache).setOnClickListener(this);
        findViewById(R.id.about_tordelix).setOnClickListener(this);
        findViewById(R.id.developer_settings).setOnClickListener(this);

        updateCurrencyText();

        // Must exist before onResume registers it and before a check-update click uses it.
        update = new Update(this, false);

        showAppVersion();
    }

    private void showAppVersion() {
        try {
            // Reads the installed version name; if the package lookup throws
            // NameNotFoundException, the stack trace is printed and the version label keeps its
            // layout text.
            final String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String version = versionName;

            if (!"master".equals("master")) {
                version = version + "-master";
            }

            versionText.setText(getString(R.string.version_label, version));
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, mirroring register being called after super.onResume.
        update.unregister();
        super.onPause();
        MobclickAgent.onPause(this);
        StatisticsAgent.endPage("setting");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatisticsAgent.startPage("setting");

        updateDeveloperEntry();

        update.register();
    }

    /**
     * Static nested class with an explicit activity reference, passed to LanguageDialog as its
     * callback.
     */
    private static class LanguageChangedListener implements LanguageDialog.OnLanguageChangedListener {
        final AboutActivity activity;
    
        LanguageChangedListener(final AboutActivity activity) {
            this.activity = activity;
        }
    
        @Override
        public void onLanguageChanged(final Locale locale) {
            // Writes the chosen locale into the live resource configuration and applies it. It
            // then starts the home tab screen with the change_language action, so that screen can
            // rebuild its text in the new locale.
            final Configuration config = activity.getResources().getConfiguration();
            config.locale = locale;
            activity.getResources().updateConfiguration(config, null);
            Intent localIntent = TabTordelixActivity.createIntent(activity.getApplicationContext(), TabTordelixActivity.HomeTab.HOME, true);
            localIntent.setAction("action.change_language");
            activity.startActivity(localIntent);
        }
    }

    private static class CurrencyChangedListener implements CurrencyDialog.OnCurrencyChangedListener {
        final AboutActivity activity;
    
        CurrencyChangedListener(final AboutActivity activity) {
            this.activity = activity;
        }
    
        @Override
        public void onCurrencyChanged(final Currency currency) {
            // Only the label needs refreshing, because updateCurrencyText reloads the saved choice
            // itself.
            activity.updateCurrencyText();
        }
    }

}
