/*
 * Lets the user pick interests from a grid, saves them through the account API and then moves on.
 * onCreate binds the views and fills the list from the "extra.interests" array, or from a resource
 * array when that is missing or empty. It also records that the screen was shown, so
 * hasLeadedInterest returns true afterwards. Taps toggle selection in the adapter, and done runs
 * submitInterests, whose callback toasts failures or calls proceedAfterInterest. That method
 * starts the intent stored under "extra.interest_next_intent" and finishes, or goes back when none
 * was passed.
 */
package com.tordelix.app.views.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.views.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class InterestLeadActivity extends BaseFragmentActivity {
    GridView interestGrid;

    InterestLeadActivity$InterestAdapter adapter;

    /**
     * The same list backs the adapter, so each selected position maps to the string submitted for
     * it.
     */
    private List<String> interests;

    /**
     * Reads the flag that onCreate writes. It is false until this screen has been created once.
     */
    public static boolean hasLeadedInterest(Context context) {
        return ConfigHelp.getInstance(context)
                .getBoolean("config.interest_leaded", false);
    }

    final void proceedAfterInterest() {
        Intent nextIntent = getIntent().getParcelableExtra("extra.interest_next_intent");
        if (nextIntent != null) {
            startActivity(nextIntent);
            finish();
        } else {
            onBackPressed();
        }
    }

    void submitInterests() {
        Set<Integer> positions = adapter.getSelectedPositions();
        // An empty selection shows a toast and sends nothing.
        if (positions.isEmpty()) {
            showToastResource(2131099945, 0);
            return;
        }

        // Strings are copied in the set's iteration order, which a HashSet does not tie to grid
        // order. For example, positions {0, 2} yield a two-element array.
        String[] interests = new String[positions.size()];
        int index = 0;
        for (int pos : positions) {
            interests[index++] = this.interests.get(pos);
        }

        Request request = AccountApi.saveInterests(interests, new SaveInterestsCallback(this));
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903085);
        ButterKnife.inject(this);
        setTitle(2131099946);
        // With a next intent, the title bar gets a right-side item, and onTitleRightClick proceeds
        // to that intent without saving. Without one, the title shows a badge instead.
        if (getIntent().getParcelableExtra("extra.interest_next_intent") != null) {
            getTitleView().setRightTitle(getString(2131099947), 2130837566);
        } else {
            setTitleBadge(2130837777, 2130837566);
        }

        String[] tempInterests = getIntent().getStringArrayExtra("extra.interests");

        interests = new ArrayList<String>();
        if (tempInterests != null && tempInterests.length > 0) {
            interests.addAll(Arrays.asList(tempInterests));
        } else {
            interests.addAll(Arrays.asList(getResources().getStringArray(2131427333)));
        }
        adapter = new InterestLeadActivity$InterestAdapter(this, interests);
        interestGrid.setAdapter(adapter);

        interestGrid.setOnItemClickListener(new InterestItemClickListener(this));

        // The flag is set as soon as the screen opens, before anything is submitted.
        ConfigHelp.getInstance(getApplicationContext()).putBoolean(
                "config.interest_leaded", true);
    }

    @Override
    protected void onTitleRightClick() {
        proceedAfterInterest();
    }

    private static class InterestItemClickListener implements AdapterView.OnItemClickListener {
        final InterestLeadActivity activity;

        InterestItemClickListener(InterestLeadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            InterestLeadActivity$InterestAdapter interestAdapter = this.activity.adapter;
            interestAdapter.toggleSelection(position);
            this.activity.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every outcome dismisses progress first. Only success proceeds, so after a failed save the
     * user stays on the grid and can retry.
     */
    private static class SaveInterestsCallback implements RequestCallback<EmptyResult> {
        final InterestLeadActivity activity;

        SaveInterestsCallback(InterestLeadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(int code, String message) {
            this.activity.dismissProgress();
            this.activity.showToast(message, 0);
        }

        @Override
        public void onSuccess(EmptyResult result) {
            this.activity.dismissProgress();
            this.activity.proceedAfterInterest();
        }

        @Override
        public void onUnknownError() {
            this.activity.dismissProgress();
            this.activity.showToastResource(2131100393, 0);
        }
    }
}
