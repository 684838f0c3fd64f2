/*
 * Each refresh sends one getWantCategories request through the inherited executeRequest, with no
 * paging, filters or stored state.
 */
package com.tordelix.app.views.home;

import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.api.JianHuoApi;
import com.tordelix.app.net.model.JHGoodsCategoryWrapper;

public class TabWantPresenter extends MvpLcePresenter<MvpLceView<JHGoodsCategoryWrapper>, JHGoodsCategoryWrapper> {

    @Override
    public void refresh() {
        executeRequest(JianHuoApi.getWantCategories(this));
    }
}
