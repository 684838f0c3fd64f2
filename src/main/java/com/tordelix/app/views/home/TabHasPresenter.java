/*
 * Each refresh sends one getHaveCategories request through the inherited executeRequest; there is
 * no paging, filtering or stored state here.
 */
package com.tordelix.app.views.home;

import com.tordelix.app.mvp.MvpLcePresenter;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.api.JianHuoApi;
import com.tordelix.app.net.model.JHGoodsCategoryWrapper;

public class TabHasPresenter extends MvpLcePresenter<MvpLceView<JHGoodsCategoryWrapper>, JHGoodsCategoryWrapper> {

    @Override
    public void refresh() {
        executeRequest(JianHuoApi.getHaveCategories(this));
    }
}
