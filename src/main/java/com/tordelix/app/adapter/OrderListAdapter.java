/*
 * Binds orders to list rows, reusing row views through a view holder. Each row shows the first
 * goods' image, a title, order details, an unpaid-time countdown and action buttons. One external
 * click listener serves the card and all buttons and tells them apart by tags. Each button carries
 * its type name, and the row position is the card's plain tag and the buttons' R.id.position tag.
 * setOnClickListener must run before rows are inflated, because the listener is attached only
 * then.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.util.EndTimeUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	private List<OrderList.Order> orders;
	private LayoutInflater inflater;

	private Context context;
	private int imageSize;
	private View.OnClickListener clickListener;

	public OrderListAdapter(Context context, List<OrderList.Order> orders) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);

		this.orders = orders;

		imageSize = context.getResources().getDimensionPixelSize(R.dimen.order_list_image_size);

	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public OrderList.Order getOrder(int position) {
		return orders.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderListAdapter$ViewHolder holder;
		// Any non-null convertView is reused, and its tag must be a holder created below.
		if (convertView != null) {
			holder = (OrderListAdapter$ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.order_list_item, parent, false);
			holder = new OrderListAdapter$ViewHolder();
			holder.card = convertView.findViewById(R.id.order_card);
			holder.image = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.name);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.orderNo = (TextView) convertView.findViewById(R.id.order_no);
			holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
			holder.signTime = (TextView) convertView.findViewById(R.id.sign_time);
			holder.signTimeRow = convertView.findViewById(R.id.sign_time_row);
			holder.totalPay = (TextView) convertView.findViewById(R.id.total_pay);
			holder.buttonBar = convertView.findViewById(R.id.order_button_bar);
			holder.returnButton = convertView.findViewById(R.id.return_button);
			holder.payButton = convertView.findViewById(R.id.pay_button);
			holder.repayButton = convertView.findViewById(R.id.repay_button);
			holder.countdown = (TextView) convertView.findViewById(R.id.countdown);

			// These are used to detect which button is pressed
			holder.returnButton.setTag(R.id.order_button_type, OrderList.DisplayButton.RETURN.name());
			// Type tags are fixed at inflation; only the position tags are refreshed on each bind.
			holder.payButton.setTag(R.id.order_button_type, OrderList.DisplayButton.PAY.name());
			holder.repayButton.setTag(R.id.order_button_type, OrderList.DisplayButton.REPAY.name());

			// Rows inflated while no listener is set stay without one, even after
			// setOnClickListener.
			if (clickListener != null) {
				holder.card.setOnClickListener(clickListener);
				holder.returnButton.setOnClickListener(clickListener);
				holder.payButton.setOnClickListener(clickListener);
				holder.repayButton.setOnClickListener(clickListener);
			}

			convertView.setTag(holder);
		}

		OrderList.Order order = getOrder(position);

		// Reads the first goods entry, so each order needs at least one goods item for its image
		// and single-item title.
		String url = order.getGoods()[0].getImage();
		ThumbnailImageViewUtils.displayImageWithPlaceholder(holder.image, url, imageSize, 0, R.drawable.placeholder_white, false);

		// With several goods items, a formatted count title is parsed as HTML, adding the package
		// count when there is more than one package. A single item shows its own name.
		if (order.getGoodsCount() > 1) {
			String fullTitle;

			if (order.getPackageCount() > 1) {
				fullTitle = context.getString(R.string.order_list_title_3, order.getGoodsCount(), order.getPackageCount());
			} else {
				fullTitle = context.getString(R.string.order_list_title_2, order.getGoodsCount());
			}

			holder.title.setText(Html.fromHtml(fullTitle));

		} else {
			holder.title.setText(order.getGoods()[0].getName());
		}

		holder.status.setText(order.getOrderStatus());
		holder.orderNo.setText(context.getString(R.string.label_order_no, order.getOrderNo()));
		holder.createTime.setText(order.getCreateTime());
		holder.signTime.setText(order.getSignTime());
		holder.signTimeRow.setVisibility(!TextUtils.isEmpty(order.getSignTime()) ? View.VISIBLE : View.GONE);

		holder.totalPay.setText(order.getTotalPay());

		// Milliseconds are truncated to seconds: 90500 ms gives 90, which is shown. Anything under
		// 1000 ms gives 0 and hides the countdown.
		int remainingTime = (int) (order.getRemainingPayTimeMillis() / 1000);

		if (remainingTime > 0) {
			String s = EndTimeUtils.formatDuration(context, remainingTime);
			holder.countdown.setText(s);
			holder.countdown.setVisibility(View.VISIBLE);
		} else {
			holder.countdown.setVisibility(View.GONE);
		}

		// Positions are rewritten on every bind because a recycled row may now show a different
		// order.
		holder.card.setTag(position);
		holder.returnButton.setTag(R.id.position, position);
		holder.payButton.setTag(R.id.position, position);
		holder.repayButton.setTag(R.id.position, position);

		// Everything is hidden first so a recycled row keeps no buttons from its previous order.
		holder.buttonBar.setVisibility(View.GONE);
		holder.returnButton.setVisibility(View.GONE);
		holder.payButton.setVisibility(View.GONE);
		holder.repayButton.setVisibility(View.GONE);

		OrderList.DisplayButton[] displayButtons = order.getDisplayButtons();

		// Null entries are skipped; PAY and RETURN each show their button and the bar.
		for (OrderList.DisplayButton button : displayButtons) {
			if (button == null) {
				continue;
			}
			switch (button) {
			case PAY:
				holder.payButton.setVisibility(View.VISIBLE);
				holder.buttonBar.setVisibility(View.VISIBLE);
				break;
			case RETURN:
				holder.returnButton.setVisibility(View.VISIBLE);
				holder.buttonBar.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

		return convertView;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

}
