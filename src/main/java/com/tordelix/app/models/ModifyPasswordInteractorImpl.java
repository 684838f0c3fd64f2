/*
 * Sends the password change through the shared application queue under the fixed tag
 * "modify_password", and reads configuration through ConfigHelp using the Context given at
 * construction.
 */
package com.tordelix.app.models;

import android.content.Context;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.util.ConfigHelp;

public class ModifyPasswordInteractorImpl implements ModifyPasswordInteractor {

    /**
     * Used only for ConfigHelp.getInstance in getConfigValue; no network call needs it.
     */
    private Context context;

    public ModifyPasswordInteractorImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void modifyPassword(String currentPassword, String newPassword, RequestCallback<EmptyResult> callback) {
        // Cancelling first lets a repeated submit supersede the pending one; cancelRequests clears
        // this same tag.
        TordeLixApplication.getInstance().cancelAll("modify_password");
        Request req = AccountApi.modifyPassword(currentPassword, newPassword, callback);
        req.setRetryPolicy(TordeLixApplication.getRetryPolicy());
        TordeLixApplication.getInstance().addToRequestQueue(req, "modify_password");
    }

    @Override
    public void cancelRequests() {
        TordeLixApplication.getInstance().cancelAll("modify_password");
    }

    @Override
    public String getConfigValue() {
        // ConfigHelp is looked up on each call with the stored context, not cached here.
        return ConfigHelp.getInstance(context).getConfig();
    }
}
