/*
 * Personal-center tab of the main screen. It shows login state, order-count badges and a grid of
 * shortcut entries, and routes every tap to another activity. The lifecycle runs in this order:
 * onAttach stores the application context, onCreate builds the grid adapter and the presenter,
 * onCreateView inflates the layout and wires the views, and onViewCreated runs the ButterKnife
 * injector. After that the presenter pushes data back through the PersonalCenterView callbacks
 * (showOrdersBadge, showCount, setLoading and the others). The host TabMainActivity reads
 * getBadgeCount and the resource getters to draw this tab.
 */
package com.tordelix.app.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.net.model.OrdersBadge;
import com.tordelix.app.presenters.PersonalCenterPresenter;
import com.tordelix.app.presenters.PersonalCenterPresenterImpl;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.util.Utils;
import com.tordelix.app.views.about.AboutActivity;
import com.tordelix.app.views.about.SettingSupportActivity;
import com.tordelix.app.views.account.FillUserInfoActivity;
import com.tordelix.app.views.account.InterestActivity;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.views.account.SignStatisticsActivity;
import com.tordelix.app.views.account.UserInfoActivity;
import com.tordelix.app.views.address.DeliveryAddressActivity;
import com.tordelix.app.views.collection.CollectionsActivity;
import com.tordelix.app.views.collection.WishActivity;
import com.tordelix.app.views.comment.CommentGoodsListActivity;
import com.tordelix.app.views.coupon.CouponListActivity;
import com.tordelix.app.views.message.MessageCenterActivity;
import com.tordelix.app.views.order.OrderListActivity;
import com.tordelix.app.views.order.OrderListActivity$OrderListType;
import com.tordelix.app.views.order.ReturnOrderListActivity;
import com.tordelix.app.views.rebate.RebateActivity;
import com.tordelix.app.views.wallet.HercoinManagerActivity;
import com.tordelix.app.views.wallet.WalletActivity;
import com.tordelix.app.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class TabSetting extends TabMainActivity$Tab implements View.OnClickListener,PersonalCenterView{
    /**
     * Shared by every instance. The same placeholder covers the empty, failed and loading cases,
     * and RGB_565 uses 2 bytes per pixel rather than 4, which halves memory per avatar bitmap.
     */
    private static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.zhanweitu_02)
            .showImageOnFail(R.drawable.zhanweitu_02)
            .showImageOnLoading(R.drawable.zhanweitu_02)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    /**
     * Application context taken in onAttach. It must be set before onCreate, which passes it to
     * the presenter, and it is used for every intent and badge built here.
     */
    private Context context;

    /**
     * Package-private so the ViewInjector can assign it; it is only valid between onViewCreated
     * and reset.
     */
    TextView tvRank;

    private ScrollView scrollView;
    private Button logoutButton;
    private View loggedInLayout;
    private View loggedOutLayout;
    private ImageView avatarView;
    private TextView nameView;
    private ImageView vipIconView;
    /**
     * Created in onCreateView over the unpay, delivering and pending order buttons. They stay null
     * until then, so badge callbacks must not arrive earlier.
     */
    private BadgeView unpayBadge, deliveringBadge, pendingBadge;
    private GridView settingsGrid;
    private SettingItemAdapter settingAdapter;

    /**
     * Last value passed to setSelected; onResume replays it to presenter.setVip.
     */
    private boolean signedIn = false;
    /**
     * Unpaid order count from the latest badge, reset to 0 when the badge is null; getBadgeCount
     * returns it to the host tab bar.
     */
    private int unpayCount = 0;
    /**
     * Created in onCreate and used by every lifecycle method from onStart through onStop, so those
     * methods assume onCreate has run.
     */
    PersonalCenterPresenter presenter;

    /**
     * The target intent is passed through LoginActivity.createIntent rather than started directly,
     * as with most entries here that need an account.
     */
    void onUserInfoClicked() {
        Intent intent = new Intent(context, UserInfoActivity.class);
        startActivity(LoginActivity.createIntent(context, intent));
    }

    /**
     * The position indexes the list order built in onCreate, not the enum order. For example,
     * position 3 gives COUPON because COUPON is the fourth item added, even though it is the fifth
     * enum constant.
     */
    void onSettingsItemClicked(int position) {
        SettingItemAdapter.Setting setting = settingAdapter.getSetting(position);
        Intent intent;
        // Every Setting constant has a case. SUPPORT, MESSAGE, SETTING and INTEREST start their
        // activity directly; all other cases go through LoginActivity.createIntent.
        switch (setting) {
            case HERCOIN:
                intent = new Intent(getActivity(), HercoinManagerActivity.class);
                // The same "intent.action.sign" action is also set on the unpaid-orders intent in
                // onClick.
                intent.setAction("intent.action.sign");
                startActivity(LoginActivity.createIntent(context, intent));
                break;
            case COLLECTIONS:
                intent = new Intent(context, CollectionsActivity.class);
                startActivity(LoginActivity.createIntent(context, intent));
                break;
            case WISH:
                intent = new Intent(context, WishActivity.class);
                startActivity(LoginActivity.createIntent(context, intent));
                break;
            case SUPPORT:
                startActivity(new Intent(context, SettingSupportActivity.class));
                Utils.onEvent(context, "personal_support");
                break;
            case MESSAGE:
                startActivity(new Intent(context, MessageCenterActivity.class));
                break;
            case REBATE:
                intent = new Intent(context, RebateActivity.class);
                startActivity(LoginActivity.createIntent(context, intent));
                break;
            case COMMENT:
                intent = new Intent(context, CommentGoodsListActivity.class);
                startActivity(LoginActivity.createIntent(context, intent));
                break;
            case COUPON:
                intent = new Intent(context, CouponListActivity.class);
                startActivity(LoginActivity.createIntent(context, intent));
                Utils.onEvent(context, "personal_coupon");
                // Two separate recorders are fed: Utils.onEvent with a "personal_" key and
                // StatisticsAgent with its own click name.
                StatisticsAgent.recordClick("cash_coupon");
                break;
            case WALLET:
                intent = new Intent(context, WalletActivity.class);
                startActivity(LoginActivity.createIntent(context, intent));
                Utils.onEvent(context, "personal_wallet");
                break;
            case ADDRESS:
                intent = new Intent(context, DeliveryAddressActivity.class);
                startActivity(LoginActivity.createIntent(context, intent));
                Utils.onEvent(context, "personal_delivery_address");
                break;
            case SETTING:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case INTEREST:
                startActivity(new Intent(context, InterestActivity.class));
                break;
            case SIGN:
                intent = new Intent(context,SignStatisticsActivity.class);
                startActivity(LoginActivity.createIntent(context,intent));
                Utils.onEvent(context, "personal_sign");
                break;
        }
    }

    /**
     * count is not used; only the string decides what is shown. INVISIBLE rather than GONE keeps
     * the rank view's space, so the layout does not shift when the text disappears.
     */
    @Override
    public void showCount(int count,final String str) {
        if (!TextUtils.isEmpty(str)) {
            tvRank.setText(str);
            tvRank.setVisibility(View.VISIBLE);
        } else {
            tvRank.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showOrdersBadge(OrdersBadge badge) {
        // A null badge clears all three counters and zeroes unpayCount, so the tab bar refresh
        // below reads 0.
        if (badge == null) {
            unpayCount = 0;
            unpayBadge.hide();
            deliveringBadge.hide();
            pendingBadge.hide();
            ((TabMainActivity) getActivity()).updateTabView();
        } else {
            // Each counter is handled on its own: above zero it shows the number, otherwise that
            // badge hides. Only the unpaid number is kept for getBadgeCount.
            unpayCount = badge.getUnpay();
            if (badge.getUnpay() > 0) {
                unpayBadge.setText(String.valueOf(badge.getUnpay()));
                unpayBadge.show();

                // The cast needs the badge's parent to be a FrameLayout. BadgeView is created
                // around the target button in onCreateView, and this code relies on that
                // container.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) unpayBadge.getLayoutParams();
                // dp values are converted to pixels and truncated by the int cast. For example, at
                // density 2.0, 18 dp becomes 36 px, and at 1.5 it becomes 27 px.
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
                layoutParams.gravity = Gravity.CENTER;
                // Left margin 16 dp and top margin -20 dp; the negative top value pulls the badge
                // up over the button's upper edge.
                layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        16, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        -20, context.getResources().getDisplayMetrics()), 0, 0);
                unpayBadge.setGravity(Gravity.CENTER);
                unpayBadge.setPadding(0, 0, 0, 0);
                unpayBadge.setLayoutParams(layoutParams);
            } else {
                unpayBadge.hide();
            }
            if (badge.getDelivering() > 0) {
                deliveringBadge.setText(String.valueOf(badge.getDelivering()));
                deliveringBadge.show();

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) deliveringBadge.getLayoutParams();
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        16, context.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        -20, context.getResources().getDisplayMetrics()), 0, 0);
                deliveringBadge.setGravity(Gravity.CENTER);
                deliveringBadge.setPadding(0, 0, 0, 0);
                deliveringBadge.setLayoutParams(layoutParams);
            } else {
                deliveringBadge.hide();
            }

            if (badge.getPending() > 0) {
                pendingBadge.setText(String.valueOf(badge.getPending()));
                pendingBadge.show();

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pendingBadge.getLayoutParams();
                layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
                // The pending badge is placed differently from the other two: it gets only a -2 dp
                // top margin and a 7 dp right margin, and no layout gravity.
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2, getResources().getDisplayMetrics());
                layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
                pendingBadge.setGravity(Gravity.CENTER);
                pendingBadge.setPadding(0, 0, 0, 0);
                pendingBadge.setLayoutParams(layoutParams);
            } else {
                pendingBadge.hide();
            }

            ((TabMainActivity) getActivity()).updateTabView();
        }
    }

    /**
     * Fills the name line from the welcome_user format string with the given nickname; no image is
     * loaded here.
     */
    @Override
    public void showAvatar(String nickName) {
        nameView.setText(getString(R.string.welcome_user, nickName));
    }

    @Override
    public void setLoading(boolean loading) {
        // true shows the logged-in layout and the logout button. false shows the logged-out layout
        // and also hides all three order badges, so stale counts do not stay visible after logout.
        if(loading){
            loggedInLayout.setVisibility(View.VISIBLE);
            loggedOutLayout.setVisibility(View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
        }else{
            loggedInLayout.setVisibility(View.GONE);
            loggedOutLayout.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.GONE);
            unpayBadge.hide();
            deliveringBadge.hide();
            pendingBadge.hide();
        }
    }

    @Override
    public String getTabTitle(Context paramContext) {
        return paramContext.getString(R.string.main_tab_setting);
    }

    @Override
    public void showNickname(final String nickname) {
        // The string is passed to ImageLoader as the image URI for the avatar view. An empty or
        // failed URI shows the shared placeholder from imageOptions.
        ImageLoader.getInstance().displayImage(nickname, avatarView, imageOptions);
    }

    /**
     * Controls only the small icon next to the name; the layouts are switched in setLoading.
     */
    @Override
    public void setLoggedIn(boolean loggedIn) {
        vipIconView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getBarTextRes() {
        return 2130837566;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.tab_setting_bg;
    }

    @Override
    public String getActivityTitle(Context paramContext) {
        return paramContext.getString(R.string.main_tab_setting);
    }

    /**
     * Called by the host and can arrive before onCreate, when presenter is still null. The value
     * is stored either way so onResume can pass it on later.
     */
    @Override
    public void setSelected(boolean b) {
        signedIn = b;
        if (presenter != null)
            presenter.updateVip(b);
    }

    @Override
    public int getNormalIconRes() {
        return R.drawable.tab_setting;
    }

    @Override
    public int getSelectedIconRes() {
        return R.drawable.tab_setting_press;
    }

    /**
     * scrollView is null until onCreateView runs, so a call before that does nothing.
     */
    @Override
    public void scrollToTop(boolean animating) {
        if (scrollView != null) {
            if (animating)
                scrollView.smoothScrollTo(0, 0);
            else
                scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public int getNormalBackgroundRes() {
        return android.R.color.transparent;
    }

    @Override
    public int getSelectedBackgroundRes() {
        return android.R.color.transparent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The application context outlives the activity, so holding it in a field does not keep the
     * activity alive after detach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity.getApplicationContext();
    }

    /**
     * All buttons registered in onCreateView share this handler. Order buttons open
     * OrderListActivity with the matching list type, wrapped by LoginActivity.createIntent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOrdersAll:
                Intent intent = OrderListActivity.newIntent(context, OrderListActivity$OrderListType.ALL);
                startActivity(LoginActivity.createIntent(context, intent));
                Utils.onEvent(context, "personal_more");
                break;
            case R.id.btnOrdersUnpay:
                intent = OrderListActivity.newIntent(context, OrderListActivity$OrderListType.UNPAY);
                // Only the unpaid-orders intent gets this action.
                intent.setAction("intent.action.sign");
                startActivity(LoginActivity.createIntent(context, intent));
                Utils.onEvent(context, "personal_topay");
                break;
            case R.id.btnOrdersPending:
                intent = OrderListActivity.newIntent(context, OrderListActivity$OrderListType.PENDING);
                startActivity(LoginActivity.createIntent(context, intent));
                Utils.onEvent(context, "personal_pending");
                break;
            case R.id.btnOrdersDelivering:
                intent = OrderListActivity.newIntent(context, OrderListActivity$OrderListType.UNRECEIVE);
                startActivity(LoginActivity.createIntent(context, intent));
                Utils.onEvent(context, "personal_toreceiver");
                break;
            case R.id.btnOrdersFinish:
                intent = OrderListActivity.newIntent(context, OrderListActivity$OrderListType.COMPLETE);
                startActivity(LoginActivity.createIntent(context, intent));
                Utils.onEvent(context, "personal_complete");
                break;
            case R.id.btnReturnOrder:
                intent = new Intent(context, ReturnOrderListActivity.class);
                startActivity(LoginActivity.createIntent(context, intent));
                break;
            case R.id.btnLogout:
                // presenter.logout runs only when the positive button is pressed; the negative
                // button has no listener and just closes the dialog.
                new CustomDialog.Builder(getActivity()).setMessage(R.string.messageLogoutConfirm).setPositiveButton(R.string.buttonLogout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.logout();
                    }
                }).setNegativeButton(R.string.buttonCancel, null).create().show();
                // These two events are recorded as soon as the dialog is shown, whether or not the
                // user then confirms.
                Utils.onEvent(context, "about_sign_out");
                StatisticsAgent.recordClick("logout");
                break;
            case R.id.btnLogin:
                intent = new Intent(context, LoginActivity.class);
                // Request code 1; onActivityResult only forwards to super.
                startActivityForResult(intent, 1);
                StatisticsAgent.recordClick("signin");
                break;
        }
    }

    /**
     * The order of these adds fixes each grid cell's position, and onSettingsItemClicked maps
     * positions back through the same list. Reordering moves cells without touching the click
     * switch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<SettingItemAdapter.Setting> settings = new ArrayList<>();
        settings.add(SettingItemAdapter.Setting.HERCOIN);
        settings.add(SettingItemAdapter.Setting.COLLECTIONS);
        settings.add(SettingItemAdapter.Setting.WISH);
        settings.add(SettingItemAdapter.Setting.COUPON);
        settings.add(SettingItemAdapter.Setting.SIGN);
        settings.add(SettingItemAdapter.Setting.WALLET);
        settings.add(SettingItemAdapter.Setting.ADDRESS);
        settings.add(SettingItemAdapter.Setting.SUPPORT);
        settings.add(SettingItemAdapter.Setting.MESSAGE);
        settings.add(SettingItemAdapter.Setting.REBATE);
        settings.add(SettingItemAdapter.Setting.COMMENT);

        settings.add(SettingItemAdapter.Setting.INTEREST);
        settings.add(SettingItemAdapter.Setting.SETTING);
        settingAdapter = new SettingItemAdapter(settings);
        // Uses context, so onAttach must have run first, which the fragment lifecycle ensures.
        presenter = new PersonalCenterPresenterImpl(context,this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup paramViewGroup,
                             Bundle paramBundle){
        // Fields found here are used by the presenter callbacks, which therefore need the view to
        // exist.
        View localView = inflater.inflate(R.layout.tab_setting, null);
        scrollView = (ScrollView) localView.findViewById(R.id.scrollView);
        loggedInLayout = localView.findViewById(R.id.loggedInLayout);
        loggedOutLayout = localView.findViewById(R.id.loggedOutLayout);

        logoutButton = (Button) localView.findViewById(R.id.btnLogout);
        logoutButton.setOnClickListener(this);

        View view = localView.findViewById(R.id.btnOrdersUnpay);
        // Each badge is attached to its order button, starts at "0" and stays hidden until
        // showOrdersBadge reports a positive count.
        unpayBadge = new BadgeView(context, view);
        unpayBadge.setTypeface(Typeface.DEFAULT);
        unpayBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        unpayBadge.setBackgroundResource(R.drawable.ic_nested_count_backgroud);
        unpayBadge.setText("0");
        unpayBadge.hide();

        view = localView.findViewById(R.id.btnOrdersDelivering);
        deliveringBadge = new BadgeView(context, view);
        deliveringBadge.setTypeface(Typeface.DEFAULT);
        deliveringBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        deliveringBadge.setBackgroundResource(R.drawable.ic_nested_count_backgroud);
        deliveringBadge.setText("0");
        deliveringBadge.hide();

        view = localView.findViewById(R.id.btnOrdersPending);
        pendingBadge = new BadgeView(context, view);
        pendingBadge.setTypeface(Typeface.DEFAULT);
        pendingBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        pendingBadge.setBackgroundResource(R.drawable.ic_nested_count_backgroud);
        pendingBadge.setText("0");
        pendingBadge.hide();

        // btnLogout was registered above when its field was assigned; these remaining ids route to
        // the same onClick switch.
        localView.findViewById(R.id.btnOrdersAll).setOnClickListener(this);
        localView.findViewById(R.id.btnOrdersUnpay).setOnClickListener(this);
        localView.findViewById(R.id.btnOrdersDelivering).setOnClickListener(this);
        localView.findViewById(R.id.btnOrdersFinish).setOnClickListener(this);
        localView.findViewById(R.id.btnOrdersPending).setOnClickListener(this);
        localView.findViewById(R.id.btnReturnOrder).setOnClickListener(this);
        localView.findViewById(R.id.btnLogin).setOnClickListener(this);
        avatarView = (ImageView) localView.findViewById(R.id.iv_head);
        nameView = (TextView) localView.findViewById(R.id.tv_name);
        vipIconView = (ImageView) localView.findViewById(R.id.iv_V);
        settingsGrid = (GridView) localView.findViewById(R.id.gridSetting);
        // Item clicks for this grid are not set here but by the injector in onViewCreated.
        settingsGrid.setAdapter(settingAdapter);
        return localView;
    }

    /**
     * The presenter is paused before super. onPageEnd pairs with onPageStart in onResume under the
     * same simple class name, "TabSetting".
     */
    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();

        MobclickAgent.onPageEnd(TabSetting.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the value from the last setSelected, which may have arrived before the presenter
        // existed.
        presenter.setVip(signedIn);
        MobclickAgent.onPageStart(TabSetting.class.getSimpleName());
    }

    /**
     * The presenter starts after super and stops before super in onStop, so it runs only while the
     * fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        presenter.onStop();
        super.onStop();
    }


    @Override
    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        // Binds tvRank and the user-info and grid listeners; showCount needs this to have run.
        ButterKnife.inject(this, paramView);
    }

    /**
     * Every call starts FillUserInfoActivity; this method has no condition of its own.
     */
    @Override
    public void onTabVisible() {
        Intent intent = new Intent(context, FillUserInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Only unpaid orders count here; delivering and pending badges are not included.
     */
    @Override
    public int getBadgeCount() {
        return unpayCount;
    }

    /**
     * Backs the settings grid with a fixed list of Setting values. Each cell is a single TextView
     * that shows the icon above the title.
     */
    private static class SettingItemAdapter extends BaseAdapter {
        private List<Setting> settings;

        public SettingItemAdapter(List<Setting> settings) {
            this.settings = settings;
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside the list; grid positions always
         * fall within getCount.
         */
        public Setting getSetting(int position) {
            return settings.get(position);
        }

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public Object getItem(int position) {
            return getSetting(position);
        }

        /**
         * Items are not stable across list changes, because the id is just the position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view when one is given. The layout's root must be a TextView for
            // the casts below to succeed.
            if (convertView == null)
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_view, parent, false);

            // Setting the top compound drawable with zeros on the other sides places the icon
            // above the text.
            Setting setting = getSetting(position);
            ((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(0, setting.iconResId, 0, 0);
            ((TextView) convertView).setText(setting.titleResId);

            return convertView;
        }

        /**
         * Each constant pairs a drawable with a title string resource. Constant order does not
         * affect the grid, which follows the list built in onCreate.
         */
        public static enum Setting {
            HERCOIN(R.drawable.icon_xiaofubi, R.string.title_hercoin_manager),
            COLLECTIONS(R.drawable.icon_shoucang, R.string.title_collections),
            WISH(R.drawable.icon_yuanwang, R.string.title_wish),
            SUPPORT(R.drawable.icon_fuzhu, R.string.title_setting_support),
            COUPON(R.drawable.icon_youhuiquan, R.string.title_coupon),
            WALLET(R.drawable.icon_qianbao, R.string.title_wallet),
            ADDRESS(R.drawable.icon_shouhuodizhi, R.string.title_address),
            SETTING(R.drawable.icon_shezhi, R.string.title_setting),
            INTEREST(R.drawable.icon_ziyouxuanze, R.string.title_interest),
            REBATE(R.drawable.icon_fuli, R.string.title_my_rebate),
            COMMENT(R.drawable.icon_shaidan, R.string.title_my_comments),
            MESSAGE(R.drawable.icon_xiaoxi, R.string.title_message),
            SIGN(R.drawable.icon_qiandao, R.string.title_sign) ;

            public final int iconResId, titleResId;

            private Setting(int iconResId, int titleResId) {
                this.iconResId = iconResId;
                this.titleResId = titleResId;
            }
        }
    }
}
