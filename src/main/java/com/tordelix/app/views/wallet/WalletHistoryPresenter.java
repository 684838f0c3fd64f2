/*
 * Loads the wallet history for its view. refresh builds the history request by passing this
 * presenter to WalletApi and runs it through the inherited executeRequest.
 */
package com.tordelix.app.views.wallet;

import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.api.WalletApi;
import com.tordelix.app.net.model.WalletHistory;

public class WalletHistoryPresenter extends MvpLcePresenter<MvpLceView<WalletHistory[]>, WalletHistory[]> {

    @Override
    public void refresh() {
        executeRequest(WalletApi.fetchWalletHistory(this));
    }
}
