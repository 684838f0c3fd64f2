/*
 * Customer support screen on an MVP load-content-error base. SettingSupportPresenter supplies
 * SupportInfo to showData, which fills the phone and email rows and replaces the FAQ list in
 * place. onCreate inflates a header holding the contact views, binds them by injecting against
 * that header, adds the header and a spacer footer to the animated expandable list, and connects
 * the adapter to the shared questions list. A question index passed as "extra.position" is held in
 * pendingPosition and opened once data arrives, while onNewIntent opens a new index at once.
 * Tapping a group toggles it with animation.
 */
package com.tordelix.app.views.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.ConsultExapndableAdapter;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.SupportInfo;
import com.tordelix.app.net.model.SupportInfo;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.views.supportchat.SupportChatActivity;
import com.tordelix.app.widget.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingSupportActivity extends MvpLceActivity<SupportInfo, MvpLceView<SupportInfo>, SettingSupportPresenter> implements MvpLceView<SupportInfo> {

    /**
     * These view fields are package-private so the generated injector can assign them; they stay
     * null until ButterKnife.inject runs in onCreate.
     */
    View phoneContainer;

    View emailContainer;

    TextView callTimeText;

    TextView phoneText;
    TextView emailText;
    /**
     * Set with findViewById in onCreate, not by the injector, because the list sits in the
     * activity layout rather than in the header.
     */
    AnimatedExpandableListView listView;
    View questionsTitleView;

    /**
     * The same list instance is handed to the adapter, so showSupportInfo must clear and refill it
     * rather than replace the reference, or the adapter would keep showing the old entries.
     */
    private List<SupportInfo.Question> questions;
    private ConsultExapndableAdapter adapter;
    /**
     * -1 means nothing is pending; a value is used at most once, by the next showSupportInfo.
     */
    private int pendingPosition = -1;

    private void setupGroupClickListener() {
        listView.setOnGroupClickListener(new AnimatedGroupClickListener(this));

    }

    /**
     * A contact row is shown only when its value is non-empty; a null or empty phone or email
     * hides the whole container.
     */
    public void showSupportInfo(final SupportInfo info) {
        if (!TextUtils.isEmpty(info.getPhone())) {
            phoneText.setText(info.getPhone());
            final String callTimeTv = info.getCallTime();
            // A call time of "9-18" is shown as "(9-18)", while a null call time leaves the label
            // empty.
            callTimeText.setText(callTimeTv != null ? "(" + callTimeTv + ")" : "");
            phoneContainer.setVisibility(View.VISIBLE);
        } else {
            phoneContainer.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.getEmail())) {
            emailText.setText(info.getEmail());
            emailContainer.setVisibility(View.VISIBLE);
        } else {
            emailContainer.setVisibility(View.GONE);
        }

        questions.clear();
        questions.addAll(Arrays.asList(info.getQuestions()));
        adapter.notifyDataSetChanged();
        // The FAQ heading is hidden when the server sent no questions.
        questionsTitleView.setVisibility(questions.size() > 0 ? View.VISIBLE : View.GONE);
        // List positions count header views, so with one header and pendingPosition 2 the list
        // selects flat position 3 and expands group 2; an index outside the loaded questions is
        // ignored.
        if (pendingPosition >= 0 && pendingPosition < questions.size()) {
            listView.setSelection(listView.getHeaderViewsCount() + pendingPosition);
            listView.expandGroup(pendingPosition);
        }
        // Reset on every delivery, so a later refresh or cache-then-server update does not jump to
        // the question again.
        pendingPosition = -1;
    }

    @Override
    public void showData(SupportInfo data) {
        showSupportInfo((SupportInfo) data);
    }

    protected SettingSupportPresenter createSupportPresenter() {
        return new SettingSupportPresenter();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the chat screen in a new task.
     */
    void openChat() {
        final Intent i = new Intent(this, SupportChatActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    void dialPhone() {
        // Uses the number as displayed; ACTION_DIAL only opens the dialer prefilled, so no call
        // permission is needed. A missing dialer app leads to a toast.
        Uri uri = Uri.parse("tel:" + phoneText.getText());

        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        try {
            startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_application_call, Toast.LENGTH_SHORT).show();
        }
    }

    void sendEmail() {
        // ACTION_SENDTO with a mailto: URI is handled only by email apps, and a toast is shown
        // when none is installed.
        Uri uri = Uri.parse("mailto:" + emailText.getText());

        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        try {
            startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            Toast.makeText(this, R.string.no_application_email, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected SettingSupportPresenter createPresenter() {
        // The base class calls this to obtain its presenter, which is delegated to
        // createSupportPresenter.
        return createSupportPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_support);
        // The header is inflated without a parent, and the contact fields are bound against it
        // here; they must be bound before the paint flags are set further down.
        View headerView = LayoutInflater.from(this).inflate(R.layout.zone_consult_expandable_header, null);
        ButterKnife.inject(this, headerView);
        listView = (AnimatedExpandableListView) findViewById(R.id.zone_consult_elv);
        // Added as non-selectable and before setAdapter, since older Android versions reject
        // header and footer views added after an adapter is set.
        listView.addHeaderView(headerView, null, false);
        View footerView = new View(this);
        // A 13dp spacer footer converted to pixels; at density 2.0 it is 26 px high.
        AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, this.getResources().getDisplayMetrics()));
        footerView.setLayoutParams(footerLayoutParams);
        listView.addFooterView(footerView, null, false);
        final int selectPosition = getIntent().getIntExtra("extra.position", -1);
        setTitleBadge(2130837777, 2130837566);
        setTitle(R.string.consult_title);

        // Starts empty, so the list shows no groups until showData fills it.
        questions = new ArrayList<>();
        adapter = new ConsultExapndableAdapter(SettingSupportActivity.this, R.layout.item_consult_expandable_group, questions);
        listView.setAdapter(adapter);

        // setFlags replaces all existing paint flags with underline plus anti-aliasing, making the
        // phone and email look like links.
        phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        emailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // The group is opened once showData has loaded the questions.
        pendingPosition = selectPosition;
        // Installed last, after the adapter, so group taps use the animated toggle.
        setupGroupClickListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final int selectPosition = intent.getIntExtra("extra.position", -1);
        // Unlike onCreate this does not wait for data, because the questions are normally already
        // loaded when a new intent reaches the running screen.
        if (selectPosition >= 0) {
            listView.setSelection(listView.getHeaderViewsCount() + selectPosition);
            listView.expandGroup(selectPosition);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatisticsAgent.endPage("kefu");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        StatisticsAgent.startPage("kefu");
    }

    private static class AnimatedGroupClickListener implements ExpandableListView.OnGroupClickListener {
        final SettingSupportActivity activity;
    
        AnimatedGroupClickListener(final SettingSupportActivity activity) {
            this.activity = activity;
        }
    
        @Override
        public boolean onGroupClick(final ExpandableListView parent, final View view, final int groupPosition, final long id) {
            // Returning true consumes the click, so the list's own non-animated toggle does not
            // also run.
            if (activity.listView.isGroupExpanded(groupPosition)) {
                activity.listView.collapseGroupWithAnimation(groupPosition);
            } else {
                activity.listView.expandGroupWithAnimation(groupPosition);
            }
            return true;
        }
    }
}
