/*
 * Loads SupportInfo through a caching LCE presenter stored as "support_info.json". refresh sends
 * the cached version with the server request. onDataLoaded marks the server as having answered and
 * forwards the data only when its version is newer.
 */
package com.tordelix.app.views.about;

import com.tordelix.app.mvp.MvpLceCachePresenter;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.model.SupportInfo;

public class SettingSupportPresenter
        extends MvpLceCachePresenter<MvpLceView<SupportInfo>, SupportInfo> {

    public SettingSupportPresenter() {
        super("support_info.json", SupportInfo.class);
    }

    @Override
    public void onDataLoaded(SupportInfo data) {
        loadedFromServer = true;
        // With a cached version of 3, a reply of 3 is dropped and a reply of 4 is delivered; with
        // no cache the baseline is 0, so any version of 1 or more passes.
        int currentVersion = this.data != null ? this.data.getVersion() : 0;
        if (data.getVersion() > currentVersion) {
            super.onDataLoaded(data);
        }
    }

    @Override
    public void refresh() {
        executeRequest(AccountApi.fetchCommonQuestion(data != null ? data.getVersion() : 0, this));
    }

}
