/*
 * Shows a sort-and-filter bar for a goods list, made of an in-stock checkbox, three sort labels
 * and a size filter label, and reads their combined state out as a GoodsSort. Every user change
 * (checkbox toggle, label status change, size pick) ends in notifySortChanged. That method builds
 * a fresh snapshot through getGoodsSort and hands it to the single registered listener. reset and
 * setGoodsSort change the widgets while notifyEnabled is false, so programmatic updates raise no
 * callback. onStatusChanged clears the other sort labels whenever one of them changes.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.tordelix.app.R;
import com.tordelix.app.net.api.ActivityDetailApi.GoodsSort;
import com.tordelix.app.widget.StatusLabel;

import java.util.List;

public class GoodsSortBar extends FrameLayout implements StatusLabel.OnStatusChangedListener {

    /**
     * Backs GoodsSort.filterHasStock; toggling it notifies the listener immediately.
     */
    private CheckBox checkBox;

    /**
     * Package-private so the anonymous sizes listener can update its text and icon.
     */
    SizeFilterLabel sizeFilterLabel;
    private StatusLabel firstLabel;
    private StatusLabel secondLabel;
    private StatusLabel thirdLabel;

    /**
     * Shown only while the bar is disabled; see setEnabled.
     */
    private FrameLayout disabledOverlay;

    // Suppresses sort change callbacks while the bar is updated programmatically.
    private boolean notifyEnabled = true;

    public GoodsSortBar(Context context) {
        this(context, null);
    }

    public GoodsSortBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes this FrameLayout the parent, so the findViewById
        // calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.container_goods_sort_bar, this, true);
        checkBox = (CheckBox) findViewById(R.id.cb_filter_has_stock);
        firstLabel = (StatusLabel) findViewById(R.id.tv_first_level);
        secondLabel = (StatusLabel) findViewById(R.id.tv_second_level);
        thirdLabel = (StatusLabel) findViewById(R.id.tv_third_level);

        sizeFilterLabel = (SizeFilterLabel) findViewById(R.id.tv_size_filter);
        disabledOverlay = (FrameLayout) findViewById(R.id.fl_container_disabled_overlay);


        // All three labels share this bar as their listener; onStatusChanged tells them apart by
        // view id.
        firstLabel.setOnStatusChangedListener(this);
        secondLabel.setOnStatusChangedListener(this);
        thirdLabel.setOnStatusChangedListener(this);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notifySortChanged();
            }
        });

        // Rebuilds the label caption from the chosen sizes before notifying, so the text and icon
        // match the state that getGoodsSort will report.
        sizeFilterLabel.setOnSizesChangedListener(new SizeFilterWindow.OnSizesChangedListener() {
            @Override
            public void onSizesChanged(List<String> sizeList) {
                StringBuilder sizesText = new StringBuilder(sizeFilterLabel.getResources().getString(R.string.filter_by_size));
                // With no sizes chosen the caption is just the base string and the icon switches
                // to the disabled drawable. For sizes S and M it reads "<filter_by_size> ( S、M )".
                if (sizeList.size() > 0) {
                    sizesText.append(" ( ");
                    for (int i = 0; i < sizeList.size(); i++) {
                        sizesText.append(sizeList.get(i));
                        if (i < sizeList.size() - 1) {
                            // The separator goes between items only, never after the last one.
                            sizesText.append("、");
                        }
                    }
                    sizesText.append(" )");
                    sizeFilterLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_by_size, 0, 0, 0);
                } else {
                    sizeFilterLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_filter_by_size_disable, 0, 0, 0);
                }
                sizeFilterLabel.setText(sizesText);
                notifySortChanged();
            }
        });

    }

    /**
     * Maps a stored sort direction to the label's display status; any constant other than NONE,
     * DESC or ASC falls back to NONE. A null sort throws NullPointerException in the switch.
     */
    private static StatusLabel.Status toStatus(GoodsSort.Sort sort) {
        switch (sort) {
            case NONE:
                return StatusLabel.Status.NONE;
            case DESC:
                return StatusLabel.Status.DESC;
            case ASC:
                return StatusLabel.Status.ASC;
            default:
                return StatusLabel.Status.NONE;
        }
    }


    // Guards against re-entry when resetting the other labels fires their listeners.
    private boolean handlingStatusChange = false;

    @Override
    public void onStatusChanged(StatusLabel label, StatusLabel.Status status) {

        if (handlingStatusChange) {
            return;
        }
        // Set before touching the other labels, because resetting them can call back into this
        // method; the flag makes those nested calls return at once.
        handlingStatusChange = true;
        // A change to the first label clears the other two. A change to the third sets the first
        // to NONE and resets the second.
        switch (label.getId()) {
            case R.id.tv_first_level:
                secondLabel.reset();
                thirdLabel.reset();
                break;
            case R.id.tv_second_level:
                // The second label resets the first only when it was itself cleared to NONE;
                // otherwise it forces the first to NONE through setStatus. In both cases it resets
                // the third.
                if (status == StatusLabel.Status.NONE) {
                    firstLabel.reset();
                } else {
                    firstLabel.setStatus(StatusLabel.Status.NONE);
                }
                thirdLabel.reset();
                break;
            case R.id.tv_third_level:
                firstLabel.setStatus(StatusLabel.Status.NONE);
                secondLabel.reset();
                break;
        }

        // Runs once, after all the other labels have been adjusted, so the listener sees the final
        // combined state and not the intermediate ones.
        notifySortChanged();
        handlingStatusChange = false;
    }

    /**
     * Does nothing while notifyEnabled is false or no listener is set. Otherwise it builds a new
     * GoodsSort on each call.
     */
    final void notifySortChanged() {
        if (notifyEnabled && sortChangedListener != null) {
            GoodsSort goodsSort = getGoodsSort();
            sortChangedListener.onSortChanged(goodsSort);
        }
    }

    /**
     * Clears the checkbox, all three labels and the chosen sizes without emitting any sort change.
     * The size list is replaced with an empty array.
     */
    public void reset() {
        notifyEnabled = false;
        checkBox.setChecked(false);
        firstLabel.reset();
        secondLabel.reset();
        thirdLabel.reset();
        setAllSizes(new String[]{});
        notifyEnabled = true;
    }


    /**
     * Builds a new object from the current widget state: the first label gives hotSort, the second
     * priceSort and the third discountSort. Any label status other than DESC or ASC maps to NONE.
     */
    public GoodsSort getGoodsSort() {
        GoodsSort goodsSort = new GoodsSort();
        goodsSort.filterHasStock = checkBox.isChecked();

        switch (firstLabel.getStatus()) {
            case DESC:
                goodsSort.hotSort = GoodsSort.Sort.DESC;
                break;
            case ASC:
                goodsSort.hotSort = GoodsSort.Sort.ASC;
                break;
            default:
                goodsSort.hotSort = GoodsSort.Sort.NONE;
                break;
        }

        switch (secondLabel.getStatus()) {
            case DESC:
                goodsSort.priceSort = GoodsSort.Sort.DESC;
                break;
            case ASC:
                goodsSort.priceSort = GoodsSort.Sort.ASC;
                break;
            default:
                goodsSort.priceSort = GoodsSort.Sort.NONE;
                break;
        }

        switch (thirdLabel.getStatus()) {
            case DESC:
                goodsSort.discountSort = GoodsSort.Sort.DESC;
                break;
            case ASC:
                goodsSort.discountSort = GoodsSort.Sort.ASC;
                break;
            default:
                goodsSort.discountSort = GoodsSort.Sort.NONE;
                break;
        }
        goodsSort.filterSizes = sizeFilterLabel.getFilteredSizes();

        return goodsSort;
    }

    public void setAllSizes(String[] allSizes) {
        sizeFilterLabel.setAllSizes(allSizes);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // INVISIBLE rather than GONE, so the overlay keeps its place in the layout while hidden.
        disabledOverlay.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * Applies a saved sort to the widgets without notifying the listener. goodsSort and its
     * filterSizes list must be non-null, because size() is called on the list.
     */
    public void setGoodsSort(GoodsSort goodsSort) {
        notifyEnabled = false;

        checkBox.setChecked(goodsSort.filterHasStock);
        firstLabel.setStatus(toStatus(goodsSort.hotSort));
        secondLabel.setStatus(toStatus(goodsSort.priceSort));
        thirdLabel.setStatus(toStatus(goodsSort.discountSort));

        // The list is copied into an array of exactly its size, because setFilteredSizes takes a
        // String array.
        String[] sizeStrs = new String[goodsSort.filterSizes.size()];
        goodsSort.filterSizes.toArray(sizeStrs);
        sizeFilterLabel.setFilteredSizes(sizeStrs);

        notifyEnabled = true;
    }

    public void setOnSortChangedListener(OnSortChangedListener sortChangedListener) {
        this.sortChangedListener = sortChangedListener;
    }

    /**
     * Only one listener is kept; setting a new one replaces the old.
     */
    private OnSortChangedListener sortChangedListener;

    public interface OnSortChangedListener {
        public void onSortChanged(GoodsSort goodsSort);
    }

}
