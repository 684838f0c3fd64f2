/*
 * Lists the user's wallet records in a ListView, with a full-size empty-state view shown when
 * there are none. onCreate builds the list, adds the empty view beside it in the same parent,
 * attaches the adapter and starts presenter.load(). The presenter delivers records through
 * onRecordsLoaded, which refreshes the list that the adapter shares.
 */
package com.tordelix.app.views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.WalletHistoryAdapter;
import com.tordelix.app.presenter.WalletHistoryPresenter;
import com.tordelix.app.presenter.WalletHistoryPresenterImpl;
import com.tordelix.app.net.model.WalletRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WalletHistoryActivity extends BaseActivity implements WalletHistoryView {
    WalletHistoryPresenter presenter;

    private ListView listView;
    private WalletHistoryAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so onRecordsLoaded changes it in place
     * instead of replacing it.
     */
    private List records;
    private View emptyView;

    private void bindListeners() {
        statusView.setOnNetErrorListener(new WalletHistoryNetErrorListener(this));
    }

    @Override
    protected void goBack() {
        super.onBackPressed();
    }

    @Override
    public void onRecordsLoaded(WalletRecord[] records) {
        // Zero records show the empty view; any record hides it.
        emptyView.setVisibility(records.length > 0 ? View.GONE : View.VISIBLE);
        // Clearing first means each load replaces the previous records rather than adding to them.
        this.records.clear();
        this.records.addAll(Arrays.asList(records));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet_history);
        presenter = new WalletHistoryPresenterImpl(getApplicationContext(), this);

        setTitle(R.string.wallet_detail_title);
        setLeftButton(R.drawable.title_button_back, R.drawable.bg_actionbar_item);

        records = new ArrayList();
        listView = (ListView) findViewById(R.id.lv_wallet);
        // Inflated against the list's parent for its layout params but not attached, then added
        // explicitly at full size and kept hidden until records arrive.
        emptyView = getLayoutInflater().inflate(R.layout.layout_wallet_history_empty, (ViewGroup) listView.getParent(), false);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new WalletHistoryAdapter(this, records);
        listView.setAdapter(adapter);

        bindListeners();
        presenter.load();
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        presenter.onStop();
        super.onStop();
    }
}
