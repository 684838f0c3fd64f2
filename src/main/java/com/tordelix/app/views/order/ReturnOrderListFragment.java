/*
 * One tab of the return order list: it shows a return address header and the orders of one
 * ReturnOrderType, and it passes order taps to a ReturnOrderListPresenter. The type arrives as an
 * enum name in the arguments. onViewCreated builds the list, header, load-more proxy and adapter
 * before calling the base class, and showData refills the shared orders list. Navigation results
 * and EventBus events about cancelled, finished or return-changed orders all end in
 * requestRefresh, and setActive turns the presenter's auto refresh on only for the visible tab.
 */
package com.tordelix.app.views.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.OrderListAdapter;
import com.tordelix.app.event.OrderCancelledEvent;
import com.tordelix.app.event.OrderFinishedEvent;
import com.tordelix.app.event.OrderReturnChangedEvent;
import com.tordelix.app.mvp.MvpLceFragment;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.net.model.ReturnOrderList;
import com.tordelix.app.views.PageFragment;
import com.tordelix.app.views.cart.OrderChangePaymethodActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;
import com.tordelix.app.widget.LoadListViewProxy;
import com.tordelix.app.widget.LoadListViewProxy$OnLoadListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReturnOrderListFragment extends MvpLceFragment<ReturnOrderList, ReturnOrderListPresenter$ReturnOrderListView, ReturnOrderListPresenter> implements PageFragment, ReturnOrderListPresenter$ReturnOrderListView {
    private ListView listView;
    private View headerView;
    private TextView addressText;
    private View emptyView;
    private Button actionButton;

    private LoadListViewProxy loadProxy;

    private List<OrderList.Order> orders;
    private OrderListAdapter adapter;

    /**
     * Holds the last setActive value, so a presenter built later starts with the same auto refresh
     * setting.
     */
    private boolean selected = false;
    public ReturnOrderListActivity$ReturnOrderType orderType;

    public static ReturnOrderListFragment newInstance(ReturnOrderListActivity$ReturnOrderType orderType) {
        ReturnOrderListFragment fragment = new ReturnOrderListFragment();
        Bundle args = new Bundle();
        args.putString("extra.order_list_type", orderType.name());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A single click listener serves the whole adapter. An order card carries its index as its
     * plain tag, while action buttons carry the index under R.id.position and the DisplayButton
     * constant name under R.id.order_button_type.
     */
    private void bindListeners() {
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.order_card) {
                    int orderIdx = (Integer) v.getTag();
                    ((ReturnOrderListPresenter) presenter).openOrderDetail(orderIdx);
                } else {
                    int orderIdx = (Integer) v.getTag(R.id.position);
                    OrderList.DisplayButton displayButton = OrderList.DisplayButton.valueOf((String) v.getTag(R.id.order_button_type));
                    ((ReturnOrderListPresenter) presenter).onButtonClicked(orderIdx, displayButton);

                }
            }
        });

        // Reaching the proxy's load-more point calls endRefresh on the presenter.
        loadProxy.setLoadListener(new LoadListViewProxy$OnLoadListener() {
            @Override
            public void onLoadMore() {
                ((ReturnOrderListPresenter) presenter).endRefresh();
            }
        });

        // The empty view's action opens the home tab.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = TabTordelixActivity.createIntent(getContext(), TabTordelixActivity.HomeTab.HOME, false);
                startActivity(intent);
            }
        });
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.order_list_fragment, container, true);
    }

    @Override
    public void showOrderDetail(OrderList.Order order) {
        Intent intent = OrderDetailActivity.createIntent(getContext(), order.getOrderNo());
        // 203 is the order detail request code; onActivityResult posts a return-changed event when
        // that screen finishes with RESULT_OK.
        startActivityForResult(intent, 203);
    }

    @Override
    public void showData(ReturnOrderList result) {
        setReturnAddress(result.getReturnAddress());
        showPrompt(result.getPrompt());

        List<OrderList.Order> newOrders = result.getOrders();
        // With 0 orders, the empty view shows, the load footer is hidden and the background is
        // white; with any orders, the footer goes idle and the background is whitesmoke.
        emptyView.setVisibility(newOrders.size() > 0 ? View.GONE : View.VISIBLE);
        if (newOrders.size() > 0) {
            loadProxy.showIdle();
            listView.setBackgroundColor(getContext().getResources().getColor(R.color.whitesmoke));
        } else {
            loadProxy.hideFooter();
            listView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
        // The adapter holds this same list, so it is refilled in place.
        this.orders.clear();
        this.orders.addAll(newOrders);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setActive(boolean active) {
        // Before the presenter exists, the value is only stored, and buildPresenter applies it
        // later.
        this.selected = active;
        if (presenter != null) {
            ((ReturnOrderListPresenter) presenter).setAutoRefresh(this.selected);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    @Override
    protected ReturnOrderListPresenter createPresenter() {
        return buildPresenter();
    }

    protected ReturnOrderListPresenter buildPresenter() {
        // valueOf throws IllegalArgumentException for a name that is not a constant; newInstance
        // always writes name(), so arguments it builds always parse.
        orderType = ReturnOrderListActivity$ReturnOrderType.valueOf(getArguments().getString("extra.order_list_type"));
        ReturnOrderListPresenter presenter = new ReturnOrderListPresenter(orderType);
        presenter.setAutoRefresh(this.selected);

        return presenter;
    }


    @Override
    public void navigateToPay(String orderNo) {
        Intent intent = OrderChangePaymethodActivity.createIntent(getContext(), orderNo);
        startActivityForResult(intent, 200);
    }

    @Override
    public void navigateToReturn(String orderNo) {
        Intent intent = ApplyReturnActivity.createIntent(getContext(), orderNo);
        startActivityForResult(intent, 202);
    }

    @Override
    public void enableLoadMore() {
        loadProxy.showIdle();
    }

    public void setReturnAddress(String address) {
        // The empty view lives inside this header, so an empty address also hides it, even when
        // showData made it visible.
        headerView.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        addressText.setText(address);
    }

    /**
     * The host is cast to ReturnOrderListActivity. Its showMessage keeps only the first non-empty
     * prompt from any tab.
     */
    public void showPrompt(String prompt) {
        ((ReturnOrderListActivity) getActivity()).showMessage(prompt);
    }

    @Override
    public void showNoMore() {
        if(loadProxy.getLoadState() != 3)
            loadProxy.showEnd();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 with RESULT_OK posts an OrderFinishedEvent, and 202 or 203 with RESULT_OK posts an
        // OrderReturnChangedEvent. This fragment subscribes to both, so the result comes back to
        // it as a refresh request, and any other subscriber receives it too.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                EventBus.getDefault().post(new OrderFinishedEvent(""));
            }
        } else if (requestCode == 202) {
            if (resultCode == Activity.RESULT_OK) {
                EventBus.getDefault().post(new OrderReturnChangedEvent());
            }
        } else if (requestCode == 203) {
            if (resultCode == Activity.RESULT_OK) {
                EventBus.getDefault().post(new OrderReturnChangedEvent());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orderType = ReturnOrderListActivity$ReturnOrderType.valueOf(getArguments().getString("extra.order_list_type"));
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers receive
        // events on the main thread for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    public void onEventMainThread(OrderCancelledEvent event) {
        // The presenter may still be null when an event arrives, and the event is then dropped.
        if (presenter != null) {
            ((ReturnOrderListPresenter) presenter).requestRefresh();
        }
    }

    public void onEventMainThread(OrderFinishedEvent event) {
        if (presenter != null) {
            ((ReturnOrderListPresenter) presenter).requestRefresh();
        }
    }

    public void onEventMainThread(OrderReturnChangedEvent event) {
        if (presenter != null) {
            ((ReturnOrderListPresenter) presenter).requestRefresh();
        }
    }

    @Override
    public void onPause() {
        // The analytics page name is OrderListFragment's simple name plus paramValue, e.g.
        // OrderListFragmentreturning for RETURNING.
        MobclickAgent.onPageEnd(OrderListFragment.class.getSimpleName() + orderType.paramValue);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(OrderListFragment.class.getSimpleName() + orderType.paramValue);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.listView);
        // The header, inflated against the list, holds the address text, the tab title and the
        // empty view.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.return_order_header, listView, false);
        addressText = (TextView) headerView.findViewById(R.id.addressText);
        emptyView = headerView.findViewById(R.id.emptyView);
        TextView titleView = (TextView) headerView.findViewById(R.id.returnTitleView);
        // The tab's title string is formatted into return_order_title.
        titleView.setText(getString(R.string.return_order_title, getString(orderType.titleResId)));

        actionButton = (Button) emptyView.findViewById(R.id.emptyActionView);

        // Header and footer order: a blank spacer view, then the address header, with a blank
        // footer closing the list; all are added non-selectable.
        listView.addHeaderView(new View(getContext()), null, false);
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(new View(getContext()), null, false);
        listView.setHeaderDividersEnabled(true);
        listView.setFooterDividersEnabled(true);

        loadProxy = new LoadListViewProxy(listView);
        loadProxy.setThreshold(6);

        // The orders list is created here and shared with the adapter. bindListeners needs the
        // adapter, loadProxy and actionButton, so it runs after they exist.
        orders = new ArrayList<>();
        adapter = new OrderListAdapter(getContext(), orders);
        listView.setAdapter(adapter);
        bindListeners();

        // Called last so the base class runs with every view field already set.
        super.onViewCreated(view, savedInstanceState);
    }
}
