/*
 * Builds a two-column table of text cells. The constructor adds a fixed header row, and each
 * addRow call appends a row of name and value cells beneath it. Cell padding is converted from dp
 * to pixels once in the constructor, before the header is added, because addCell reads it. Both
 * layout param objects are static and shared by every row and cell.
 */
package com.tordelix.app.views.developer;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.tordelix.app.R;

/**
 * 显示 Cookie 的表格
 */
public class CookieTableLayout extends TableLayout {
	private static final TableLayout.LayoutParams fullWidthParams = new TableLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	private static final TableRow.LayoutParams cellParams = new TableRow.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

	private int verticalPadding;
	private int horizontalPadding;

	public CookieTableLayout(Context context) {
		this(context, null);
	}

	public CookieTableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Column 1, the value column, takes whatever width is left after the name column.
		setColumnStretchable(1, true);
		// 4dp and 8dp become pixels for the current screen density, e.g. 8 and 16 at density 2.0;
		// the int cast drops any fraction.
		verticalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources()
						.getDisplayMetrics());
		horizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources()
						.getDisplayMetrics());
		addHeaderRow();
	}

	/**
	 * The header shares cell padding and text size with data rows but uses the title background
	 * drawable.
	 */
	private void addHeaderRow() {
		Context context = getContext();
		TableRow row = new TableRow(context);
		row.setGravity(Gravity.CENTER);
		row.setBaselineAligned(false);
		addCell(row, "Name");
		addCell(row, "Value");
		addView(row, fullWidthParams);
	}

	private void addCell(TableRow row, String title) {
		TextView view = new TextView(getContext());
		view.setBackgroundResource(R.drawable.bg_cookie_cell_title);
		view.setTextColor(getResources().getColor(R.color.txt_black));
		view.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
				verticalPadding);
		view.setTextSize(15.5f);
		view.setText(title);
		row.addView(view, cellParams);
	}

	/**
	 * Text selection needs API 11, so on older devices these cells show plain text.
	 */
	private void addSelectableCell(TableRow row, String value) {
		TextView view = new TextView(getContext());
		if (Build.VERSION.SDK_INT >= 11) {
			view.setTextIsSelectable(true);
		}
		view.setBackgroundResource(R.drawable.bg_cookie_cell);
		view.setTextColor(getResources().getColor(R.color.txt_black));
		view.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
				verticalPadding);
		view.setTextSize(15.5f);
		view.setText(value);
		row.addView(view, cellParams);
	}

	/**
	 * Rows are appended in call order after the header, so the table lists pairs in the order they
	 * are given.
	 */
	public void addRow(String key, String value) {
		TableRow row = new TableRow(getContext());
		row.setGravity(Gravity.CENTER);
		addSelectableCell(row, key);
		addSelectableCell(row, value);
		addView(row, fullWidthParams);
	}
}
