package com.tordelix.app.views.search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

class SearchActivity$5 implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchActivity$5(SearchActivity searchactivity) {
        activity = searchactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the last row is the footer that clears the history
        if (position == activity.historyList.getCount() - 1) {
            // The list is cleared and the empty hint shown, using the same rule as onStart.
            activity.searchView.saveHistories();
            activity.historyKeywords.clear();
            activity.historyAdapter.notifyDataSetChanged();
            activity.emptyHint.setVisibility(activity.historyKeywords.size() > 0 ? View.GONE : View.VISIBLE);
            activity.historyList.setVisibility(activity.historyKeywords.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            // Ids come from the wrapping list adapter; a negative id means the row is not a
            // keyword.
            int targetPosition = (int) parent.getAdapter().getItemId(position);
            if (targetPosition >= 0) {
                InputMethodManager imm =
                        (InputMethodManager) activity.searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.searchView.getWindowToken(), 0);
                // Relies on the adapter's id being the keyword's position.
                String keyWord = activity.historyAdapter.getKeyword(targetPosition);
                activity.searchView.addHistory(keyWord);
                activity.startActivity(SearchResultActivity.createIntent(activity, keyWord));
            }
        }
    }
}
