/*
 * Shows the rebate rules screen. ButterKnife fills the four view fields in onCreate, and
 * RebateRulePresenter delivers a RebateRule through showData. showRule then rebuilds the point and
 * rebate explanation lists as plain TextViews, sets the rebate time text and passes the rank rules
 * and rank to rankRuleView.
 */
package com.tordelix.app.views.rebate;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.RebateRule;
import com.tordelix.app.ui.RankRuleView;

public class RebateRuleActivity extends MvpLceActivity<RebateRule, MvpLceView<RebateRule>, RebateRulePresenter> implements MvpLceView<RebateRule> {
    LinearLayout pointExplainContainer;
    LinearLayout rebateExplainContainer;
    TextView rebateTimeView;
    RankRuleView rankRuleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rebate_rule);
        // Must follow setContentView, because the injector looks the views up in the layout that
        // was just set.
        ButterKnife.inject(this);

        setTitleBadge(R.drawable.rebate_rule_icon, R.drawable.title_bar_background);
        setTitle(R.string.title_rebate_rule_activity);
    }

    @Override
    public void showContent() {
        // Overridden to hide loading and the error view and show the content container, using the
        // base class's fields.
        hideLoading();
        netErrorView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    public void showRule(RebateRule rebateRule) {
        // Clearing first keeps a second delivery from appending to the explanations already shown.
        pointExplainContainer.removeAllViews();

        // A null array leaves the section empty, while the time and rank views below are still
        // updated.
        if(rebateRule.getPointExplains() != null) {
            for(int i = 0 ; i < rebateRule.getPointExplains().length; i++) {
                String explain = rebateRule.getPointExplains()[i];

                TextView view = new TextView(this);
                // The dimension is read in pixels, so the size is applied with the pixel unit to
                // avoid scaling it twice.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_normal));
                // The first line uses the primary colour as a heading, and the rest use the
                // secondary colour. Three explanations give one primary line and two secondary
                // lines, each with an 8dp top margin.
                if(i == 0) {
                    view.setTextColor(getResources().getColor(R.color.primary_text_default));
                } else {
                    view.setTextColor(getResources().getColor(R.color.secondary_text_default));
                }
                view.setText(explain);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

                pointExplainContainer.addView(view, params);
            }
        }

        rebateExplainContainer.removeAllViews();
        // Built the same way as the point explanations: the first line uses the primary colour and
        // each line gets an 8dp top margin.
        if(rebateRule.getRebateExplains() != null) {
            for (int i = 0; i < rebateRule.getRebateExplains().length; i++) {
                String explain = rebateRule.getRebateExplains()[i];

                TextView view = new TextView(this);
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_normal));
                if(i == 0) {
                    view.setTextColor(getResources().getColor(R.color.primary_text_default));
                } else {
                    view.setTextColor(getResources().getColor(R.color.secondary_text_default));
                }
                view.setText(explain);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                rebateExplainContainer.addView(view, params);
            }
        }

        rebateTimeView.setText(rebateRule.getRebateTime());
        rankRuleView.setRankRules(rebateRule.getRankRules(), rebateRule.getRank());
    }

    @Override
    public void showData(RebateRule data) {
        showRule((RebateRule) data);
    }

    @Override
    protected RebateRulePresenter createPresenter() {
        return createRulePresenter();
    }

    protected RebateRulePresenter createRulePresenter() {
        return new RebateRulePresenter();
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }
}
