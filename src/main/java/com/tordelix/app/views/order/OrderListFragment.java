/*
 * Shows one tab of orders, filtered by an order list type, as the view half of a presenter pair.
 * The type and page position travel in the fragment arguments. The presenter built from them loads
 * the list, and showData copies its orders into the list adapter and toggles an empty-state panel.
 * Clicks on a card or an order button go back to the presenter, which calls startPayment,
 * startApplyReturn or showOrderDetail here to open another screen. Results from those screens are
 * posted on the default EventBus, and every registered instance then asks its presenter to
 * refresh, which only loads while that page is visible.
 */
package com.tordelix.app.views.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.adapter.OrderListAdapter;
import com.tordelix.app.event.OrderCancelledEvent;
import com.tordelix.app.event.OrderFinishedEvent;
import com.tordelix.app.event.OrderReturnChangedEvent;
import com.tordelix.app.mvp.MvpLceFragment;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.net.model.OrderList;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.views.PageFragment;
import com.tordelix.app.views.cart.OrderChangePaymethodActivity;
import com.tordelix.app.views.home.TabTordelixActivity;
import com.tordelix.app.views.home.TabTordelixActivity.HomeTab;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends MvpLceFragment<OrderList, OrderListPresenter$OrderListView, OrderListPresenter>
        implements PageFragment, OrderListPresenter$OrderListView {

    /**
     * Request codes that onActivityResult uses to tell which launched screen is returning.
     */
    private static final int REQUEST_CODE_PAYMENT = 200;
    private static final int REQUEST_CODE_APPLY_RETURN = 202;
    private static final int REQUEST_CODE_VIEW_ORDER_DETAIL = 203;

    /**
     * Parsed from the arguments in onCreate and again when the presenter is built, so it is set
     * whichever of the two runs first; onResume, onPause and onViewCreated read it.
     */
    public OrderListActivity$OrderListType orderListType;

    private ListView listView;
    private OrderListAdapter adapter;
    private List<OrderList.Order> orders;
    private View emptyView;
    private ImageView emptyIcon;
    private TextView emptyText;
    private Button emptyButton;
    /**
     * Stays null when the host activity does not implement the interface, and notifyOrderCount
     * then does nothing.
     */
    private OrderListFragment$OnOrderCountListener countListener;

    /**
     * Remembers setActive calls made before the presenter exists, so createOrderListPresenter can
     * hand the value over.
     */
    private boolean userVisible = false;

    /**
     * The type is stored by its enum name and read back with valueOf, so the stored string always
     * matches a constant of the type.
     */
    public static OrderListFragment newInstance(OrderListActivity$OrderListType orderListType, int position) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putString("extra.order_list_type", orderListType.name());
        args.putInt("extra.order_list_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindListeners() {
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card carries its index as its plain tag; every other clickable view from the
                // adapter is treated as an order button with keyed tags.
                if (v.getId() == R.id.order_card) {
                    int position = (Integer) v.getTag();
                    presenter.openOrderDetail(position);
                } else {
                    int position = (Integer) v.getTag(R.id.position);
                    // The button tag holds the name of a DisplayButton constant; a string that
                    // names none makes valueOf throw.
                    OrderList.DisplayButton displayButton = OrderList.DisplayButton.valueOf((String) v.getTag(R.id.order_button_type));
                    // The presenter checks the index against its loaded data, so a stale position
                    // is ignored.
                    presenter.handleButtonClick(position, displayButton);
                }
            }
        });
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user to the home tab of the main screen from the empty-state button.
                Intent intent = TabTordelixActivity.createIntent(getContext(), TabTordelixActivity.HomeTab.HOME, false);
                startActivity(intent);
            }
        });
    }

    public void notifyOrderCount(int count) {
        if (countListener != null) {
            countListener.onOrderCountChanged(count);
        }
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.fragment_order_list, parent, true);
    }

    @Override
    public void showOrderDetail(OrderList.Order order) {
        String orderNo = order.getOrderNo();
        Intent intent = OrderDetailActivity.createIntent(getContext(), orderNo);
        startActivityForResult(intent, REQUEST_CODE_VIEW_ORDER_DETAIL);
    }

    @Override
    public void showData(OrderList orderList) {
        // Reports the list's page count, not the number of orders in it.
        notifyOrderCount(orderList.getPageCount());
        // The empty panel shows only when the loaded list has no orders.
        emptyView.setVisibility(orderList.getOrders().size() > 0 ? View.GONE : View.VISIBLE);
        // The adapter was built on this same list object, so it is refilled in place rather than
        // replaced.
        orders.clear();
        orders.addAll(orderList.getOrders());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public void setActive(boolean active) {
        // Kept even when no presenter exists yet; the presenter receives it when created and may
        // start loading once visible.
        userVisible = active;
        if (presenter != null) {
            presenter.setUserVisible(userVisible);
        }
    }

    @Override
    protected OrderListPresenter createPresenter() {
        return createOrderListPresenter();
    }

    @Override
    public void startPayment(String orderNo) {
        Intent intent = OrderChangePaymethodActivity.createIntent(getContext(), orderNo);
        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    @Override
    public void startApplyReturn(String orderNo) {
        Intent intent = ApplyReturnActivity.createIntent(getContext(), orderNo);
        startActivityForResult(intent, REQUEST_CODE_APPLY_RETURN);
    }

    protected OrderListPresenter createOrderListPresenter() {
        Bundle arguments = getArguments();
        // Reads the type itself, so building the presenter does not rely on onCreate having run.
        orderListType = OrderListActivity$OrderListType.valueOf(arguments.getString("extra.order_list_type"));
        int position = arguments.getInt("extra.order_list_position");
        OrderListPresenter orderListPresenter = new OrderListPresenter(orderListType, position);
        // Passes on any visibility set through setActive before this presenter existed.
        orderListPresenter.setUserVisible(userVisible);
        return orderListPresenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful payment is broadcast so every registered order list page, this one
                // included, refreshes.
                EventBus.getDefault().post(new OrderFinishedEvent(""));
            }
        } else if (requestCode == REQUEST_CODE_APPLY_RETURN) {
            if (resultCode == Activity.RESULT_OK) {
                EventBus.getDefault().post(new OrderReturnChangedEvent());
            }
        } else if (requestCode == REQUEST_CODE_VIEW_ORDER_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                // Returning from the detail screen with RESULT_OK is handled like a return change
                // and refreshes the lists.
                EventBus.getDefault().post(new OrderReturnChangedEvent());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener makes the cast fail; the exception is
            // swallowed and the listener stays null.
            countListener = (OrderListFragment$OnOrderCountListener) activity;
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        orderListType = OrderListActivity$OrderListType.valueOf(arguments.getString("extra.order_list_type"));
        // Registration here pairs with unregister in onDestroy, so the event handlers below stay
        // subscribed for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers methods with this name on the main thread; each handler only asks the
     * presenter to refresh, which waits until the page is visible.
     */
    public void onEventMainThread(OrderCancelledEvent event) {
        if (presenter != null) {
            presenter.requestRefresh();
        }
    }

    public void onEventMainThread(OrderFinishedEvent event) {
        if (presenter != null) {
            presenter.requestRefresh();
        }
    }

    public void onEventMainThread(OrderReturnChangedEvent event) {
        if (presenter != null) {
            presenter.requestRefresh();
        }
    }

    @Override
    public void onPause() {
        // Page names join the class name with the type's parameter value, the same way as in
        // onResume, so start and end calls pair up.
        String pageName = OrderListFragment.class.getSimpleName() + orderListType.paramValue;
        MobclickAgent.onPageEnd(pageName);
        // Any type not named in this switch sends no end call to StatisticsAgent.
        switch (orderListType) {
            case ALL:
                StatisticsAgent.endPage("all");
                break;
            case UNPAY:
                StatisticsAgent.endPage("unpay");
                break;
            case PENDING:
                StatisticsAgent.endPage("pending");
                break;
            case UNRECEIVE:
                StatisticsAgent.endPage("unreceived");
                break;
            case COMPLETE:
                StatisticsAgent.endPage("finished");
                break;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        String pageName = OrderListFragment.class.getSimpleName() + orderListType.paramValue;
        MobclickAgent.onPageStart(pageName);
        // Labels match those in onPause, so each start has a matching end.
        switch (orderListType) {
            case ALL:
                StatisticsAgent.startPage("all");
                break;
            case UNPAY:
                StatisticsAgent.startPage("unpay");
                break;
            case PENDING:
                StatisticsAgent.startPage("pending");
                break;
            case UNRECEIVE:
                StatisticsAgent.startPage("unreceived");
                break;
            case COMPLETE:
                StatisticsAgent.startPage("finished");
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = (ListView) view.findViewById(R.id.list_view);
        // Empty, non-selectable header and footer views let the list draw dividers above the first
        // order and below the last.
        listView.addHeaderView(new View(getContext()), null, false);
        listView.addFooterView(new View(getContext()), null, false);
        listView.setHeaderDividersEnabled(true);
        listView.setFooterDividersEnabled(true);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated against the list's parent for layout parameters but not attached; it is added
        // below as a full-size sibling of the list, hidden until showData finds no orders.
        emptyView = inflater.inflate(R.layout.empty_order_list, (ViewGroup) listView.getParent(),
                false);
        emptyIcon = (ImageView) emptyView.findViewById(R.id.iv_empty_prompt);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_prompt);
        // Icon and prompt text come from the order list type, so each tab shows its own empty
        // message.
        emptyIcon.setImageResource(orderListType.emptyIconResId);
        emptyText.setText(getString(orderListType.emptyPromptResId));
        emptyButton = (Button) emptyView.findViewById(R.id.btn_go_to_mall);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The adapter keeps this list; showData later clears and refills it.
        orders = new ArrayList<OrderList.Order>();
        adapter = new OrderListAdapter(getContext(), orders);
        listView.setAdapter(adapter);

        bindListeners();

        // Runs last, after the list, adapter, empty view and listeners that showData and the click
        // handlers use have been set up.
        super.onViewCreated(view, savedInstanceState);
    }
}
