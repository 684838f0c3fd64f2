/*
 * Fragment that lists shopping interests in a grid, lets the user toggle them and submits the
 * chosen ones through its presenter. onCreate builds a list and an adapter that share that list,
 * and onViewCreated binds the grid to that adapter. showData later refills the same list in place.
 * The view's progress and submit-success calls are forwarded to the host activity through
 * OnInterestCallback, which onAttach takes from the activity. submit asks the presenter, which
 * reads getSelectedInterests back from this fragment.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceFragment;
import com.tordelix.app.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ShoppingInterestFragment extends MvpLceFragment<String[], ShoppingInterestPresenter$ShoppingInterestView, ShoppingInterestPresenter>
        implements ShoppingInterestPresenter$ShoppingInterestView {

    /**
     * Set in onAttach, where the cast throws if the host activity does not implement
     * OnInterestCallback.
     */
    private OnInterestCallback callback;

    GridView interestGrid;
    private List<String> interests;
    InterestLeadActivity$InterestAdapter adapter;

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.view_interest_lead_content, parent, true);
    }

    @Override
    public void showProgress(String msg, boolean cancelable) {
        callback.onInterestSkipped();
    }

    @Override
    public void showData(String[] interests) {
        // The list is cleared and refilled rather than replaced because the adapter holds this
        // same list object.
        this.interests.clear();
        this.interests.addAll(Arrays.asList(interests));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected ShoppingInterestPresenter createPresenter() {
        return newPresenter();
    }

    protected ShoppingInterestPresenter newPresenter() {
        return new ShoppingInterestPresenter();
    }

    @Override
    public void dismissProgress() {
        callback.dismissInterestProgress();
    }

    @Override
    public String[] getSelectedInterests() {
        String[] selectedInterests;
        Set<Integer> selectedPositions = adapter.getSelectedPositions();
        if (selectedPositions.isEmpty()) {
            return new String[0];
        }
        selectedInterests = new String[selectedPositions.size()];
        int i = 0;
        // Each selected position is mapped to the interest at that index in the list currently
        // shown, in the set's iteration order.
        for(int pos : selectedPositions) {
            selectedInterests[i++] = interests.get(pos);
        }
        return selectedInterests;
    }

    @Override
    public void onSubmitSuccess() {
        callback.onInterestCancelled();
    }

    public void submit() {
        ((ShoppingInterestPresenter) presenter).submitInterests();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (OnInterestCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interests = new ArrayList<>();
        adapter = new InterestLeadActivity$InterestAdapter(getContext(), interests);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Injection has to come first because it is what assigns interestGrid.
        ButterKnife.inject(this, view);
        interestGrid.setAdapter(adapter);
        interestGrid.setOnItemClickListener(new InterestClickListener(this));
        super.onViewCreated(view, savedInstanceState);
    }
}
