/*
 * Binds a list of order packages to rows that show a numbered title, an optional delivery progress
 * bar, the package's first goods and a bar of action buttons. getView inflates a row once, caches
 * its views in a holder and attaches the shared click listener, then on every bind writes the
 * package's data and position into those views. Each action button carries two tags: its button
 * kind, set once at inflation, and its row position, set on every bind. A click handler can read
 * both tags to tell which action was pressed on which package.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.net.model.OrderDetail;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.widget.IndicatorProgress;

import java.util.List;

public class OrderPackageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Backing list. The adapter reads from it on each bind, so its size and order set the rows
     * shown.
     */
    private List<OrderDetail.Package> packages;
    /**
     * A single listener shared by the row and all six buttons. It is attached only when a row is
     * inflated, so it must be set before the list first builds its rows.
     */
    private View.OnClickListener clickListener;

    /**
     * Thumbnail size in pixels, read once from the goods thumbnail width dimension.
     */
    private int imageSize;

    public OrderPackageAdapter(Context context, List<OrderDetail.Package> packages) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.packages = packages;
        this.imageSize = context.getResources().getDimensionPixelSize(R.dimen.goods_thumbnail_width);
    }

    public OrderDetail.Package getPackage(int position) {
        return packages.get(position);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return getPackage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderPackageAdapter$ViewHolder holder;

        // No view to recycle: inflate the row, cache its views in a new holder and set up the
        // per-view tags and listeners that never change between binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_detail_list_item_order, parent, false);

            holder = new OrderPackageAdapter$ViewHolder();
            holder.itemView = convertView.findViewById(R.id.item_view);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.progressContainer = convertView.findViewById(R.id.order_delivery_progress_container);
            holder.deliveryProgress = (IndicatorProgress) convertView.findViewById(R.id.order_delivery_progress);

            holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
            holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            holder.goodsMark = (TextView) convertView.findViewById(R.id.goods_mark);
            holder.goodsCount = (TextView) convertView.findViewById(R.id.goods_count);
            holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);

            holder.buttonBar = convertView.findViewById(R.id.button_bar);
            holder.cancelGoodsButton = convertView.findViewById(R.id.cancel_goods_button);
            holder.cancelReturnButton = convertView.findViewById(R.id.cancel_return_button);
            holder.returnButton = convertView.findViewById(R.id.return_button);
            holder.returnInfoButton = convertView.findViewById(R.id.return_info_button);
            holder.deliverButton = convertView.findViewById(R.id.deliver_button);
            holder.confirmButton = convertView.findViewById(R.id.confirm_button);

            // The button kind is stored under its own tag key, separate from the position key set
            // below, so one click can supply both values.
            holder.cancelGoodsButton.setTag(R.id.tag_button, OrderList.DisplayButton.CANCEL_GOODS.name());
            holder.cancelReturnButton.setTag(R.id.tag_button, OrderList.DisplayButton.CANCEL_RETURN.name());
            holder.returnButton.setTag(R.id.tag_button, OrderList.DisplayButton.RETURN.name());
            holder.returnInfoButton.setTag(R.id.tag_button, OrderList.DisplayButton.RETURN_INFO.name());
            holder.deliverButton.setTag(R.id.tag_button, OrderList.DisplayButton.DELIVER.name());
            holder.confirmButton.setTag(R.id.tag_button, OrderList.DisplayButton.CONFIRM.name());

            // When no listener has been set yet, rows inflated now stay without click handling
            // even if a listener is set later.
            if (clickListener != null) {
                holder.itemView.setOnClickListener(clickListener);
                holder.cancelGoodsButton.setOnClickListener(clickListener);
                holder.cancelReturnButton.setOnClickListener(clickListener);
                holder.returnButton.setOnClickListener(clickListener);
                holder.returnInfoButton.setOnClickListener(clickListener);
                holder.deliverButton.setOnClickListener(clickListener);
                holder.confirmButton.setOnClickListener(clickListener);
            }

            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, its kind tags and its listeners, so only
            // the data needs rebinding.
            holder = (OrderPackageAdapter$ViewHolder) convertView.getTag();
        }

        // 初始化内容
        OrderDetail.Package orderPackage = getPackage(position);

        // Titles count from one: position 0 is shown as package 1.
        holder.titleText.setText(context.getString(R.string.order_package_title, position + 1));

        // The progress block is hidden when the package has no delivery progress. It is set on
        // both paths because a recycled row may still show the previous package's state.
        if (orderPackage.getDeliveryProgress() != null) {
            holder.progressContainer.setVisibility(View.VISIBLE);
            holder.deliveryProgress.setProgress(orderPackage.getDeliveryProgress());
        } else {
            holder.progressContainer.setVisibility(View.GONE);
        }

        // Only the first goods of the package is shown, so every package must hold at least one.
        OrderList.Order.OrderGoods goods = orderPackage.getGoodses()[0];

        String imageUrl = goods.getImage();
        ThumbnailImageViewUtils.loadThumbnail(holder.goodsImage, imageUrl, imageSize, 0,
                R.drawable.common_progressbar_large, false);
        holder.goodsName.setText(goods.getName());
        holder.goodsMark.setText(context.getString(R.string.order_list_goods_mark, goods.getMark()));
        holder.goodsCount.setText(context.getString(R.string.order_list_goods_count, goods.getCount()));
        // The price string is parsed as HTML, so markup in it is rendered rather than shown as
        // text.
        holder.goodsPrice.setText(Html.fromHtml(goods.getPrice()));

        // The row's plain tag holds the position. This relies on item_view not being the row root,
        // whose plain tag holds the holder.
        holder.itemView.setTag(position);
        holder.cancelGoodsButton.setTag(R.id.tag_position, position);
        holder.cancelReturnButton.setTag(R.id.tag_position, position);
        holder.returnButton.setTag(R.id.tag_position, position);
        holder.returnInfoButton.setTag(R.id.tag_position, position);
        holder.deliverButton.setTag(R.id.tag_position, position);
        holder.confirmButton.setTag(R.id.tag_position, position);

        // Hide the bar and every button first, since a recycled row may still show buttons from
        // another package. Only the buttons listed for this package are then shown again.
        holder.buttonBar.setVisibility(View.GONE);
        holder.cancelGoodsButton.setVisibility(View.GONE);
        holder.cancelReturnButton.setVisibility(View.GONE);
        holder.returnButton.setVisibility(View.GONE);
        holder.returnInfoButton.setVisibility(View.GONE);
        holder.deliverButton.setVisibility(View.GONE);
        holder.confirmButton.setVisibility(View.GONE);

        // 添加可以显示的按钮
        OrderList.DisplayButton[] displayButtons = orderPackage.getDisplayButtons();
        // The bar is shown once at least one listed button matches. For example, [RETURN, CONFIRM]
        // shows the bar plus those two buttons, while an empty array leaves the whole bar hidden.
        for (OrderList.DisplayButton displayButton : displayButtons) {
            if (OrderList.DisplayButton.CANCEL_GOODS.equals(displayButton)) {
                holder.cancelGoodsButton.setVisibility(View.VISIBLE);
                holder.buttonBar.setVisibility(View.VISIBLE);
            } else if (OrderList.DisplayButton.CANCEL_RETURN.equals(displayButton)) {
                holder.cancelReturnButton.setVisibility(View.VISIBLE);
                holder.buttonBar.setVisibility(View.VISIBLE);
            } else if (OrderList.DisplayButton.RETURN.equals(displayButton)) {
                holder.returnButton.setVisibility(View.VISIBLE);
                holder.buttonBar.setVisibility(View.VISIBLE);
            } else if (OrderList.DisplayButton.RETURN_INFO.equals(displayButton)) {
                holder.returnInfoButton.setVisibility(View.VISIBLE);
                holder.buttonBar.setVisibility(View.VISIBLE);
            } else if (OrderList.DisplayButton.DELIVER.equals(displayButton)) {
                holder.deliverButton.setVisibility(View.VISIBLE);
                holder.buttonBar.setVisibility(View.VISIBLE);
            } else if (OrderList.DisplayButton.CONFIRM.equals(displayButton)) {
                holder.confirmButton.setVisibility(View.VISIBLE);
                holder.buttonBar.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

}
