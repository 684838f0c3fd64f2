/*
 * Binds the four view fields of RebateRuleActivity through ButterKnife. inject finds each view by
 * id in source, and findRequiredView fails when an id is absent. castView checks the view against
 * the field's type. reset sets all four fields back to null.
 */
package com.tordelix.app.views.rebate;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.ui.RankRuleView;

public class RebateRuleActivity$$ViewInjector<T extends RebateRuleActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.pointExplainContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llyPointExplains, "field 'llyPointExplains'"), R.id.llyPointExplains, "field 'llyPointExplains'");
        target.rebateExplainContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llyRebateExplains, "field 'llyRebateExplains'"), R.id.llyRebateExplains, "field 'llyRebateExplains'");
        target.rebateTimeView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvRebateTime, "field 'tvRebateTime'"), R.id.tvRebateTime, "field 'tvRebateTime'");
        target.rankRuleView = (RankRuleView) finder.castView((View) finder.findRequiredView(source, R.id.rankRuleView, "field 'rankRuleView'"), R.id.rankRuleView, "field 'rankRuleView'");
    }

    @Override public void reset(T target) {
        target.pointExplainContainer = null;
        target.rebateExplainContainer = null;
        target.rebateTimeView = null;
        target.rankRuleView = null;
    }
}
