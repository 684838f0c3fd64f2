/*
 * Loads the user's rank for RankActivity through MvpLceCachePresenter, built with the file name
 * "rank_info.json" and RankInfo as the type. refresh builds a getUserRank request and hands it to
 * executeRequest. onStart also fills in the name and avatar from locally held data.
 */
package com.tordelix.app.views.account;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.mvp.MvpLceCachePresenter;
import com.tordelix.app.net.api.AccountApi;
import com.tordelix.app.net.model.RankInfo;
import com.tordelix.app.net.model.UserInfo;
import com.tordelix.app.util.ConfigHelp;

public class RankPresenter extends MvpLceCachePresenter<RankPresenter$RankView, RankInfo> {
    public RankPresenter() {
        super("rank_info.json", RankInfo.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The name starts from the value stored in ConfigHelp. The avatar falls back to an empty
        // string when no user info exists, so RankActivity's options show the placeholder image.
        String name = ConfigHelp.getInstance(getView().getContext()).getString();
        getView().setName(name);
        UserInfo info = TordeLixApplication.getInstance().getUserInfo();
        String avatar = info != null ? info.getAvatar() : "";
        getView().setAvatar(avatar);

        // The nickname from the user info takes precedence over the stored name
        if (info != null && !TextUtils.isEmpty(info.getNickName())) {
            getView().setName(info.getNickName());
        }
    }

    @Override
    public void refresh() {
        Request request = AccountApi.getUserRank(this);
        executeRequest(request);
    }
}
