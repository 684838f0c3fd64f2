/*
 * Shows and edits a delivery preference made of a merge or dispatch radio choice plus a default
 * checkbox. The injector binds the views, and user changes go straight into the presenter's data.
 * submitInterest asks the presenter to save it. Progress and save results are handed to the
 * hosting activity through OnInterestCallback.
 */
package com.tordelix.app.views.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.tordelix.app.mvp.MvpLceFragment;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.DeliveryInterest;
import com.tordelix.app.net.model.DeliveryInterest;

public class DeliveryInterestFragment extends MvpLceFragment<DeliveryInterest, DeliveryInterestPresenter$DeliveryInterestView, DeliveryInterestPresenter> implements DeliveryInterestPresenter$DeliveryInterestView{

    RadioButton mergeRadio;
    RadioButton dispatchRadio;
    CheckBox defaultCheck;

    private OnInterestCallback callback;

    /**
     * Only the button becoming checked sets the mode, so the other radio's uncheck event changes
     * nothing.
     */
    void onMergeChecked(boolean checked){
        if(checked){
            ((DeliveryInterestPresenter) presenter).changeDeliveryMode(DeliveryInterest.DeliveryMode.MERGE);
        }
    }

    void onDispatchChecked(boolean checked){
        if(checked){
            ((DeliveryInterestPresenter) presenter).changeDeliveryMode(DeliveryInterest.DeliveryMode.DISPATCH);
        }
    }

    /**
     * Every change writes through, with checked storing 1 and unchecked 0.
     */
    void onDefaultChanged(boolean checked){
        ((DeliveryInterestPresenter) presenter).changeDefaultInterest(checked);
    }

    @Override
    protected DeliveryInterestPresenter createPresenter() {
        return createDeliveryInterestPresenter();
    }

    protected DeliveryInterestPresenter createDeliveryInterestPresenter() {
        return new DeliveryInterestPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding comes before the base call so the fields are set before the base class's
        // onViewCreated runs.
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showData(DeliveryInterest interest) {
        // without a chosen mode, merged delivery is shown
        DeliveryInterest.DeliveryMode mode = interest.getDeliveryMode() != null ? interest.getDeliveryMode() : DeliveryInterest.DeliveryMode.MERGE;
        // setChecked fires the bound listener when the state changes, so showing data also writes
        // the mode back to the presenter.
        switch (mode){
            case MERGE:
                mergeRadio.setChecked(true);
                break;
            case DISPATCH:
                dispatchRadio.setChecked(true);
                break;
        }
        // Any positive value checks the box; for example, 1 checks it and 0 leaves it clear.
        defaultCheck.setChecked(interest.getDefaultDeliverInterest() > 0);
    }

    public void submitInterest() {
        ((DeliveryInterestPresenter) presenter).submitInterest();
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup contentContainer) {
        inflater.inflate(2130903148, contentContainer, true);
    }

    @Override
    public void onSaveSucceeded() {
        callback.onInterestCancelled();
    }

    @Override
    public void showProgress(String message, boolean btnVisible) {
        callback.onInterestSkipped();
    }

    @Override
    public void dismissProgress() {
        callback.dismissInterestProgress();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement OnInterestCallback, or this cast throws
        // ClassCastException.
        callback = (OnInterestCallback) activity;
    }
}
