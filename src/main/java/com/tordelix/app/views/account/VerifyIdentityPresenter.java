/*
 * Drives an identity-verification screen. refresh loads the stored identity through the inherited
 * request flow, and a failed lookup becomes an empty identity passed to onSuccess. verifyIdentity
 * reads the name and ID number from the attached view, shows progress and queues a Volley request
 * with the default retry policy. Its callbacks update the view only if it is still attached.
 */
package com.tordelix.app.views.account;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Identity;

public class VerifyIdentityPresenter extends MvpLcePresenter<VerifyIdentityPresenter.VerifyIdentityView, Identity> {
    public interface VerifyIdentityView extends MvpLceView<Identity> {
        String getRealName();

        String getIdCard();

        void onVerifySuccess();
    }

    // A failed lookup still shows an empty identity form
    @Override
    public void onError(int code, String msg) {
        Identity identity = new Identity();
        identity.setRealName("");
        identity.setIdCard("");
        // Going through onSuccess reuses the normal success path, so the screen shows blank fields
        // rather than an error state.
        onSuccess(identity);
    }

    @Override
    public void refresh() {
        executeRequest(AccountApi.getIdentity(this));
    }

    public void verifyIdentity() {
        String realName = getView().getRealName();
        String idCard = getView().getIdCard();
        // Progress is shown before the request is queued, and each of the three callbacks below
        // dismisses it.
        getView().showProgress("", false);
        Request request = AccountApi.verifyIdentity(realName, idCard, new RequestCallback<EmptyResult>() {
            @Override
            public void onError(int code, String msg) {
                // The response can arrive after the view has detached, so all UI work is skipped
                // in that case.
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(msg);
                }
            }

            @Override
            public void onSuccess(EmptyResult model) {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().onVerifySuccess();
                }
            }

            @Override
            public void onUnknownError() {
                if (isViewAttached()) {
                    getView().dismissProgress();
                    getView().showMessage(getView().getContext().getString(R.string.msg_data_error));
                }
            }
        });
        // The retry policy must be set before the request is queued for it to apply.
        request.setRetryPolicy(VolleyHelp.defaultRetryPolicy);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }
}
