/*
 * Fetches the rebate rule with RebateApi, and MvpLceCachePresenter keeps the result in a named
 * JSON cache deserialized as RebateRule.
 */
package com.tordelix.app.views.rebate;

import com.tordelix.app.mvp.MvpLceCachePresenter;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.net.api.RebateApi;
import com.tordelix.app.net.model.RebateRule;

public class RebateRulePresenter extends MvpLceCachePresenter<MvpLceView<RebateRule>, RebateRule> {

    public RebateRulePresenter() {
        // cache file name and class type
        super("rebate_rule.json", RebateRule.class);
    }

    @Override
    public void refresh() {
        executeRequest(RebateApi.getRebateRule(this));
    }
}
