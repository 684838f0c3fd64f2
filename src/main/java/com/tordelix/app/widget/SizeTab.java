/*
 * Draws product sizes as a table, with a header row of attribute names taken from the first size
 * and then one value row per size whose attribute count fits. Column 0 of the header holds a title
 * string, and column 0 of each value row holds the size's mark in the primary color. setSizes
 * rebuilds the whole table on each call, and all columns stretch and shrink to share the width.
 */
package com.tordelix.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.GoodsDetail.Size;

public class SizeTab extends TableLayout {

    public SizeTab(Context context) {
        this(context, null);
    }
    
    public SizeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretching and shrinking every column makes the cells split the table width instead of
        // sizing to their text.
        setStretchAllColumns(true);
        setShrinkAllColumns(true);
        setBaselineAligned(false);
    }

    private void addNameRow(Size size) {
        Context context = getContext();
        int columnCount = size.getSizeAttrs().length + 1; // extra column for the title
        TableRow row = new TableRow(context);
        row.setGravity(Gravity.CENTER);
        row.setBaselineAligned(false);
        for (int colIndex = 0; colIndex < columnCount; colIndex++) {
            TextView cell = new TextView(context);
            // The dimension is read as pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
            // second time.
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.text_size_caption));
            cell.setBackgroundResource(R.drawable.bg_table_corner_top);
            cell.setTextColor(Color.parseColor("#7e7e7e"));
            if (colIndex == 0) {
                cell.setText(R.string.size_title);
            } else {
                // Attribute i of the size fills column i + 1, and a null name shows as an empty
                // cell.
                String name = size.getSizeAttrs()[colIndex - 1].getName();
                if (name == null) {
                    name = "";
                }
                cell.setText(name);
            }
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT);
            cell.setGravity(Gravity.CENTER);
            row.addView(cell, params);
        }
        addView(row, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds one row for a size, with its mark first and then each attribute value in order, so
     * the cell count follows this size's own attributes.
     */
    private void addValueRow(Size size) {
        Context context = getContext();
        int columnCount = size.getSizeAttrs().length + 1; // extra column for the mark

        TableRow row = new TableRow(context);
        row.setGravity(Gravity.CENTER);
        row.setBaselineAligned(false);
        for (int colIndex = 0; colIndex < columnCount; colIndex++) {
            TextView cell = new TextView(context);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.text_size_caption));
            cell.setBackgroundResource(R.drawable.bg_table_corner_bottom);
            cell.setTextColor(Color.parseColor("#7e7e7e"));
            if (colIndex == 0) {
                String mark = size.getMark() != null ? size.getMark() : "";
                SpannableString str = new SpannableString(mark);
                // The span covers the whole mark; for an empty mark it covers zero characters.
                str.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.primary)), 0,
                        mark.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                cell.setText(str);
            } else {
                String value = size.getSizeAttrs()[colIndex - 1].getValue();
                if (value == null) {
                    value = "";
                }
                cell.setText(value);
            }
            TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT);
            cell.setGravity(Gravity.CENTER);
            row.addView(cell, params);
        }
        addView(row, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Old rows are cleared first. Example: a first size with 3 attributes gives a 4-column header;
     * a size with 2 attributes then gets a 3-cell row, and one with 4 is skipped. The first size
     * also gets its own value row because the loop starts at index 0. Null or empty input leaves
     * the table empty.
     */
    public void setSizes(Size[] sizes) {
        removeAllViews();
        if (sizes != null && sizes.length > 0){
            addNameRow(sizes[0]);
            int columnCount = sizes[0].getSizeAttrs().length;
            for (Size size : sizes) {
                if(size.getSizeAttrs().length <= columnCount){
                    addValueRow(size);
                }
            }
        }
    }
}
