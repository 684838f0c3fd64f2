/*
 * Shows the user's rank screen: avatar, name, points, a point explanation, ways to earn points,
 * the rule list, and a progress strip with one cell per rule. RankPresenter supplies the name and
 * avatar through setName and setAvatar, and the loaded RankInfo through showData. showData fills
 * the texts and rebuilds the strip. onCreate binds the view fields right after setContentView, and
 * the setters and showData all write to those fields.
 */
package com.tordelix.app.views.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.net.model.RankInfo;
import com.tordelix.app.ui.RankRuleView;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.widget.IndicatorProgress;

import java.math.BigDecimal;

public class RankActivity extends MvpLceActivity<RankInfo, RankPresenter$RankView, RankPresenter>
        implements RankPresenter$RankView {
    ImageView avatarView;
    TextView nameView;

    TextView pointsView;
    TextView pointExplainView;
    TextView pointWayView;
    RankRuleView rankRuleView;

    IndicatorProgress rankProgress;

    /**
     * Shared by all instances. The same placeholder covers empty URLs, load failures and loading,
     * and this matters because the presenter passes "" as the avatar when no user info exists.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(2130837761)
            .showImageOnFail(2130837761)
            .showImageOnLoading(2130837761)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    /**
     * Clears the strip first so repeated calls do not stack cells. Each rule gets an equal-width
     * cell (width 0, weight 1), and only the cell whose rule id equals rank shows its name;
     * progress is that cell's index. For example, ids 10, 20 and 30 with rank 20 give three cells,
     * the middle one labelled, and progress 1. If no id matches, progress stays 0.
     */
    private void updateRankProgress(RankInfo.RankRule[] rules, int rank) {
        rankProgress.removeAllViews();
        rankProgress.setMode(IndicatorProgress.MODE);
        int progress = 0;
        for (int i = 0; i < rules.length; ++i) {
            RankInfo.RankRule rule = rules[i];
            LinearLayout view = (LinearLayout) getLayoutInflater()
                    .inflate(2130903293, rankProgress, false);
            TextView rankView = (TextView) view.findViewById(R.id.tv_rank_name);
            if (rank == rule.getId()) {
                rankView.setText(rule.getName());
                rankView.setVisibility(View.VISIBLE);
                progress = i;
            } else {
                rankView.setVisibility(View.INVISIBLE);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            rankProgress.addView(view, lp);
        }
        rankProgress.setProgress(progress);
    }

    @Override
    public void showData(RankInfo rankInfo) {
        // The plain points text is set first and replaced only when the current rank has a
        // following rule.
        float points = rankInfo.getPoint();
        pointsView.setText(getString(2131100096, points));
        for (int i = 0; i < rankInfo.getRankRules().length; ++i) {
            RankInfo.RankRule rule = rankInfo.getRankRules()[i];
            // The last rule has no successor, so at the top rank, or when no rule id matches, the
            // plain text stays. The points still needed are the next rule's points minus the
            // current points; a next rule at 500 with 380 points gives 120.
            if (rankInfo.getRank() == rule.getId()
                    && i < rankInfo.getRankRules().length - 1) {
                RankInfo.RankRule nextRule = rankInfo.getRankRules()[i + 1];
                float needPoints = nextRule.getPoint() - points;
                // Passing the float through String.valueOf before BigDecimal keeps its short
                // decimal form. For example, 0.1f becomes 0.1 rather than the longer binary
                // expansion that converting the float directly would give.
                String text = getString(2131100097,
                        PriceUtils.formatPrice(new BigDecimal(String.valueOf(points)).doubleValue()),
                        PriceUtils.formatPrice(new BigDecimal(String.valueOf(needPoints)).doubleValue()),
                        nextRule.getName());
                pointsView.setText(text);
                break;
            }
        }
        updateRankProgress(rankInfo.getRankRules(), rankInfo.getRank());
        pointExplainView.setText(rankInfo.getPointExplain());
        pointWayView.setText(rankInfo.getPointWay());
        rankRuleView.setRules(rankInfo.getRankRules());
    }

    @Override
    protected RankPresenter createPresenter() {
        return new RankPresenter();
    }

    @Override
    public void setName(String name) {
        nameView.setText(name);
    }

    @Override
    public void setAvatar(String url) {
        ImageLoader.getInstance().displayImage(url, avatarView, displayOptions);
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903095);
        ButterKnife.inject(this);
        setTitle(2131100093);
        setTitleBadge(2130837777, 2130837566);
    }
}
