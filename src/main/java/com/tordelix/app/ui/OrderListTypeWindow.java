/*
 * Shows a popup list of every OrderListType value beneath an anchor view, highlighting the
 * currently selected type. A tap on a row records its position in the adapter, redraws the list,
 * closes the popup and reports the matching enum value to the listener. A tap on the content view
 * outside the list also closes it. The adapter's rows follow the order of the enum's values(), so
 * a row position and a type index are the same number.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.views.order.OrderListActivity$OrderListType;

public class OrderListTypeWindow {

    public OrderListTypeWindow(View anchor, OrderListActivity$OrderListType selectedType) {
        this.context = anchor.getContext();
        this.anchorView = anchor;
        this.popupWindow = new PopupWindow(this.anchorView);
        // Inflated without a parent, so the popup's own size settings in show() govern its layout.
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.container_order_type_selector, null);

        this.popupWindow.setContentView(this.contentView);
        this.listView = (ListView) this.contentView.findViewById(R.id.lv_order_type);
        this.typeAdapter = new OrderTypeAdapter(this.context);
        this.typeAdapter.setSelectedType(selectedType);
        this.listView.setAdapter(typeAdapter);
        this.listView.setOnItemClickListener((new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before the dismiss call and the listener call, so
                // getSelectedType already returns the newly tapped type.
                typeAdapter.setSelectedPosition(position);
                typeAdapter.notifyDataSetChanged();
                dismiss();
                if (typeChangedListener != null) {
                    typeChangedListener.onOrderTypeChanged(typeAdapter.getSelectedType());
                }
            }
        }));

        this.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A focusable, outside-touchable popup lets a touch outside it close the window and route
        // back-key handling to it.
        this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
    }


    /**
     * Calling show() while the popup is already visible does nothing.
     */
    public void show() {
        if (!this.popupWindow.isShowing()) {
            // A transparent background is installed only when none is set; the popup needs a
            // background for outside touches to dismiss it.
            if (this.popupWindow.getBackground() == null) {
                this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            }
            this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            int[] location = new int[2];
            this.anchorView.getLocationOnScreen(location);
            // The popup is centred horizontally at the top, with its y offset set to the anchor's
            // bottom edge on screen. An anchor at y 100 with height 48 places the popup at y 148.
            Rect anchorRect = new Rect(location[0], location[1], location[0] + this.anchorView.getWidth(), location[1] + this.anchorView.getHeight());
            this.popupWindow.showAtLocation(this.anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, anchorRect.bottom);
            this.popupWindow.setAnimationStyle(R.style.order_type_popup_window_animation);
            // The animation style is set after showing, and update() applies it to the window that
            // is already on screen.
            this.popupWindow.update();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.popupWindow.setOnDismissListener(listener);
    }

    public void setOnOrderTypeChangedListener(OnOrderTypeChangedListener listener) {
        this.typeChangedListener = listener;
    }

    public void dismiss() {
        this.popupWindow.dismiss();
    }

    /**
     * Maps each row to one OrderListType value in values() order and colours the selected row
     * differently from the rest.
     */
    private static final class OrderTypeAdapter extends BaseAdapter {

        public OrderTypeAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Returns null while no row is selected (position -1) or if a stored position falls
         * outside the enum's range.
         */
        public OrderListActivity$OrderListType getSelectedType() {
            OrderListActivity$OrderListType[] orderTypes = OrderListActivity$OrderListType.values();
            if (this.selectedPosition >= 0 && this.selectedPosition < orderTypes.length) {
                return orderTypes[this.selectedPosition];
            } else {
                return null;
            }
        }

        /**
         * Indexes values() directly, so a position outside the enum throws
         * ArrayIndexOutOfBoundsException.
         */
        public OrderListActivity$OrderListType getType(int position) {
            OrderListActivity$OrderListType[] orderTypes = OrderListActivity$OrderListType.values();
            return orderTypes[position];
        }

        /**
         * Leaves the previous position unchanged when nothing matches; a null type never matches,
         * because equals is called on the enum constants.
         */
        public void setSelectedType(OrderListActivity$OrderListType selectedType) {
            OrderListActivity$OrderListType[] orderTypes = OrderListActivity$OrderListType.values();
            for (int i = 0; i < orderTypes.length; i++) {
                if (orderTypes[i].equals(selectedType)) {
                    this.selectedPosition = i;
                    break;
                }
            }
        }


        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        @Override
        public int getCount() {
            return OrderListActivity$OrderListType.values().length;
        }

        @Override
        public Object getItem(int position) {
            return this.getType(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            // Reuses recycled rows through the ViewHolder tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_order_simple_line, parent, false);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final OrderListActivity$OrderListType orderListType = getType(position);
            holder.titleText.setText(orderListType.titleResId);
            // Every branch sets both the colour and the background, so a recycled row never keeps
            // the highlight of its earlier position.
            if (position == this.selectedPosition) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.common_greyish_brown));
                convertView.setBackgroundResource(R.drawable.round_led_bottom);
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.common_dark_grey));
                convertView.setBackgroundResource(R.drawable.round_dark_white_bottom);
            }
            return convertView;
        }

        private Context context;
        private LayoutInflater inflater;
        /**
         * -1 means no row is selected.
         */
        private int selectedPosition = -1;

        static final class ViewHolder {
            public TextView titleText;
        }
    }

    private Context context;
    private View anchorView;
    private View contentView;
    private PopupWindow popupWindow;
    private ListView listView;
    /**
     * Package-private so the anonymous click listener in the constructor can reach both fields.
     */
    OrderTypeAdapter typeAdapter;
    OnOrderTypeChangedListener typeChangedListener;

    public interface OnOrderTypeChangedListener {
        void onOrderTypeChanged(OrderListActivity$OrderListType orderListType);
    }
}
