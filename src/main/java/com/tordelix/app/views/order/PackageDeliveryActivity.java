/*
 * Shows one package's delivery details: a header with order and carrier fields above a list of
 * tracking entries, with an empty view in place of the list when there are none. createIntent
 * stores the order and delivery numbers, which buildPresenter reads back to build a
 * PackageDeliveryPresenter. That presenter loads a PackageDelivery and calls showData. onCreate
 * builds the whole layout in code and must run before showData, because showData writes to the
 * header views and the adapter that onCreate creates.
 */
package com.tordelix.app.views.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.DeliveryInfoAdapter;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.mvp.MvpLceView;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.PackageDelivery;
import com.tordelix.app.net.model.PackageDelivery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackageDeliveryActivity extends MvpLceActivity<PackageDelivery, MvpLceView<PackageDelivery>, PackageDeliveryPresenter> implements MvpLceView<PackageDelivery> {
    private ListView listView;
    private View emptyView;
    private TextView orderNoText;
    private TextView createTimeText;
    private TextView deliveryText;
    private TextView deliveryNoText;

    private List<PackageDelivery.DeliveryInfo> deliveryInfos = new ArrayList<>();
    private DeliveryInfoAdapter adapter;

    /**
     * The extra keys here must match the ones read in buildPresenter.
     */
    public static Intent createIntent(Context context, String orderNo, String deliveryNo) {
        Intent intent = new Intent(context, PackageDeliveryActivity.class);
        intent.putExtra("extra.order_no", orderNo);
        intent.putExtra("extra.delivery_no", deliveryNo);

        return intent;
    }

    @Override
    public void showData(PackageDelivery delivery) {
        orderNoText.setText(delivery.getOrderNo());
        createTimeText.setText(delivery.getCreateTime());
        deliveryText.setText(delivery.getDelivery());
        deliveryNoText.setText(delivery.getDeliveryNo());

        // Exactly one of the empty view and the list is visible: with 0 entries the empty view
        // shows, and with 3 entries the list shows.
        emptyView.setVisibility(delivery.getDeliveryInfos().length > 0 ? View.GONE : View.VISIBLE);
        listView.setVisibility(delivery.getDeliveryInfos().length > 0 ? View.VISIBLE : View.GONE);

        // The adapter was built around this same list object, so the list is refilled in place and
        // the adapter notified, not replaced.
        deliveryInfos.clear();
        deliveryInfos.addAll(Arrays.asList(delivery.getDeliveryInfos()));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected PackageDeliveryPresenter createPresenter() {
        return buildPresenter();
    }

    protected PackageDeliveryPresenter buildPresenter() {
        String orderNo = getIntent().getStringExtra("extra.order_no");
        String deliveryNo = getIntent().getStringExtra("extra.delivery_no");

        return new PackageDeliveryPresenter(orderNo, deliveryNo);
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ListView itself becomes the content view, so after setContentView its parent is the
        // activity's content container.
        listView = new ListView(this);
        listView.setDividerHeight(0);
        // A transparent selector removes the tap highlight on rows.
        listView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        setContentView(listView);

        setTitle(R.string.order_delivery_title);
        setTitleBadge(R.drawable.back, R.drawable.exclamation);

        // The empty view is added to that container as a sibling of the list, filling it, and
        // stays hidden until showData finds no entries.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, ((ViewGroup) listView.getParent()), false);

        ImageView iconView = (ImageView) emptyView.findViewById(R.id.iconView);
        TextView messageView = (TextView) emptyView.findViewById(R.id.messageView);
        Button actionView = (Button) emptyView.findViewById(R.id.actionView);

        iconView.setImageResource(R.drawable.order_no);
        messageView.setText(R.string.order_delivery_nodata);
        actionView.setVisibility(View.GONE);

        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The header holds the order fields that showData fills. It is added with isSelectable
        // false so it does not act as a list item, and it is added before setAdapter.
        View headerView = getLayoutInflater().inflate(R.layout.package_delivery_header, listView, false);
        TextView titleView = (TextView) headerView.findViewById(R.id.titleView);
        titleView.setText(R.string.package_delivery_info_title);

        orderNoText = (TextView) headerView.findViewById(R.id.orderNoText);
        createTimeText = (TextView) headerView.findViewById(R.id.createTimeText);
        deliveryText = (TextView) headerView.findViewById(R.id.deliveryText);
        deliveryNoText = (TextView) headerView.findViewById(R.id.deliveryNoText);
        listView.addHeaderView(headerView, null, false);

        adapter = new DeliveryInfoAdapter(this, deliveryInfos);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics session pauses and resumes with the activity.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
