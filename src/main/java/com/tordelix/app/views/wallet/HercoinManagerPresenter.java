/*
 * Presenter for the coin screen: refresh builds a HercoinApi request with the presenter itself as
 * its argument and runs it through MvpLcePresenter's executeRequest.
 */
package com.tordelix.app.views.wallet;

import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.api.HercoinApi;
import com.tordelix.app.net.model.HercoinManager;

public class HercoinManagerPresenter extends MvpLcePresenter<MvpLceView<HercoinManager>, HercoinManager>
{
    @Override
    public void refresh() {
        this.executeRequest(HercoinApi.getHercoinManage(this));
    }
}
