/*
 * Shows one goods item and turns user actions into presenter calls; the presenter answers through
 * the display methods here. onCreate builds the presenter from either a goods id or an already
 * loaded detail found in the arguments. onViewCreated finds every view and binds the listeners
 * before it notifies the presenter. Listener classes hold this fragment and reach its private
 * methods through static access helpers. Opening another item hands the current detail, the
 * recommendations and a captured SavedUiState to the host activity, and showGoodsDetail replays
 * such a state once. Order toasts wait in pendingToasts, and a TimeTickHandler armed on resume and
 * stopped on pause releases them one at a time.
 */
package com.tordelix.app.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.PageIndicator;
import com.tordelix.app.R;
import com.tordelix.app.TimeTickHandler;
import com.tordelix.app.TimeTickHandler$Callback;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.adapter.ImagesPagerAdapter;
import com.tordelix.app.adapter.SizeAdapter;
import com.tordelix.app.net.model.Comment;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetail;
import com.tordelix.app.net.model.GoodsDetail;
import com.tordelix.app.net.model.OrderToast;
import com.tordelix.app.net.model.SupportInfo;
import com.tordelix.app.net.model.UserInfo;
import com.tordelix.app.presenters.GoodsDetailPresenter;
import com.tordelix.app.presenters.GoodsDetailPresenterImpl;
import com.tordelix.app.statistics.StatisticsAgent;
import com.tordelix.app.ui.AbsGoodsDetailFooterView;
import com.tordelix.app.ui.AddCartAnimWindow;
import com.tordelix.app.ui.GoodsDetailComment;
import com.tordelix.app.ui.TitleView;
import com.tordelix.app.util.ColorUtils;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.views.account.LoginActivity;
import com.tordelix.app.views.cart.CartActivity;
import com.tordelix.app.views.comment.CommentsActivity;
import com.tordelix.app.views.goods.GoodsDetailActivity;
import com.tordelix.app.widget.FloatingActionButton;
import com.tordelix.app.widget.PullToZoomScrollView;
import com.tordelix.app.widget.SizeTab;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商品详细Fragment
 */
public class GoodsDetailFragment extends BaseNetFragment implements GoodsDetailView {

    /**
     * Argument keys. The id and name come from newInstance, and the detail, recommendations and
     * state come from newInstanceWithDetail; which keys are present decides how onCreate builds
     * the presenter.
     */
    private static final String EXTRA_ID = "extra.goods_id";
    private static final String EXTRA_NAME = "extra.goods_name";
    private static final String EXTRA_DETAIL = "extra.goods_detail";
    private static final String EXTRA_RECOMMEND_GOODSES = "extra.recommend_goodses";
    private static final String EXTRA_SAVED_UI_STATE = "extra.saved_ui_state";

    /**
     * This gray tints the handle and pull-down icons in onCreate.
     */
    private static final int grayColor = Color.parseColor("#7e7e7e");
    private static final int whiteColor = Color.parseColor("#ffffff");

    /**
     * Package-private so the listener classes can forward clicks to it; it stays null unless
     * onCreate finds an id or a detail argument.
     */
    GoodsDetailPresenter presenter;

    private ImagesPagerAdapter imagesAdapter;

    FloatingActionButton fab;

    private ImageView collectIcon;

    private View bottomBar;

    /**
     * Recommended goods kept for showGoods, which copies them into an array for the host activity.
     */
    private List<Goods> recommendGoods;

    private ViewPager imagePager;

    RadioGroup pageTabGroup;

    RadioButton pageTabFirst;

    RadioButton pageTabSecond;

    RadioButton pageTabThird;

    private RadioGroup bottomTabGroup;

    RadioButton bottomTabFirst;

    RadioButton bottomTabSecond;

    RadioButton bottomTabThird;

    private TextView cartCountText;

    View cartHintView;

    private View promoContainer;

    private TextView promoText;

    private TextView noticeText;

    private Button addCartButton;

    private Button buyButton;

    private Button soldOutButton;

    private ImageView supportChatButton;

    private TextView brandText;

    private TextView nameText;

    private TextView marketPriceText;

    private TextView discountText;

    private TextView vipPriceText;

    private TextView priceLabelText;

    private TextView descText;

    private GoodsDetailComment commentView;

    /**
     * The backing list of sizeAdapter; showGoodsDetail clears and refills this same instance, so
     * the field must not be reassigned once the adapter exists.
     */
    private List<GoodsDetail.Size> sizes;

    private GoodsDetail goodsDetail;

    private TextView priceText;

    ImageView sizeTabSnapshot;

    /**
     * The backing list of imagesAdapter; showGoodsDetail refills it in place, and getFirstImageUrl
     * reads it.
     */
    private List<String> imageUrls;

    SizeAdapter sizeAdapter;

    private GridView sizeGrid;

    private View rootView;

    PullToZoomScrollView scrollView;

    SizeTab sizeTab;

    AbsGoodsDetailFooterView footerView;

    /**
     * A single toast reused for every order notice, so onPause can cancel whichever one is
     * showing.
     */
    private Toast orderToast;

    TimeTickHandler toastTicker;

