package com.tordelix.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.RankInfo;

import java.math.BigDecimal;

/**
 * Table of the rank rules: one row per rank with its name, the points it needs and its rebate,
 * under a header row. The user's current rank, when given, is highlighted.
 */
public class RankRuleView extends LinearLayout {

    private static final int COLOR_HEADER_BG = 0xfff5f5f5;
    private static final int COLOR_TEXT = 0xff666666;
    private static final int COLOR_CURRENT = 0xffd81b60;

    public RankRuleView(Context context) {
        this(context, null);
    }

    public RankRuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows the rules without marking a current rank.
     */
    public void setRules(RankInfo.RankRule[] rules) {
        setRankRules(rules, -1);
    }

    /**
     * @param rank id of the user's rank; its row is highlighted
     */
    public void setRankRules(RankInfo.RankRule[] rules, int rank) {
        removeAllViews();
        LinearLayout header = addRow(getContext().getString(R.string.rank_rule_title_rank),
                getContext().getString(R.string.rank_rule_title_point),
                getContext().getString(R.string.rank_rule_title_rebate),
                COLOR_TEXT);
        header.setBackgroundColor(COLOR_HEADER_BG);
        // Gson leaves the array null when the response has none.
        if (rules == null) {
            return;
        }
        for (RankInfo.RankRule rule : rules) {
            addRow(rule.getName(), plain(rule.getPoint()), plain(rule.getRebate()) + "%",
                    rule.getId() == rank ? COLOR_CURRENT : COLOR_TEXT);
        }
    }

    private LinearLayout addRow(String name, String point, String rebate, int textColor) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        row.setPadding(0, padding, 0, padding);
        row.addView(createCell(name, textColor), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(createCell(point, textColor), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(createCell(rebate, textColor), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView createCell(String text, int textColor) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        cell.setTextColor(textColor);
        cell.setText(text);
        return cell;
    }

    /**
     * The float's short decimal form without trailing zeros, so 200.0 shows as 200 and 0.5 as 0.5.
     */
    private static String plain(float value) {
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }
}
