/*
 * Loads sign statistics, sends sign and reminder requests, and can sign automatically once the
 * loaded statistics show today unsigned. Both kinds of request show progress first and go straight
 * to the application request queue with the default retry policy. Their callbacks then update data
 * and the view.
 */
package com.tordelix.app.views.account;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.event.SignStatusEvent;
import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.net.api.SignApi;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.SignStatistics;

import de.greenrobot.event.EventBus;

public class SignStatisticsPresenter extends MvpLcePresenter<SignStatisticsPresenter$SignStatisticsView, SignStatistics> {

    /**
     * Set from the launching intent and read only after statistics load.
     */
    private boolean autoSign = false;

    public SignStatisticsPresenter(boolean autoSign) {
        this.autoSign = autoSign;
    }

    private void sendRemindSetting(boolean remind) {
        getView().showProgress("", false);
        Request request = SignApi.setSignNotify(remind, new RemindCallback(this, remind));
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private void sendSignRequest() {
        getView().showProgress("", false);
        Request request = SignApi.sign(new SignCallback(this));
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onSuccess(SignStatistics data) {
        super.onSuccess(data);
        if(!isViewAttached()) {
            return;
        }

        EventBus.getDefault().post(new SignStatusEvent(data.isSignToday()));

        // Reads the stored data field. The check keeps the refresh that follows a successful sign
        // from signing again when the reloaded statistics report today as signed.
        if(autoSign && !this.data.isSignToday()) {
            sendSignRequest();
        }
    }

    @Override
    public void refresh() {
        Request request = SignApi.getSignStatistics(this);
        executeRequest(request);
    }

    public void setRemind(boolean remind) {
        // No request is sent before statistics have loaded or when the value is unchanged, which
        // keeps showData's setChecked from sending one.
        if(data != null && remind != data.isRemind()) {
            sendRemindSetting(remind);
        }
    }

    public void onSignClicked() {
        // With nothing loaded yet the sign is sent and the server decides; otherwise an
        // already-signed day only shows a message with zero reward.
        if(data == null || !data.isSignToday()) {
            sendSignRequest();
        } else {
            getView().showSignResult(true, getView().getContext().getString(R.string.message_alreadySign), 0, 0);
        }
    }

    public void retrySign() {
        sendSignRequest();
    }
}
