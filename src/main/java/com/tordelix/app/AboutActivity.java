/*
 * Shows the about screen: the installed version name, plus rows for rating the app, checking for
 * updates, clearing the cache, opening an about web page, and a developer-settings entry. onCreate
 * wires every row to onClick, which dispatches by view id. The rating, update, cache and developer
 * rows act and return at once. The about row instead sets an index into the parallel titles and
 * urlPaths arrays and falls through to open WebViewActivity. An UpdateChecker created in onCreate
 * is paused and resumed with the activity, and the developer row's visibility is recomputed on
 * every resume.
 */
package com.tordelix.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.settings.DeveloperSettingsActivity;
import com.tordelix.app.update.UpdateChecker;
import com.tordelix.app.util.EventTracker;

public class AboutActivity extends BaseActivity implements OnClickListener {

    /**
     * Filled in onCreate because getString needs a live Context; titles[i] pairs with urlPaths[i].
     */
    private String[] titles = new String[1];
    /**
     * Path suffixes appended to the base URL in onClick; must keep the same length and order as
     * titles.
     */
    private static final String[] urlPaths = {
        "/about"
    };

    private TextView versionView;
    private UpdateChecker updateChecker;

    /**
     * Runs from onResume, so the entry hides or reappears after developer mode is toggled in
     * DeveloperSettingsActivity and the user comes back.
     */
    private void refreshDeveloperEntry() {
        if (isDeveloperEnabled()) {
            findViewById(R.id.tv_developer).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_developer).setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to DeveloperSettingsActivity, passing AppConfig.DEBUG along with the application
     * context.
     */
    private boolean isDeveloperEnabled() {
        return DeveloperSettingsActivity.isDeveloperModeEnabled(getApplicationContext(),
                AppConfig.DEBUG);
    }

    /**
     * Reads the version name from this package's own PackageInfo and formats it into the version
     * prefix string; on NameNotFoundException the text view keeps its layout text.
     */
    private void showVersionName() {
        PackageInfo pInfo;
        String versionName;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionView.setText(getString(R.string.str_about_version_prefix, versionName));
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String url = null;
        String title = null;
        // Stays -1 for the rows that return early; only the about row sets a real index before the
        // shared web-view code below.
        int position = -1;
        switch (id) {
        case R.id.tv_about_rating:
            String pkg = "market://details?id=" + getPackageName();
            Intent goMarket = new Intent(Intent.ACTION_VIEW);
            goMarket.setData(Uri.parse(pkg));
            try {
                startActivity(goMarket);
            } catch (ActivityNotFoundException e) {
                // Shown when no installed app handles the market details URI; the rating event is
                // tracked either way.
                Toast.makeText(this, R.string.str_lead_user_rating_no_market, Toast.LENGTH_SHORT)
                        .show();
            }
            EventTracker.onEvent(this, "about_rating");
            return;
        case R.id.tv_about_check_update:
            updateChecker.checkUpdate();
            EventTracker.onEvent(this, "about_update");
            return;
        case R.id.tv_about_clear_cache:
            new ClearCacheTask(this).execute();
            EventTracker.onEvent(this, "about_cache");
            return;
        case R.id.tv_developer:
            startActivity(new Intent(this, DeveloperSettingsActivity.class));
            return;
        case R.id.tv_about:
            EventTracker.onEvent(this, "about_our");
            position = 0;
            break;
        default:
            break;
        }

        // For the about row position is 0, so the page is the base URL plus "/about" and the title
        // is titles[0].
        url = "http://m.shop.example" + urlPaths[position];
        title = titles[position];
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        // The title extra is added only when the array slot is non-null.
        if (title != null) {
            intent.putExtra("title", title);
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any click can reach onClick, which reads titles[0].
        titles[0] = getString(R.string.str_about_about);
        setContentView(R.layout.activity_about);
        setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);
        setTitle(R.string.str_tab_list_about);

        versionView = (TextView) findViewById(R.id.tv_version);

        findViewById(R.id.tv_about_rating).setOnClickListener(this);
        findViewById(R.id.tv_about_check_update).setOnClickListener(this);
        findViewById(R.id.tv_about_clear_cache).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        findViewById(R.id.tv_developer).setOnClickListener(this);

        // Created here because onPause and onResume call it without a null check.
        updateChecker = new UpdateChecker(this, false);
        showVersionName();
    }

    @Override
    protected void onPause() {
        updateChecker.pause();
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        refreshDeveloperEntry();
        updateChecker.resume();
    }
}
