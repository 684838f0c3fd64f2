/*
 * Declares wallet calls: loading the wallet overview, setting a pay password with its
 * confirmation, and sending a wallet code along with the page it was requested from.
 */
package com.tordelix.app.models;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.WalletOverview;

public interface WalletInteractor extends BaseInteractor {

    void loadWalletOverview(RequestCallback<WalletOverview> callback);

    void setPayPassword(String paypwd, String paypwdConfirm, RequestCallback<EmptyResult> callback);

    void sendWalletCode(String pageFrom, RequestCallback<EmptyResult> callback);

}
