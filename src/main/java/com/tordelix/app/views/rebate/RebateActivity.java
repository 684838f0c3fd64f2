/*
 * Shows a rebate summary header above a history list grouped by month. onCreate builds the list
 * with two header rows and an adapter that shares the groups list. The presenter then calls
 * showData for the balances and showHistoryAndExpects, which rebuilds the groups from scratch,
 * expands each one and notifies the adapter. Reaching the end of the list loads the next page
 * through RebateLoadMoreListener, and a successful return from the extract screen asks the
 * presenter to refresh.
 */
package com.tordelix.app.views.rebate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.net.model.RebateHistory;
import com.tordelix.app.net.model.RebateOverview;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.widget.LoadListViewProxy;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RebateActivity extends MvpLceActivity<RebateOverview, RebatePresenter.RebateView, RebatePresenter> implements RebatePresenter.RebateView {

    /**
     * Compares calendar year and month only, so any two instants in the same month match
     * regardless of day or time.
     */
    private static boolean isSameMonth(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
                a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    private ExpandableListView listView;

    private LoadListViewProxy listViewProxy;

    /**
     * This is the same list instance the adapter reads; it is cleared and refilled in place, never
     * replaced, so the adapter sees each rebuild.
     */
    private List<Map<String, Object>> groups;

    private RebateActivity$RebateHistoryAdapter adapter;

    /**
     * Package-visible because RebateActivity$$ViewInjector assigns these three from the header
     * layout.
     */
    TextView availableBalanceView;

    TextView balanceView;

    TextView extractBalanceView;

    private View emptyView;

    private TextView emptyExplainView;

    private void bindListeners() {

        listView.setOnGroupClickListener(new RebateGroupClickListener(this));
        listViewProxy.setLoadListener(new RebateLoadMoreListener(this));
    }


    @Override
    protected RebatePresenter createPresenter() {
        return new RebatePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebate);
        setTitle(R.string.rebate);
        setTitleBadge(R.drawable.ic_rebate_record, R.drawable.ic_rule);
        getTitleView().setRightTitle(getString(R.string.rebate_rule), R.drawable.ic_rule);

        listView = (ExpandableListView) findViewById(R.id.lv);
        listViewProxy = new LoadListViewProxy(listView);
        listViewProxy.setThreshold(5);

        View headerView = getLayoutInflater().inflate(R.layout.header_rebate, listView, false);
        // The summary header is added as non-selectable; ButterKnife then fills
        // availableBalanceView, balanceView and extractBalanceView from it, and showOverview later
        // writes to them.
        listView.addHeaderView(headerView, null, false);
        ButterKnife.inject(this, headerView);

        emptyView = getLayoutInflater().inflate(R.layout.empty_withdraw_rebate, listView, false);
        emptyExplainView = (TextView) emptyView.findViewById(R.id.tv_extract_rebate_rule);

        // The empty view sits inside a plain container that is added as a second header, and
        // showHistoryAndExpects toggles only the inner view's visibility.
        LinearLayout container = new LinearLayout(this);
        container.addView(emptyView);
        listView.addHeaderView(container);

        groups = new ArrayList<>();
        adapter = new RebateActivity$RebateHistoryAdapter(getContext(), groups);
        listView.setAdapter(adapter);

        bindListeners();

    }

    void openDetail() {
        Intent intent = new Intent(this, RebateHistoryActivity.class);
        startActivity(intent);
    }

    void openExtract() {
        // Request code 100 must match the check in onActivityResult, or a finished extraction will
        // not trigger a refresh.
        Intent intent = UseRebateActivity.createIntent(this, ((RebatePresenter) presenter).getAvailableBalance());

        startActivityForResult(intent, 100);
    }

    void initTitleBar() {
        // Clicking the notice view does nothing.
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onTitleRightClick() {
        startActivity(new Intent(this, RebateRuleActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the extract screen reloads the data; a cancel leaves what is shown
        // as it is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            ((RebatePresenter) presenter).refresh();
        }
    }


    public void showOverview(RebateOverview overview) {
        availableBalanceView.setText(PriceUtils.formatPrice(overview.getAvailBalance()));
        balanceView.setText(PriceUtils.formatPrice(overview.getBalance()));
        extractBalanceView.setText(PriceUtils.formatPrice(overview.getExtractBalance()));
        emptyExplainView.setText(overview.getEmptyExplain());
    }

    @Override
    public void showData(RebateOverview data) {
        RebateOverview overview = (RebateOverview) data;

        showOverview(overview);
    }

    @Override
    public void showHistoryAndExpects(RebateHistory[] histories, String[] expects) {
        // With no histories the footer is hidden and the empty explanation is shown; the groups
        // are still cleared, so rows from an earlier call disappear.
        if (histories.length == 0) {
            listViewProxy.hideFooter();
        }
        emptyView.setVisibility(histories.length == 0 ? View.VISIBLE : View.GONE);
        groups.clear();
        SimpleDateFormat format;
        Date date;
        Calendar calendar, previous = null;

        List<Calendar> expectMonths = new ArrayList<>();
        // Each expect entry is parsed as year-month; an entry that fails to parse is logged and
        // skipped, so it never marks a group.
        for (int i = 0; i < expects.length; ++i) {
            format = new SimpleDateFormat("yyyy-MM");
            try {
                date = format.parse(expects[i]);
                calendar = Calendar.getInstance();
                calendar.setTime(date);
                expectMonths.add(calendar);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Groups are built by walking the histories in order: a history starts a new group when
        // its month differs from the previous parsed one, and otherwise joins the last group. Only
        // neighbours merge, so a month that reappears after another month opens a second group
        // with the same title.
        for (RebateHistory history : histories) {
            format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            try {
                date = format.parse(history.getTime());
                calendar = Calendar.getInstance();
                calendar.setTime(date);
                if (previous == null || !isSameMonth(calendar, previous)) {
                    Map<String, Object> group = new HashMap<>();
                    String dateString;
                    // Compares against the present moment, so a group's title depends on when the
                    // list is built.
                    if (isSameMonth(calendar, Calendar.getInstance())) {
                        dateString = getString(R.string.current_month);
                    } else {
                        format = new SimpleDateFormat(getString(R.string.date_format_month));
                        dateString = format.format(calendar.getTime());

                    }
                    double amount = history.getAmount();
                    List<RebateHistory> list = new ArrayList<>();
                    list.add(history);
                    group.put("date", dateString);
                    // Amounts go through Double.toString into BigDecimal so that sums keep the
                    // decimal values shown: 0.1 plus 0.2 totals exactly 0.3 here, where double
                    // addition gives 0.30000000000000004.
                    group.put("total", new BigDecimal(Double.toString(amount)));
                    group.put("list", list);
                    boolean isExpect = false;
                    // previous is set only when a group opens, which is enough because later
                    // histories in the same month compare equal to it.
                    previous = calendar;
                    for (Calendar expect : expectMonths) {
                        if (isSameMonth(previous, expect)) {
                            isExpect = true;
                            break;
                        }
                    }
                    group.put("expect", isExpect);
                    groups.add(group);
                } else {
                    Map<String, Object> group = groups.get(groups.size() - 1);
                    BigDecimal amount = (BigDecimal) group.get("total");
                    amount = amount.add(new BigDecimal(Double.toString(history.getAmount())));
                    group.put("total", amount);
                    List<RebateHistory> list = (List<RebateHistory>) group.get("list");
                    list.add(history);
                }

            } catch (ParseException e) {
                // A history whose time fails to parse is logged and dropped, and previous stays on
                // the last month that parsed.
                e.printStackTrace();
            }
        }
        // Groups are expanded before the adapter is notified; getGroupCount already counts the
        // rebuilt groups because it reads the shared list.
        for (int i = 0; i < adapter.getGroupCount(); ++i) {
            listView.expandGroup(i);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadMoreIndicator() {
        listViewProxy.showIdle();
    }

    @Override
    public void showNoMore() {
        listViewProxy.showEnd();
    }
}
