/*
 * Screen showing the user's sign-in statistics: a month calendar with earned coins, the coin
 * total, consecutive days, the rules and a reminder checkbox, plus a sign button. onCreate binds
 * the views and creates the calendar list and adapter. The presenter then loads SignStatistics and
 * calls showData, and user actions reach it through sign and onRemindToggled. Sign results come
 * back through showSignResult. A login started by gotoLogin returns through onActivityResult,
 * which retries the sign when it succeeds.
 */
package com.tordelix.app.views.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.SignStatistics;
import com.tordelix.app.net.model.SignStatistics;
import com.tordelix.app.net.model.SignStatistics;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.util.PriceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SignStatisticsActivity extends MvpLceActivity<SignStatistics, SignStatisticsPresenter$SignStatisticsView, SignStatisticsPresenter>
        implements SignStatisticsPresenter$SignStatisticsView {

    Button signButton;

    TextView coinCountView;

    TextView signDaysView;

    TextView dateView;

    CheckBox remindCheckBox;

    TextView rulesView;

    GridView calendarGrid;

    private SignStatisticsActivity$CalendarAdapter calendarAdapter;
    /**
     * Owned here and shared with calendarAdapter; showData refills it in place and then notifies
     * the adapter.
     */
    private List<SignStatistics.SignCalendar> calendarDays;

    /**
     * Builds a full-screen result dialog from a layout with the coin and total formatted into an
     * HTML string; its confirm button dismisses it.
     */
    private void showSignDialog(int coin, int total) {
        Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);

        View contentView = getLayoutInflater().inflate(R.layout.dialog_sign, null);
        TextView messageView = (TextView) contentView.findViewById(R.id.tv_msg_content);
        Spanned signMessage = Html.fromHtml(getString(R.string.desc_signResult, coin, total));
        messageView.setText(signMessage);
        contentView.findViewById(R.id.btn_dialog_sure).setOnClickListener(new DialogDismissListener(this ,dialog));

        dialog.setContentView(contentView);
        dialog.show();
    }

    @Override
    public void showData(SignStatistics statistics) {
        Calendar now = Calendar.getInstance();
        // The server timestamp is in seconds; multiplying by 1000 as a long gives milliseconds.
        now.setTimeInMillis(statistics.getTimestampSec() * 1000l);
        // Formatted before setMonth, because setMonth moves this calendar into the previous month.
        String dateStr = DateFormat.format("yyyy-MM-dd", now).toString();
        dateView.setText(dateStr);

        calendarAdapter.setMonth(now);
        calendarDays.clear();
        calendarDays.addAll(Arrays.asList(statistics.getSignCalendars()));
        // Notified only after setMonth and the refill, since it maps the days onto the newly sized
        // arrays.
        calendarAdapter.notifyDataSetChanged();

        signButton.setBackgroundResource(statistics.isSignToday() ? R.drawable.btn_signed : R.drawable.btn_sign);

        String coinValue = getString(R.string.desc_signCoin, statistics.getCoin());
        // The currency value is scaled by 10, and the same 10 is passed into the tip string.
        String rmbValue = PriceUtils.formatPrice(statistics.getCurrency() * 10.0f);
        String signTip = getString(R.string.tip_signOff, 10, rmbValue);
        coinCountView.setText(coinValue + signTip);

        signDaysView.setText(String.valueOf(statistics.getConSignCount()));

        // Rules are numbered from 1 and joined by newlines with none after the last, e.g. two
        // rules give "1.<first>\n2.<second>". A rule of more than one day uses the by-days text.
        StringBuilder rulesStr = new StringBuilder();
        for(int i=0; i<statistics.getSignRules().length; i++) {
            SignStatistics.SignRule rule = statistics.getSignRules()[i];
            rulesStr.append(i+1).append(".");
            if(rule.getDays() > 1) {
                rulesStr.append(getString(R.string.tip_signByDays, rule.getDays(), rule.getCoinNum()));
            } else {
                rulesStr.append(getString(R.string.tip_signByDayOnly, rule.getCoinNum()));
            }

            if(i < statistics.getSignRules().length - 1) {
                rulesStr.append("\n");
            }
        }
        rulesView.setText(rulesStr.toString());
        // This triggers the checkbox listener, but setRemind sends nothing when the value equals
        // the loaded one.
        remindCheckBox.setChecked(statistics.isRemind());
    }

    @Override
    public void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // onActivityResult checks for request code 101 before it retries the sign.
        startActivityForResult(intent, 101);
    }

    @Override
    public void showSignResult(boolean success, String errorMsg, int coin, int total) {
        signButton.setBackgroundResource(success ? R.drawable.btn_signed : R.drawable.btn_sign);
        if(!TextUtils.isEmpty(errorMsg)) {
            showAlertDialog(null, errorMsg);
        }
        // Only a positive reward opens the dialog; the already-signed path passes 0 and shows just
        // its message.
        if(coin > 0) {
            showSignDialog(coin, total);
        }
    }

    @Override
    protected SignStatisticsPresenter createPresenter() {
        return newPresenter();
    }

    protected SignStatisticsPresenter newPresenter() {
        String intentAction = getIntent().getAction();
        // Auto-sign is on only when the launching intent's action is exactly intent.action.sign.
        return new SignStatisticsPresenter("intent.action.sign".equals(intentAction));
    }

    void onRemindToggled(boolean isChecked) {
        ((SignStatisticsPresenter) presenter).setRemind(isChecked);
    }

    void sign() {
        ((SignStatisticsPresenter) presenter).onSignClicked();
    }

    @Override
    protected void onTitleBackClick() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 101 && resultCode == RESULT_OK) {
            ((SignStatisticsPresenter) presenter).retrySign();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_statistics);
        // Injection needs the content view set first and has to run before the use of dateView
        // below.
        ButterKnife.inject(this);
        setTitle(R.string.btn_sign);
        setTitleBadge(R.drawable.icon_back_pink, R.drawable.bg_content);

        // Shows the device's date until showData replaces it with the date from the server.
        String todayStr = DateFormat.format("yyyy-MM-dd", Calendar.getInstance()).toString();
        dateView.setText(todayStr);
        calendarDays = new ArrayList<>();
        calendarAdapter = new SignStatisticsActivity$CalendarAdapter(calendarDays);
        calendarGrid.setAdapter(calendarAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Page timing is paired: onResume starts the "signin" page and onPause ends it.
        StatisticsAgent.endPage("signin");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatisticsAgent.startPage("signin");
    }
}
