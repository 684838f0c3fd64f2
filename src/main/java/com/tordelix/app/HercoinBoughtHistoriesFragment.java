/*
 * Lists bought histories in a ListView and shows an empty-state view when there are none. onCreate
 * creates the backing list and its adapter. onViewCreated binds the list view and adds the hidden
 * empty view beside it, and showHistories refills the list.
 */
package com.tordelix.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tordelix.app.adapter.BoughtHistoryAdapter;
import com.tordelix.app.net.model.BoughtHistory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HercoinBoughtHistoriesFragment extends BaseFragment {

	private View emptyView;
	private ListView listView;
	private List histories;
	private BoughtHistoryAdapter adapter;

	/**
	 * Uses emptyView, so it must not be called before onViewCreated has run. An empty array shows
	 * the empty view. The list is cleared and refilled in place, keeping the same object that was
	 * given to the adapter, and then the adapter is notified.
	 */
	public void showHistories(BoughtHistory[] histories) {
		emptyView.setVisibility((histories.length > 0) ? View.GONE : View.VISIBLE);
		this.histories.clear();
		this.histories.addAll(Arrays.asList(histories));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		histories = new ArrayList();
		adapter = new BoughtHistoryAdapter(getActivity().getApplicationContext(), histories);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hercoin_bought_histories, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.lv_histories);

		// Inflated against the list's parent for its layout params but not attached. It is then
		// added to that parent hidden and fills it completely once shown.
		emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_hercoin_history_empty,
				(ViewGroup) listView.getParent(), false);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		listView.setAdapter(adapter);
	}
}
