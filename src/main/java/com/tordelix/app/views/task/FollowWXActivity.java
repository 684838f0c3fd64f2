/*
 * Screen that asks the user to follow a WeChat account. onCreate inflates the layout, binds views,
 * styles the title bar and shows a lead image sized to the screen width. The follow button opens
 * the WeChat app when it is installed; otherwise it shows a toast and posts a sticky failure
 * event. The opened flag links the button to back navigation, so leaving after WeChat was launched
 * returns RESULT_OK to the caller.
 */
package com.tordelix.app.views.task;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordelix.app.R;
import com.tordelix.app.event.WeixinLoginEvent;
import com.tordelix.app.views.BaseActivity;

import de.greenrobot.event.EventBus;

public class FollowWXActivity extends BaseActivity {

    ImageView ivLead;
    /**
     * Set once WeChat has been launched and never cleared, so every later back press reports
     * success.
     */
    private boolean opened = false;

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (opened) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_wx);
        // Must run after setContentView so the injector can find ivLead, which showLeadImage uses
        // below.
        ButterKnife.inject(this);

        setTitle(R.string.title_title_follow_weixin);
        setTitleBarMargins(R.drawable.ic_title_bar_btn_bg_red, R.drawable.bg_title_bar_red);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_lead_following);
        showLeadImage(drawable);
    }

    // Scales the lead image to the screen width, keeping its aspect ratio
    private void showLeadImage(Drawable drawable) {
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        // The height grows with the width. For example, a 540x960 image on a 1080-pixel-wide
        // screen gets 1080*960/540 = 1920 pixels, with the product computed in int before the
        // division.
        int newImageHeight = (int) (screenWidth * imageHeight / imageWidth);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivLead
                .getLayoutParams();
        layoutParams.height = newImageHeight;
        ivLead.setLayoutParams(layoutParams);
        ivLead.setImageDrawable(drawable);
    }

    @OnClick(R.id.btn_follow)
    void onFollowClicked() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(),
                "YOUR_WEIXIN_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(getApplicationContext(), R.string.please_install_weixin,
                    Toast.LENGTH_SHORT).show();
            // Posted as sticky, so a subscriber that registers later still receives this
            // failed-login event.
            EventBus.getDefault().postSticky(new WeixinLoginEvent(false, null));
        } else {
            wxApi.openWXApp();
            opened = true;
        }
    }
}
