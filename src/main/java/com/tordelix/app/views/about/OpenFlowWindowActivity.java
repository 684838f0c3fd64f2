/*
 * Title-less prompt that asks the user to grant the overlay permission needed for a floating
 * window. Its button opens this app's system details page. The close icon and the back key both
 * finish the screen with a slide animation. onStart checks FloatWindowUtils.hasOverlayPermission
 * each time the screen becomes visible, so coming back from settings with the permission granted
 * closes the prompt on its own.
 */
package com.tordelix.app.views.about;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.tordelix.app.R;
import com.tordelix.app.util.FloatWindowUtils;

public class OpenFlowWindowActivity extends Activity {

    private Button openSettingsButton;
    private ImageView closeButton;


    private void bindListeners() {
        openSettingsButton.setOnClickListener(new OpenSettingsClickListener(this));

        closeButton.setOnClickListener(new CloseClickListener(this));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, and this call then replaces the default exit
        // transition with the slide animations.
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; requesting a window feature after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_open_flow_window);
        openSettingsButton = (Button) findViewById(R.id.open_float_window_btn);
        closeButton = (ImageView) findViewById(R.id.close_window_imbtn);
        bindListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Also true on first launch when permission already exists, so the prompt finishes before
        // the user sees it.
        if (FloatWindowUtils.hasOverlayPermission(getApplicationContext())) {
            finish();
        }
    }

    private static class OpenSettingsClickListener implements View.OnClickListener {
        final OpenFlowWindowActivity activity;
    
        OpenSettingsClickListener(final OpenFlowWindowActivity activity) {
            this.activity = activity;
        }
    
        @Override
        public void onClick(final View view) {
            // The package name is fixed in the string, so it must match the installed application
            // id, or settings will show a different or missing app.
            final Uri uri = Uri.parse("package:com.tordelix.app");
            final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
            activity.startActivity(intent);
        }
    }

    private static class CloseClickListener implements View.OnClickListener {
        final OpenFlowWindowActivity activity;
    
        CloseClickListener(final OpenFlowWindowActivity activity) {
            this.activity = activity;
        }
    
        @Override
        public void onClick(final View view) {
            activity.finish();
            // Called right after finish so the exit uses this animation pair instead of the
            // default transition.
            activity.overridePendingTransition(2130968588, 2130968587);
        }
    }
}
