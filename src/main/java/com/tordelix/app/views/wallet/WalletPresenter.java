/*
 * Loads the wallet overview and answers questions about its verified phone. refresh requests the
 * overview through WalletApi. isPhoneVerified and getPhone read the inherited data, so they depend
 * on an overview having been loaded first.
 */
package com.tordelix.app.views.wallet;

import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.api.WalletApi;
import com.tordelix.app.net.model.WalletOverview;
import com.tordelix.app.util.LoginUtils;

public class WalletPresenter extends MvpLcePresenter<MvpLceView<WalletOverview>, WalletOverview> {

    @Override
    public void refresh() {
        executeRequest(WalletApi.fetchWalletOverview(this));
    }

    public boolean isPhoneVerified() {
        return LoginUtils.isValidPhone(data.getVerifiedPhone());
    }

    public String getPhone() {
        return data.getVerifiedPhone();
    }
}
