/*
 * Embeds an editable delivery preference inside OrderResultActivity. newInstance packs a
 * DeliveryInterest into the arguments, newPresenter unpacks it, and showData reflects it on two
 * mode radios and a default checkbox. User changes go to DeliveryInterestPresenter, and the done
 * tap submits them. Progress and save success are not shown here but forwarded to the host through
 * OnInterestCallback, which onAttach obtains by casting the activity, so the host must implement
 * it.
 */
package com.tordelix.app.views.order;

import com.tordelix.app.views.account.DeliveryInterestPresenter$DeliveryInterestView;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceFragment;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.DeliveryInterest;
import com.tordelix.app.views.account.DeliveryInterestPresenter;
import com.tordelix.app.views.account.OnInterestCallback;

public class OrderResultDeliveryInterestFragment extends MvpLceFragment<DeliveryInterest, DeliveryInterestPresenter$DeliveryInterestView, DeliveryInterestPresenter> implements DeliveryInterestPresenter$DeliveryInterestView {

    /**
     * Set in onAttach. The progress and save forwards below dereference it, so they need the
     * fragment to be attached.
     */
    private OnInterestCallback callback;

    RadioButton deliveryMergeRadio;

    RadioButton deliveryDispatchRadio;

    CheckBox defaultCheckBox;


    public static OrderResultDeliveryInterestFragment newInstance(DeliveryInterest deliveryInterest) {
        OrderResultDeliveryInterestFragment fragment = new OrderResultDeliveryInterestFragment();
        Bundle bundle = new Bundle();
        // The key is spelled the same way in newPresenter, and the two must change together.
        bundle.putParcelable("extra.delivery_interst", deliveryInterest);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        // Passing true for attachToRoot adds the layout directly into the LCE parent.
        inflater.inflate(R.layout.fragment_order_result_delivery_interest, parent, true);
    }

    @Override
    public void showData(DeliveryInterest data) {
        showInterest((DeliveryInterest) data);
    }

    /**
     * Replaces the fragment's own progress UI with the host's spinner via onInterestSkipped. The
     * message and cancel flag are not used.
     */
    @Override
    public void showProgress(String message, boolean allowCancelOnTap) {
        callback.onInterestSkipped();
    }

    void onMergeChecked(boolean checked) {
        // Unchecking events are dropped, so only a radio becoming checked changes the mode.
        if (checked)
            ((DeliveryInterestPresenter) presenter).changeDeliveryMode(DeliveryInterest.DeliveryMode.MERGE);
    }

    void onDispatchChecked(boolean checked) {
        if (checked)
            ((DeliveryInterestPresenter) presenter).changeDeliveryMode(DeliveryInterest.DeliveryMode.DISPATCH);
    }

    void onDefaultChanged(boolean checked) {
        ((DeliveryInterestPresenter) presenter).changeDefaultInterest(checked);
    }

    public void onDoneClicked() {
        ((DeliveryInterestPresenter) presenter).submitInterest();
    }

    @Override
    public void dismissProgress() {
        // Pairs with showProgress to end the host's spinner.
        callback.dismissInterestProgress();
    }

    public void showInterest(DeliveryInterest interest) {
        // A null mode falls back to MERGE, so an interest with no mode shows the merge radio
        // checked. When setChecked changes state it fires the injected listeners, echoing the mode
        // back to the presenter.
        DeliveryInterest.DeliveryMode deliveryMode = interest.getDeliveryMode() != null ? interest.getDeliveryMode() : DeliveryInterest.DeliveryMode.MERGE;
        switch (deliveryMode) {
            case MERGE:
                deliveryMergeRadio.setChecked(true);
                break;
            case DISPATCH:
                deliveryDispatchRadio.setChecked(true);
                break;
        }
        // Any positive value counts as default. Zero or a negative value leaves the box unchecked,
        // and if that changes the state, false is echoed to changeDefaultInterest.
        defaultCheckBox.setChecked(interest.getDefaultDeliverInterest() > 0);
    }

    @Override
    public void onSaveSucceeded() {
        // Save success hands control back to the host, which hides this form's container.
        callback.onInterestCancelled();
    }

    protected DeliveryInterestPresenter newPresenter() {
        DeliveryInterest deliveryInterest = getArguments().getParcelable("extra.delivery_interst");
        return new DeliveryInterestPresenter(deliveryInterest);
    }

    @Override
    protected DeliveryInterestPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement OnInterestCallback.
        callback = (OnInterestCallback) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Injects before calling super, so the fields are set before the base class's view setup
        // runs.
        ButterKnife.inject(this, view);
        super.onViewCreated(view, savedInstanceState);
    }
}