    /**
     * A first-in, first-out queue of toasts still to show. The tick callback shows index 0 and
     * then removes it. onPause leaves the queue intact so onResume can continue it.
     */
    List<OrderToast> pendingToasts = new ArrayList<OrderToast>();

    /**
     * One callback instance serves every TimeTickHandler this fragment creates.
     */
    private TimeTickHandler$Callback toastCallback = new GoodsDetailFragmentOrderToastTickCallback(this);

    View expandableView;

    private View sizeHeader;

    private View sizeExpandButton;

    /**
     * The state to restore, taken from the arguments; showGoodsDetail and the restore-scroll
     * runnable each use a field once and then reset it.
     */
    GoodsDetailFragment$SavedUiState savedUiState;

    private PopupWindow sizePopup;

    /**
     * Whether expandableView currently has its expanded top margin; the size-expand listener flips
     * it, and showGoodsDetail sets it from the restored margin.
     */
    boolean expanded = false;

    private GoodsDetailFragment$PushToStackListener pushListener;

    /**
     * The same listener is installed on both tab groups, so the page tabs and the bottom tabs stay
     * checked in step.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new GoodsDetailFragmentTabCheckedChangeListener(this);

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 15dp gives 22.5
     * + 0.5, so 23 px; at density 2.0, 52dp gives 104 px.
     */
    public static int dp2px(Context context, float dpPx) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpPx * density + 0.5f);
    }

    /**
     * Arguments for loading by id; onCreate then builds an id-based presenter.
     */
    public static GoodsDetailFragment newInstance(int goodsId, String goodsName) {
        final GoodsDetailFragment fragment = new GoodsDetailFragment();

        Bundle args = new Bundle();
        args.putInt(EXTRA_ID, goodsId);
        args.putString(EXTRA_NAME, goodsName);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Arguments for showing an already loaded detail together with its recommendations and a UI
     * state to restore; onCreate then builds a detail-based presenter.
     */
    public static GoodsDetailFragment newInstanceWithDetail(
            GoodsDetail goodsDetail, ArrayList<Goods> recommendGoodses,
            GoodsDetailFragment$SavedUiState savedState) {
        final GoodsDetailFragment fragment = new GoodsDetailFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DETAIL, goodsDetail);
        args.putParcelableArrayList(EXTRA_RECOMMEND_GOODSES, recommendGoodses);
        args.putParcelable(EXTRA_SAVED_UI_STATE, savedState);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Shows a single size in a small popup next to the given view, dismissing any popup that is
     * already open.
     */
    private void showSizePopup(View view, GoodsDetail.Size size) {
        if (sizePopup != null && sizePopup.isShowing()) {
            sizePopup.dismiss();
        }

        View sizeView = LayoutInflater.from(context).inflate(
                R.layout.popup_detail_size, null);
        SizeTab popupSizeTab = (SizeTab) sizeView.findViewById(R.id.sizeTab);
        popupSizeTab.setSizes(new GoodsDetail.Size[] { size });
        sizePopup = new PopupWindow(sizeView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        sizePopup.setFocusable(false);
        // The background drawable works together with setOutsideTouchable so that touches outside
        // the popup can dismiss it.
        sizePopup.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        sizePopup.update();
        sizePopup.setOutsideTouchable(true);

        popupSizeTab.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // This measured height decides whether the popup fits below the anchor.
        int height = popupSizeTab.getMeasuredHeight();

        int[] sizeLoc = new int[2];
        view.getLocationOnScreen(sizeLoc);
        Rect anchorRect = new Rect(sizeLoc[0], sizeLoc[1], sizeLoc[0]
                + view.getWidth(), sizeLoc[1] + view.getHeight());

        int[] rootLoc = new int[2];
        View scrollContentView = rootView
                .findViewById(R.id.scrollContentView);
        scrollContentView.getLocationOnScreen(rootLoc);
        Rect scrollContentRect = new Rect(rootLoc[0], rootLoc[1], rootLoc[0]
                + scrollContentView.getWidth(), rootLoc[1]
                + scrollContentView.getHeight());

        // 下方放不下时显示在尺码上方
        if (anchorRect.bottom + height >= scrollContentRect.top) {
            // Example: an anchor bottom of 900 plus a popup height of 120 reaches 1020, past a
            // content top of 1000, so the popup opens at anchor.top - 120.
            sizePopup.showAtLocation(view, Gravity.NO_GRAVITY, anchorRect.left,
                    anchorRect.top - height);
        } else {
            // Otherwise the popup hangs just below the anchor's bottom edge.
            sizePopup.showAtLocation(view, Gravity.NO_GRAVITY, anchorRect.left,
                    anchorRect.bottom);
        }
    }

    /**
     * Inflates a toast layout and starts loading the order's avatar into its thumbnail; callers
     * run it for the toast the ticker will show next, before that toast's delay starts.
     */
    private void loadToastAvatar(OrderToast orderToast) {
        View toast = LayoutInflater.from(context).inflate(
                R.layout.toast_buy_goods, null);
        ImageView thumbnail = (ImageView) toast.findViewById(R.id.thumbnail);
        int avatarSize = getResources().getDimensionPixelSize(
                R.dimen.avatar_size);
        ThumbnailImageViewUtils.loadThumbnail(thumbnail, orderToast.getAvatar(),
                avatarSize, 0, R.drawable.avatar_64, false);
    }

    /**
     * Builds a new toast view for each order and places it in the single reused Toast.
     */
    private void showOrderToast(OrderToast orderToast) {
        View toast = LayoutInflater.from(context).inflate(
                R.layout.toast_buy_goods, null);
        ImageView thumbnail = (ImageView) toast.findViewById(R.id.thumbnail);
        int avatarSize = getResources().getDimensionPixelSize(
                R.dimen.avatar_size);
        ThumbnailImageViewUtils.loadThumbnail(thumbnail, orderToast.getAvatar(),
                avatarSize, 0, R.drawable.avatar_64, false);

        TextView text = (TextView) toast.findViewById(R.id.text);
        text.setText(orderToast.getText());
        // The Toast is created once, pinned 15dp by 52dp from the top-left and set to LENGTH_LONG;
        // later calls only swap its view.
        if (this.orderToast == null) {
            this.orderToast = new Toast(context);
            int x = dp2px(context, 15);
            int y = dp2px(context, 52);
            this.orderToast.setGravity(Gravity.LEFT | Gravity.TOP, x, y);
            this.orderToast.setDuration(Toast.LENGTH_LONG);
        }
        this.orderToast.setView(toast);
        this.orderToast.show();
    }

    // 供监听器类调用私有方法的入口
    static void accessShowSizePopup(GoodsDetailFragment fragment, View view, GoodsDetail.Size size) {
        fragment.showSizePopup(view, size);
    }

    static void accessShowOrderToast(GoodsDetailFragment fragment, OrderToast toast) {
        fragment.showOrderToast(toast);
    }

    static void accessScrollToTop(GoodsDetailFragment fragment, boolean animate) {
        fragment.scrollToTop(animate);
    }

    static void accessLoadToastAvatar(GoodsDetailFragment fragment, OrderToast toast) {
        fragment.loadToastAvatar(toast);
    }

    /**
     * 递归开关视图及其子视图的绘制缓存
     */
    static void setDrawingCacheRecursive(View v, boolean b) {
        v.setDrawingCacheEnabled(b);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); ++i) {
                setDrawingCacheRecursive(((ViewGroup) v).getChildAt(i), b);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one showLoginForResult uses, so a successful login goes on to
        // run the collect toggle.
        if (requestCode == 100
                && resultCode == Activity.RESULT_OK) {
            presenter.toggleCollect();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PushToStackListener; any other activity makes this cast
        // throw ClassCastException.
        pushListener = (GoodsDetailFragment$PushToStackListener) activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // 取消请求
        presenter.cancelRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TitleView titleView = ((BaseFlowFragmentActivity) getActivity())
                .getTitleView();

        ColorUtils.tintDrawable(getResources().getDrawable(
                R.drawable.ic_action_handle_bottom), grayColor);
        ColorUtils.tintDrawable(getResources().getDrawable(
                R.drawable.ic_action_pull_down), grayColor);
        Drawable backgroundDrawable = getResources()
                .getDrawable(R.drawable.title_bar_background);
        if (backgroundDrawable != null) {
            // mutate() gives this drawable its own state, so the zero alpha does not affect other
            // uses of the same resource; the title bar starts fully transparent.
            backgroundDrawable.mutate().setAlpha(0);
            titleView.setBackgroundDrawable(backgroundDrawable);
        }

        // View.setAlpha exists from API 11 on; older devices hide the title content instead.
        if (Build.VERSION.SDK_INT >= 11) {
            titleView.findViewById(R.id.titlebar_title_content).setAlpha(0.0f);
        } else {
            titleView.getTitleContent().setVisibility(View.GONE);
        }

        Bundle args = getArguments();
        // An id argument gives a presenter that loads the goods by itself.
        if (args.containsKey(EXTRA_ID)) {
            int goodsId = args.getInt(EXTRA_ID, 0);
            presenter = new GoodsDetailPresenterImpl(context, this, goodsId);
        }

        if (args.containsKey(EXTRA_NAME)) {
            args.getString(EXTRA_NAME);
        }

        // goodsDetail is set to null when the key is absent, so the detail-based presenter below
        // is skipped.
        if (args.containsKey(EXTRA_DETAIL)) {
            goodsDetail = args.getParcelable(EXTRA_DETAIL);
        } else {
            goodsDetail = null;
        }

        if (args.containsKey(EXTRA_RECOMMEND_GOODSES)) {
            recommendGoods = args.getParcelableArrayList(EXTRA_RECOMMEND_GOODSES);
        }

        if (args.containsKey(EXTRA_SAVED_UI_STATE)) {
            savedUiState = args.getParcelable(EXTRA_SAVED_UI_STATE);
        }

        // The recommendations reach the presenter as an array, or as null when none were passed.
        Goods[] recommendItems;
        if (recommendGoods != null) {
            recommendItems = new Goods[recommendGoods.size()];
            recommendGoods.toArray(recommendItems);
        } else {
            recommendItems = null;
        }
        // When a detail is present, this presenter replaces any id-based one created above.
        if (goodsDetail != null) {
            presenter = new GoodsDetailPresenterImpl(context, this,
                    goodsDetail, recommendItems);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.fragment_goods_detail, container, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setFirstShowPosition(0);

        scrollView = (PullToZoomScrollView) view.findViewById(R.id.scrollView);

        FrameLayout footerContainer = (FrameLayout) view
                .findViewById(R.id.goodsDetailFooter);
        footerView = AbsGoodsDetailFooterView.create(context);
        footerContainer.addView(footerView, 0);
        footerView.setCurrentPage(0);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // The zoomable header is 6/5 of the screen width tall: a screen 1080 px wide gives 1296
        // px.
        int zoomHeight = dm.widthPixels * 6 / 5;

        scrollView.setZoomHeight(zoomHeight);
        scrollView.setZoomMaxHeight(zoomHeight);

        rootView = view;

        sizeTab = (SizeTab) view.findViewById(R.id.sizeTab);
        sizeTabSnapshot = (ImageView) view.findViewById(R.id.sizeTabSnapshot);

        sizeGrid = (GridView) view.findViewById(R.id.sizeGrid);
        imagePager = (ViewPager) view.findViewById(R.id.imagePager);
        descText = (TextView) view.findViewById(R.id.descText);
        priceText = (TextView) view.findViewById(R.id.priceText);
        marketPriceText = (TextView) view.findViewById(R.id.marketPriceText);
        discountText = (TextView) view.findViewById(R.id.discountText);
        priceLabelText = (TextView) view.findViewById(R.id.priceLabelText);
        vipPriceText = (TextView) view.findViewById(R.id.vipPriceText);

        pageTabGroup = (RadioGroup) view.findViewById(R.id.pageTabGroup);
        pageTabFirst = (RadioButton) view.findViewById(R.id.pageTabFirst);
        pageTabSecond = (RadioButton) view.findViewById(R.id.pageTabSecond);
        pageTabThird = (RadioButton) view.findViewById(R.id.pageTabThird);

        // setFlags replaces all paint flags, so anti-aliasing is set again along with the
        // strike-through.
        marketPriceText.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // The adapters keep these list instances, and later updates edit the lists in place.
        sizes = new ArrayList<GoodsDetail.Size>();
        sizeAdapter = new SizeAdapter(context, sizes);
        sizeGrid.setAdapter(sizeAdapter);

        this.imageUrls = new ArrayList<String>();
        imagesAdapter = new ImagesPagerAdapter(context, imageUrls);
        imagePager.setAdapter(imagesAdapter);

        PageIndicator imageIndicator = (PageIndicator) view
                .findViewById(R.id.indicator);
        imageIndicator.setViewPager(imagePager);

        expandableView = view.findViewById(R.id.expandableView);
        sizeHeader = view.findViewById(R.id.sizeHeader);
        sizeExpandButton = view.findViewById(R.id.sizeExpandButton);

        collectIcon = (ImageView) view.findViewById(R.id.collectIcon);
        bottomBar = view.findViewById(R.id.bottomBar);
        bottomTabGroup = (RadioGroup) view.findViewById(R.id.bottomTabGroup);
        bottomTabFirst = (RadioButton) view.findViewById(R.id.bottomTabFirst);
        bottomTabSecond = (RadioButton) view.findViewById(R.id.bottomTabSecond);
        bottomTabThird = (RadioButton) view.findViewById(R.id.bottomTabThird);
        cartCountText = (TextView) view.findViewById(R.id.cartCountText);
        cartHintView = view.findViewById(R.id.cartHintView);
        // The hint stays hidden until an add-to-cart animation ends.
        cartHintView.setVisibility(View.INVISIBLE);
        promoText = (TextView) view.findViewById(R.id.promoText);
        promoContainer = view.findViewById(R.id.promoContainer);

        addCartButton = (Button) view.findViewById(R.id.addCartButton);
        buyButton = (Button) view.findViewById(R.id.buyButton);
        soldOutButton = (Button) view.findViewById(R.id.soldOutButton);
        noticeText = (TextView) view.findViewById(R.id.noticeText);
        supportChatButton = (ImageView) view.findViewById(R.id.supportChatButton);
        brandText = (TextView) view.findViewById(R.id.brandText);
        nameText = (TextView) view.findViewById(R.id.nameText);
        commentView = (GoodsDetailComment) view.findViewById(R.id.commentView);

        // Order matters: bindListeners uses the views found above, and the presenter is notified
        // last, once every field its callbacks touch has been assigned.
        bindListeners();
        presenter.onViewCreated();

    }

    /**
     * Each listener receives this fragment; both tab groups share checkedListener.
     */
    private void bindListeners() {
        fab.setOnClickListener(new GoodsDetailFragmentScrollToTopClickListener(this));
        footerView.setImageScrollListener(new GoodsDetailFragmentImageScrollListener(this));
        footerView.setOnPageChangeListener(new GoodsDetailFragmentFooterPageChangeListener(this));
        footerView.setOnRecommendItemClickedListener(new GoodsDetailFragmentRecommendItemClickedListener(this));
        imagesAdapter.setOnItemClickListener(new GoodsDetailFragmentImageItemClickListener(this));
        rootView.findViewById(R.id.sizeExpandButton).setOnClickListener(
                new GoodsDetailFragmentSizeExpandClickListener(this));
        collectIcon.setOnClickListener(new GoodsDetailFragmentCollectClickListener(this));
        sizeGrid.setOnItemClickListener(new GoodsDetailFragmentSizeItemClickListener(this));
        errorView.setOnNetErrorListener(new GoodsDetailFragmentNetErrorListener(this));
        rootView.findViewById(R.id.cartButton).setOnClickListener(
                new GoodsDetailFragmentCartClickListener(this));
        supportChatButton.setOnClickListener(new GoodsDetailFragmentSupportChatClickListener(this));
        addCartButton.setOnClickListener(new GoodsDetailFragmentAddCartClickListener(this));
        buyButton.setOnClickListener(new GoodsDetailFragmentBuyClickListener(this));
        pageTabGroup.setOnCheckedChangeListener(checkedListener);
        bottomTabGroup.setOnCheckedChangeListener(checkedListener);
        commentView.setOnClickListener(new GoodsDetailFragmentCommentClickListener(this));
        scrollView.setOnScrollListener(new GoodsDetailFragmentScrollViewChangedListener(this));
    }

    @Override
    public void showLoading() {
        // Scrolls the size grid into view, shows the loading message, then plays the grow
        // animation on the grid; setFillAfter keeps the animation's end state.
        scrollToSizeGrid();

        showMessage(context.getString(R.string.hint_loading_data));
        Animation grow = AnimationUtils.loadAnimation(context, R.anim.grow);
        grow.setFillAfter(true);
        sizeGrid.startAnimation(grow);
    }

    @Override
    public void showCartCount(int value) {
        // A count of zero or less hides the badge; INVISIBLE keeps the badge's layout space.
        if (value > 0) {
            cartCountText.setText(String.valueOf(value));
            cartCountText.setVisibility(View.VISIBLE);
        } else {
            cartCountText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void addComment(Comment comment) {
        commentView.bindComment(comment);
    }

    @Override
    public void showGoods(Goods goods) {
        // Before opening the chosen goods, hands the current detail, recommendations and captured
        // UI state to the host activity.
        Goods[] recommendItems = null;
        if (recommendGoods != null) {
            recommendItems = new Goods[recommendGoods.size()];
            recommendGoods.toArray(recommendItems);
        }
        GoodsDetailFragment$SavedUiState savedState = captureUiState();

        pushListener.pushGoodsDetail(goodsDetail, recommendItems, savedState);

        Intent intent = GoodsDetailActivity.createIntentById(context,
                goods.getId(), goods.getName());
        intent.setAction("intent.action.next");
        startActivity(intent);
    }

    @Override
    public void showGoodsDetail(GoodsDetail goodsDetail) {
        if (!isAdded()) {
            //页面被销毁了之后什么都不做
            return;
        }

        // The latest detail is kept so showGoods, showComments and getResolvedImageUrls use it.
        this.goodsDetail = goodsDetail;

        pushListener.trackGoodsView(goodsDetail.getBrandName(),
                goodsDetail.getName());

        brandText.setText(goodsDetail.getBrandName());
        nameText.setText(goodsDetail.getName());
        marketPriceText.setText(PriceUtils.formatPrice(goodsDetail.getMarketPrice()));
        priceText.setText(PriceUtils.formatPrice(goodsDetail.getPrice()));

        // An empty discount string hides the discount badge.
        String discountStr = PriceUtils.formatDiscount(context,
                goodsDetail.getPrice(), goodsDetail.getMarketPrice());
        if (!TextUtils.isEmpty(discountStr)) {
            discountText.setText(discountStr);
            discountText.setVisibility(View.VISIBLE);
        } else {
            discountText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.goodsDetail.getPriceLabel())) {
            priceLabelText.setText(this.goodsDetail.getPriceLabel());
            priceLabelText.setVisibility(View.VISIBLE);
        } else {
            priceLabelText.setVisibility(View.GONE);
        }

        // A VIP price hides the price label even when the label was set above.
        if (goodsDetail.getVipPrice() != null) {
            String vipPriceStr = context.getResources().getString(
                    R.string.vip_price,
                    PriceUtils.formatPrice(goodsDetail.getVipPrice()));
            vipPriceText.setText(vipPriceStr);
            vipPriceText.setVisibility(View.VISIBLE);
            priceLabelText.setVisibility(View.GONE);
        } else {
            vipPriceText.setVisibility(View.GONE);
            if (priceLabelText.getVisibility() == View.VISIBLE) {
                priceLabelText.setVisibility(View.VISIBLE);
            }
        }

        // The image and size lists are refilled in place because the adapters hold them.
        this.imageUrls.clear();
        if (goodsDetail.getImages() != null) {
            String[] imageUrlsArray = goodsDetail.getImages();
            this.imageUrls.addAll(Arrays.asList(imageUrlsArray));
        }
        imagesAdapter.notifyDataSetChanged();
        setFavorite(this.goodsDetail.isCollected());

        sizeTab.setSizes(goodsDetail.getSizes());
        sizeTab.post(new GoodsDetailFragmentSizeTabSnapshotRunnable(this));

        if (this.goodsDetail.isSizeHide()) {
            sizeHeader.setVisibility(View.GONE);
            sizeExpandButton.setVisibility(View.GONE);
            sizeGrid.setVisibility(View.GONE);
        } else {
            sizeHeader.setVisibility(View.VISIBLE);
            sizeExpandButton.setVisibility(View.VISIBLE);
            sizeGrid.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(this.goodsDetail.getDesc())) {
            if (!TextUtils.isEmpty(this.goodsDetail.getDescLabel())) {
                String text = this.getString(R.string.goodsSummary,
                        this.goodsDetail.getDescLabel(),
                        this.goodsDetail.getDesc());
                descText.setText(Html.fromHtml(text));
            } else {
                descText.setText(this.goodsDetail.getDesc());
            }
            descText.setVisibility(View.VISIBLE);
        } else {
            descText.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expandableView.getLayoutParams();

        // A saved positive top margin reopens the expanded area at once and marks it expanded; the
        // saved value is set to zero so later refreshes start collapsed.
        if (savedUiState != null && savedUiState.getTopMargin() > 0) {
            params.topMargin = savedUiState.getTopMargin();
            savedUiState.setTopMargin(0);
            expanded = true;
        } else {
            params.topMargin = 0;
            expanded = false;
        }

        expandableView.setLayoutParams(params);

        this.sizes.clear();
        if (goodsDetail.getSizes() != null) {
            GoodsDetail.Size[] sizeArray = goodsDetail.getSizes();
            this.sizes.addAll(Arrays.asList(sizeArray));
        }

        // Restores the saved size selection once, then stores -1 so it is not applied again; -1
        // means no size is selected.
        if (savedUiState != null && savedUiState.getSizeIndex() >= 0) {
            sizeAdapter.setSelectedPosition(savedUiState.getSizeIndex());
            savedUiState.setSizeIndex(-1);
        } else {
            sizeAdapter.setSelectedPosition(-1);
        }

        sizeAdapter.notifyDataSetChanged();

        footerView.setGoodsDetail(this.goodsDetail);

        // A tab index from 0 to 2 checks the matching page tab, and through checkedListener that
        // also moves the bottom tab and the footer page; any other value changes nothing.
        if (savedUiState != null) {
            switch (savedUiState.getTabIndex()) {
            case 0:
                pageTabFirst.setChecked(true);
                break;
            case 1:
                pageTabSecond.setChecked(true);
                break;
            case 2:
                pageTabThird.setChecked(true);
                break;
            default:
                break;
            }
            savedUiState.setTabIndex(-1);

            // Image-text is reopened only when it was visible before and the detail has at least
            // one detail image.
            if (savedUiState.getImageTextVisible() == View.VISIBLE
                    && goodsDetail.getDetailImages() != null
                    && goodsDetail.getDetailImages().length > 0) {
                footerView.setImageTextVisibility(View.VISIBLE);
            }
            savedUiState.setImageTextVisible(View.GONE);

            if (savedUiState.getImagePosition() >= 0) {
                imagePager.setCurrentItem(savedUiState.getImagePosition(), false);
                savedUiState.setImagePosition(-1);
            }
        }

        // The scroll offset is restored in a posted runnable, which runs after this method
        // returns, once the views filled here can be laid out.
        footerView.post(new GoodsDetailFragmentRestoreScrollRunnable(this));

        // A stock of 0 or less shows only the sold-out button.
        if (goodsDetail.getStock() > 0) {
            addCartButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            soldOutButton.setVisibility(View.GONE);
        } else {
            addCartButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            soldOutButton.setVisibility(View.VISIBLE);
        }

        rootView.invalidate();
    }

    @Override
    public void showSupportInfo(SupportInfo supportInfo) {
        footerView.setSupportInfo(supportInfo);
    }

    @Override
    public void setFavorite(boolean favorite) {
        collectIcon.setImageResource(favorite ? R.drawable.ic_collect_stroke_red
                : R.drawable.ic_collect_stroke_gray);
    }

    @Override
    public void showComments(Comment[] comments) {
        startActivity(CommentsActivity.createIntent(context,
                String.valueOf(goodsDetail.getId())));
    }

    @Override
    public void showRecommendedGoods(Goods[] recommendedGoods) {
        // Keeps a copy for showGoods; a null array leaves the list empty, while the footer
        // receives null.
        if (this.recommendGoods == null) {
            this.recommendGoods = new ArrayList<Goods>();
        }
        this.recommendGoods.clear();
        if (recommendedGoods != null) {
            this.recommendGoods.addAll(Arrays.asList(recommendedGoods));
        }
        footerView.setRecommendGoods(recommendedGoods);
    }

    @Override
    public void showOrderToasts(OrderToast[] toasts) {
        // Does nothing unless the fragment is resumed. Otherwise it replaces the queue and
        // restarts the ticker, so the first toast appears after its own time in seconds, e.g. a
        // time of 5 gives 5000 ms.
        if (isResumed()) {
            pendingToasts.clear();
            pendingToasts.addAll(Arrays.asList(toasts));
            if (toastTicker == null) {
                toastTicker = new TimeTickHandler(toastCallback);
            }
            if (pendingToasts.size() > 0) {
                OrderToast firstToast = pendingToasts.get(0);
                loadToastAvatar(firstToast);
                toastTicker.setIntervalMillis(firstToast.getTime() * 1000);
                toastTicker.stop();
                toastTicker.scheduleNext();
            }
        }
    }

    @Override
    public void showImages(String[] urls, int position) {
        // The pager's window rectangle and the current image's aspect ratio go to the viewer as
        // its starting geometry; e.g. an 800 x 1000 drawable gives a ratio of 0.8.
        int[] pagerLoc = new int[2];
        imagePager.getLocationInWindow(pagerLoc);
        Rect pagerRect = new Rect(pagerLoc[0], pagerLoc[1], pagerLoc[0]
                + imagePager.getWidth(), pagerLoc[1] + imagePager.getHeight());
        String[] resolvedUrls = new String[urls.length];
        for (int i = 0; i < resolvedUrls.length; i++) {
            resolvedUrls[i] = imagesAdapter.getImageUrl(urls[i]);
        }
        Intent intent = WebImageViewerActivity.createIntent(context, resolvedUrls, position);
        intent.putExtra("extra.origin_x", pagerRect.left);
        intent.putExtra("extra.origin_y", pagerRect.top);
        intent.putExtra("extra.origin_width", pagerRect.width());
        intent.putExtra("extra.origin_height", pagerRect.height());
        ImageView imageView = (ImageView) imagesAdapter.getView(imagePager.getCurrentItem());
        // Nothing opens when the current page has no image view.
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                intent.putExtra("extra.image_ratio",
                        (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight());
            }
            intent.putExtra("extra.origin_url", (String) imageView.getTag(2131558406));
            startActivity(intent);
            // Zero animation resources replace the default activity transition.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void playAddCartAnim(int cartCount) {
        // The badge shows cartCount during the flying animation and cartCount + 1 once it ends,
        // e.g. 2 and then 3.
        showCartCount(cartCount);
        new AddCartAnimWindow(getActivity(), cartCountText,
                new GoodsDetailFragmentAddCartAnimEndListener(this, cartCount)).startAnimation();
    }

    @Override
    public void showNotice(String notice) {
        if (!TextUtils.isEmpty(notice)) {
            noticeText.setText(notice);
            noticeText.setVisibility(View.VISIBLE);
        } else {
            noticeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPromo(String promo) {
        if (!TextUtils.isEmpty(promo)) {
            promoText.setText(promo);
            promoText.setVisibility(View.VISIBLE);
            promoContainer.setVisibility(View.VISIBLE);
        } else {
            promoText.setVisibility(View.GONE);
            promoContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getSelectedSizeIndex() {
        // Returns -1 when no size is selected.
        return sizeAdapter.getSelectedPosition();
    }

    @Override
    public void showSizeSelector() {
        // Opens the cart screen.
        startActivity(new Intent(context, CartActivity.class));
    }

    @Override
    public void showLogin() {
        startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public void showEmptyState() {

        // The phone verification dialog is pre-filled with the user's phone number when one is
        // known.
        UserInfo userInfo = TordeLixApplication.getInstance().getUserInfo();

        VerifyPhoneFragment fragment;

        if (userInfo == null || TextUtils.isEmpty(userInfo.getPhone())) {

            fragment = VerifyPhoneFragment.newInstance();

        } else {

            fragment = VerifyPhoneFragment.newInstance(userInfo.getPhone());

        }
        fragment.show(this.getActivity().getSupportFragmentManager(), "dialog");

    }

    @Override
    public void showLoginForResult() {
        // The result comes back to onActivityResult with request code 100.
        startActivityForResult(new Intent(context, LoginActivity.class), 100);
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.onResume();
        MobclickAgent.onPageStart(GoodsDetailFragment.class.getSimpleName());
        StatisticsAgent.startPage("show");

        // Continues a queue left by onPause; the first remaining toast gets its full delay again.
        if (pendingToasts != null && pendingToasts.size() > 0) {
            if (toastTicker == null) {
                toastTicker = new TimeTickHandler(toastCallback);
            }

            OrderToast firstToast = pendingToasts.get(0);

            loadToastAvatar(firstToast);

            toastTicker.setIntervalMillis(firstToast.getTime() * 1000);
            toastTicker.stop();
            toastTicker.scheduleNext();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here pairs with unregistering in onStop, so onEvent is delivered only
        // between start and stop.
        EventBus.getDefault().register(this);
        presenter.onStart();
    }

    @Override
    public void onStop() {
        if (sizePopup != null && sizePopup.isShowing()) {
            sizePopup.dismiss();
        }
        EventBus.getDefault().unregister(this);
        presenter.onStop();
        super.onStop();
    }

    /**
     * Called by EventBus when the image viewer changes page; it keeps the pager on the same image,
     * without animation.
     */
    public void onEvent(WebImageViewerActivity$ImageSelectionChangedEvent event) {
        imagePager.setCurrentItem(event.position, false);
    }

    @Override
    public void onPause() {
        presenter.onPause();

        super.onPause();

        MobclickAgent.onPageEnd(GoodsDetailFragment.class.getSimpleName());
        StatisticsAgent.endPage("show");

        // Stops releasing toasts while paused and cancels the toast that is showing; the queue is
        // kept for onResume.
        if (toastTicker != null) {
            toastTicker.stop();
        }

        if (orderToast != null) {
            orderToast.cancel();
        }
    }

    private void scrollToTop(boolean animate) {
        if (animate) {
            scrollView.smoothScrollTo(0, 0);
        } else {
            scrollView.scrollTo(0, 0);
        }
        // The footer receives the same animate flag.
        footerView.setDetailExpanded(animate);
    }

    /**
     * Works in two passes. First, if the size header sits under the top tab header, it scrolls so
     * the header rests just below it. Then, if the size grid still runs past scrollContentView's
     * top, it scrolls down by the overlap.
     */
    private void scrollToSizeGrid() {
        // 是否需要滚动详情图片部分至正确隐藏
        int[] sizeHeaderLoc = new int[2];
        sizeHeader.getLocationOnScreen(sizeHeaderLoc);
        int[] scrollViewLoc = new int[2];
        scrollView.getLocationOnScreen(scrollViewLoc);
        int maxTop = scrollViewLoc[1]
                + getResources().getDimensionPixelSize(R.dimen.tab_size_header);
        // Example: with the scroll view at screen y 0 and a 48 px tab header, a size header at y
        // 100 is not covered; a header at y 20 is, and with the pager at y -500 the header lies
        // 520 px into the content, so the scroll goes to 472.
        if (sizeHeaderLoc[1] < maxTop) {
            int[] imagePagerLoc = new int[2];
            imagePager.getLocationOnScreen(imagePagerLoc);
            int sizeHeaderTop = sizeHeaderLoc[1] - imagePagerLoc[1];
            int topSpace = getResources().getDimensionPixelSize(
                    R.dimen.tab_size_header);
            scrollView.scrollTo(0, sizeHeaderTop - topSpace);
        }

        // 是否需要滚动尺码至正确显示
        int[] sizeGridLoc = new int[2];
        sizeGrid.getLocationOnScreen(sizeGridLoc);
        View scrollContentView = rootView
                .findViewById(R.id.scrollContentView);
        int[] scrollContentLoc = new int[2];
        scrollContentView.getLocationOnScreen(scrollContentLoc);
        int sizeGridBottom = sizeGridLoc[1] + sizeGrid.getHeight();
        // Example: a grid bottom at 1300 against a content top of 1200 scrolls 100 px further.
        if (sizeGridBottom > scrollContentLoc[1]) {
            scrollView
                    .scrollBy(0, sizeGridBottom - scrollContentLoc[1]);
        }
    }

    /**
     * Snapshots what showGoodsDetail and the restore-scroll runnable can replay later; a tab index
     * of -1 means no page tab was checked.
     */
    private GoodsDetailFragment$SavedUiState captureUiState() {
        GoodsDetailFragment$SavedUiState savedState = new GoodsDetailFragment$SavedUiState();
        savedState.setScrollY(scrollView.getScrollY());
        savedState.setImageTextVisible(footerView.getImageTextVisible());
        savedState.setSizeIndex(sizeAdapter.getSelectedPosition());
        int tabIndex;
        switch (pageTabGroup.getCheckedRadioButtonId()) {
        case R.id.pageTabFirst:
            tabIndex = 0;
            break;
        case R.id.pageTabSecond:
            tabIndex = 1;
            break;
        case R.id.pageTabThird:
            tabIndex = 2;
            break;
        default:
            tabIndex = -1;
            break;
        }
        savedState.setTabIndex(tabIndex);
        savedState.setTopMargin(((RelativeLayout.LayoutParams) expandableView
                .getLayoutParams()).topMargin);
        savedState.setImagePosition(imagePager.getCurrentItem());

        return savedState;
    }

    public int getPresenterValue() {
        return presenter.getValue();
    }

    public String getFirstImageUrl() {
        // Returns null when there are no images.
        if (imageUrls.size() > 0) {
            return imageUrls.get(0);
        }

        return null;
    }

    public String[] getResolvedImageUrls() {
        String[] urls = null;
        // Resolves each of the detail's image URLs through the adapter; the result is null when
        // there is no detail or no image array.
        if (goodsDetail != null && goodsDetail.getImages() != null) {
            urls = goodsDetail.getImages();
            int count = urls.length;
            String[] resolvedUrls = new String[count];
            for (int i = 0; i < resolvedUrls.length; i++) {
                resolvedUrls[i] = imagesAdapter.getImageUrl(urls[i]);
            }
            urls = resolvedUrls;
        }
        return urls;
    }

}
