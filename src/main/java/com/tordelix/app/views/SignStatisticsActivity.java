/*
 * Shows the user's check-in status: coin total, count of sign days, a list of rules, and a button
 * to sign. onCreate sets up the views, creates the presenter, shrinks the header image if needed,
 * binds listeners, starts presenter.load() and then tells the presenter whether the launch intent
 * carried the sign action. The presenter reports back through onSignInfoLoaded, onSignResult,
 * showResultDialog and openLogin. A login started with request code 101 leads to
 * presenter.refresh() on success and closes the screen otherwise. Lifecycle events are passed on
 * to the presenter and to MobclickAgent.
 */
package com.tordelix.app.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.LoginActivity;
import com.tordelix.app.R;
import com.tordelix.app.presenter.SignStatisticsPresenter;
import com.tordelix.app.presenter.SignStatisticsPresenterImpl;
import com.tordelix.app.net.model.SignRule;
import com.tordelix.app.net.model.SignStatistics;
import com.tordelix.app.ui.SignResultDialog;
import com.tordelix.app.ui.SignRuleView;

public class SignStatisticsActivity extends BaseActivity implements SignStatisticsView {
    private SignResultDialog resultDialog;
    private TextView coinNumView;
    private TextView signDaysView;
    private LinearLayout rulesLayout;
    /**
     * Its background, text and text colour are set both when statistics load and when a sign
     * result arrives.
     */
    Button signButton;

    SignStatisticsPresenter presenter;
    /**
     * Copied from the loaded statistics in onSignInfoLoaded; package-private so the listener
     * classes in this package can reach it.
     */
    boolean signed;

    /**
     * Each listener is given this activity; must run after signButton is found in onCreate, or
     * setOnClickListener hits a null field.
     */
    private void bindListeners() {
        signButton.setOnClickListener(new SignButtonClickListener(this));
        signButton.setOnTouchListener(new SignButtonTouchListener(this));

        statusView.setOnNetErrorListener(new SignNetErrorListener(this));
    }

    @Override
    protected void goBack() {
        super.onBackPressed();
    }

    @Override
    public void onSignInfoLoaded(SignStatistics signStatistics) {
        signed = signStatistics.isSigned();
        if (signStatistics.isSigned()) {
            signButton.setBackgroundResource(R.drawable.btn_signed_normal);
            signButton.setText(R.string.str_sign_statistics_signed);
            signButton.setTextColor(getResources().getColor(R.color.btn_signed_text));
        } else {
            signButton.setBackgroundResource(R.drawable.btn_sign_normal);
            signButton.setText(R.string.str_sign_statistics_sign);
            signButton.setTextColor(getResources().getColor(R.color.btn_sign_text));
        }
        coinNumView.setText(String.valueOf(signStatistics.getCoinNum()));
        // Pads single-digit counts to two digits, so 7 shows as "07" while 12 shows as "12".
        if (signStatistics.getSignDays() < 10) {
            signDaysView.setText(String.format("%02d", signStatistics.getSignDays()));
        } else {
            signDaysView.setText(String.valueOf(signStatistics.getSignDays()));
        }

        // Old rule views are cleared first so a reload replaces the list rather than appending a
        // second copy.
        rulesLayout.removeAllViews();
        SignRule[] rules = signStatistics.getRules();

        // One SignRuleView per rule, full width, centred, with the same top and bottom margin from
        // the dimen resource.
        for (SignRule rule : rules) {
            SignRuleView ruleView = new SignRuleView(this);
            ruleView.setRule(rule);
            LinearLayout.LayoutParams ruleViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ruleViewParams.topMargin = getResources().getDimensionPixelSize(R.dimen.sign_statistics_rules_margin);
            ruleViewParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.sign_statistics_rules_margin);
            ruleViewParams.gravity = Gravity.CENTER;
            rulesLayout.addView(ruleView, ruleViewParams);
        }
    }

    @Override
    public void onSignResult(boolean signed, String message) {
        if (signed) {
            signButton.setBackgroundResource(R.drawable.btn_signed_normal);
            signButton.setText(R.string.str_sign_statistics_signed);
            signButton.setTextColor(getResources().getColor(R.color.btn_signed_text));
        } else {
            signButton.setBackgroundResource(R.drawable.btn_sign_normal);
            signButton.setText(R.string.str_sign_statistics_sign);
            signButton.setTextColor(getResources().getColor(R.color.btn_sign_text));
        }

        if (!TextUtils.isEmpty(message)) {
            showMessage("", message);
        }
    }

    @Override
    public void showResultDialog(int value) {
        // Dismisses any dialog still open so at most one result dialog is on screen.
        if (resultDialog != null) {
            resultDialog.dismiss();
        }

        resultDialog = new SignResultDialog(this, rootView);
        // The value is handed to the listener, not to the dialog itself.
        resultDialog.setListener(new SignResultListener(this, value));
        resultDialog.show();
    }

    @Override
    public void openLogin() {
        Intent intent = new Intent(SignStatisticsActivity.this, LoginActivity.class);
        // Request code 101 is what onActivityResult checks to handle the login outcome.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login reloads the data; any other result, such as back from the login
        // screen, finishes this activity.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.refresh();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_statistics);
        presenter = new SignStatisticsPresenterImpl(this, this);

        setTitle(R.string.str_sign_statistics_label);
        setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);

        signButton = (Button) findViewById(R.id.btn_sign);
        coinNumView = (TextView) findViewById(R.id.tv_coin_num);
        signDaysView = (TextView) findViewById(R.id.tv_sign_days);
        rulesLayout = (LinearLayout) findViewById(R.id.lly_sign_rules);

        ImageView headerView = (ImageView) findViewById(R.id.iv_sign_statistics_header);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels;

        // Shrink the header image on narrow screens, keeping its aspect ratio
        int headerImageWidth = getResources().getDimensionPixelSize(R.dimen.sign_statistics_header_width);
        int headerImageHeight = getResources().getDimensionPixelSize(R.dimen.sign_statistics_header_height);
        int headerImageHorizontalPadding = getResources().getDimensionPixelSize(R.dimen.sign_statistics_header_margin);
        // The shrink applies only when the image plus its padding is wider than the screen.
        if (headerImageWidth + headerImageHorizontalPadding > deviceWidth) {
            // Reduces width by the overflow, which works out to deviceWidth minus padding: width
            // 600, padding 40 and screen 480 give 600 - (640 - 480) = 440.
            int finalHeaderImageWidth = headerImageWidth - (headerImageWidth + headerImageHorizontalPadding - deviceWidth);
            // Scales height by the same ratio with integer division: height 300 gives 440 * 300 /
            // 600 = 220.
            int finalHeaderImageHeight = finalHeaderImageWidth * headerImageHeight / headerImageWidth;
            // The cast relies on the header's parent being a LinearLayout in the layout file.
            LinearLayout.LayoutParams headerViewParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
            headerViewParams.width = finalHeaderImageWidth;
            headerViewParams.height = finalHeaderImageHeight;
            headerView.setLayoutParams(headerViewParams);
        }

        bindListeners();
        presenter.load();

        Intent intent = getIntent();
        // Comparing from the literal means a null action simply gives false.
        if ("intent.action.sign".equals(intent.getAction())) {
            presenter.setFromSignAction(true);
        } else {
            presenter.setFromSignAction(false);
        }
    }

    @Override
    protected void onPause() {
        // The presenter is paused before the superclass and stopped before it in onStop, while in
        // onResume and onStart it follows the superclass.
        presenter.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        presenter.onStop();
        super.onStop();
    }
}
