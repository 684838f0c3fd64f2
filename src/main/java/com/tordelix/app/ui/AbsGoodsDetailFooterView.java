/*
 * Builds the footer shown under a goods detail page, made of three parts: a detail section with
 * material text lines and detail images, a grid of recommended goods with loading and empty
 * states, and an expandable list of support questions whose header button opens the support chat.
 * Subclasses supply the grid and the consult list through the abstract factory methods. The
 * matching create...View method must have run before any setter that uses its views or adapters,
 * such as setGoodsDetail, setRecommendGoods, setSupportInfo or setOnRecommendItemClickedListener.
 * Scroll events from both the grid and the consult list go to the one listener stored by
 * setImageScrollListener.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.tordelix.app.R;
import com.tordelix.app.adapter.ConsultExapndableAdapter;
import com.tordelix.app.adapter.GoodsAdapter;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetail;
import com.tordelix.app.net.model.SupportInfo;
import com.tordelix.app.views.supportchat.SupportChatActivity;
import com.tordelix.app.widget.AnimatedExpandableListView;
import com.tordelix.app.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbsGoodsDetailFooterView extends FrameLayout {

    /**
     * Assigned in createDetailView and filled by setGoodsDetail.
     */
    GoodsDetailImagesView detailImagesView;

    private View recommendEmptyView;
    private LoadingView loadingView;

    private View consultContainer;
    private TextView consultButton;
    private ConsultExapndableAdapter consultAdapter;
    protected AnimatedExpandableListView consultList;
    /**
     * The same list object is handed to the consult adapter, so setSupportInfo refills it in place
     * instead of replacing it.
     */
    private List<SupportInfo.Question> questions = new ArrayList<SupportInfo.Question>();

    protected View closeView;

    protected ViewGroup materialsContainer;
    protected GridView recommendGrid;
    /**
     * Backing list for recommendAdapter, created in createRecommendView and refilled in place by
     * setRecommendGoods.
     */
    protected List<Goods> recommendGoods;

    /**
     * Optional; while null, scroll events from the grid and the consult list are dropped, and only
     * onScroll is ever forwarded, never onScrollStateChanged.
     */
    protected AbsListView.OnScrollListener scrollListener;
    
    protected GoodsAdapter recommendAdapter;

    public AbsGoodsDetailFooterView(Context context) {
        super(context);
    }

    /*
     * Picks the footer implementation for the running SDK level.
     */
    public static AbsGoodsDetailFooterView create(Context context) {
        if (Build.VERSION.SDK_INT >= 14) {
            return new GoodsDetailFooterViewSDK14(context);
        } else {
            return new GoodsDetailFooterView(context);
        }
    }

    protected abstract GridView createRecommendGrid();

    /**
     * Needs createConsultView to have run and a non-null questions array. An empty array leaves
     * the list empty and hides the consult section in the header.
     */
    public void setSupportInfo(SupportInfo supportInfo) {
        this.questions.clear();
        this.questions.addAll(Arrays.asList(supportInfo.getQuestions()));
        this.consultAdapter.notifyDataSetChanged();
        this.consultContainer.setVisibility(this.questions.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Appends one line per call, so lines appear in call order; the size passed to setTextSize is
     * in scaled pixels.
     */
    protected void addMaterialText(String text) {
        TextView textView = new TextView(getContext());
        getResources().getDisplayMetrics();
        textView.setTextSize(12.5f);
        textView.setTextColor(getResources().getColor(R.color.black));
        textView.setTypeface(Typeface.DEFAULT);
        textView.setText(text);
        materialsContainer.addView(textView);
    }

    public void setDetailExpanded(boolean expanded) {
    }

    protected abstract AnimatedExpandableListView createConsultList();

    /**
     * Inflated without a parent, so the caller must attach the returned view. It starts with the
     * images shown and the close view hidden.
     */
    protected View createDetailView() {
        View detailLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_detail, null);
        materialsContainer = (ViewGroup) detailLayout.findViewById(R.id.container_product_meta);
        detailImagesView = (GoodsDetailImagesView) detailLayout.findViewById(R.id.layout_product_image);
        closeView = detailLayout.findViewById(R.id.tv_close);
        // Tapping close shows the images again and hides itself.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                detailImagesView.setVisibility(VISIBLE);
                closeView.setVisibility(GONE);
            }
        });

        closeView.setVisibility(GONE);
        detailImagesView.setVisibility(VISIBLE);
        return detailLayout;
    }

    protected View createRecommendView() {
        recommendGrid = createRecommendGrid();
        recommendGrid.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        recommendGrid.setColumnWidth(getResources().getDimensionPixelSize(R.dimen.goods_recommend_width));
        recommendGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        recommendGrid.setNumColumns(GridView.AUTO_FIT);
        int spacing = getResources().getDimensionPixelSize(R.dimen.padding_rel_gap_m);
        recommendGrid.setHorizontalSpacing(spacing);
        recommendGrid.setVerticalSpacing(spacing);
        recommendGrid.setPadding(spacing, 0, spacing, 0);
        // A fresh list is made here and given to the adapter, so setRecommendGoods must refill
        // this object rather than assign a new one.
        recommendGoods = new ArrayList<Goods>();
        recommendAdapter = new GoodsAdapter(getContext(), recommendGoods, false);
        recommendGrid.setAdapter(recommendAdapter);

        recommendGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                if (scrollListener != null) {
                    scrollListener.onScroll(absListView, i, i2, i3);
                }
            }
        });

        // The grid goes in at index 0 so that later children of this FrameLayout, such as the
        // loading view, draw on top of it.
        FrameLayout layout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_photo_divider,
                null);
        layout.addView(recommendGrid, 0);
        loadingView = (LoadingView) layout.findViewById(R.id.loading);

        // recommendGrid.getParent() is the divider layout only because the grid was added above;
        // before that it would be null.
        recommendEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty,
                (ViewGroup) recommendGrid.getParent(), false);
        ((TextView) recommendEmptyView.findViewById(R.id.message)).setText(R.string.goods_recommend_empty);
        recommendEmptyView.setVisibility(View.GONE);
        ((ViewGroup) recommendGrid.getParent()).addView(recommendEmptyView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.findViewById(R.id.indicator).setVisibility(View.GONE);
        // The grid stays hidden and the loading view spins until setRecommendGoods is called.
        recommendGrid.setVisibility(View.GONE);

        loadingView.show();

        return layout;
    }

    /**
     * Headers and footers are added before setAdapter, which older ListView versions require.
     */
    protected View createConsultView() {
        consultList = createConsultList();
        View prefixView = new View(getContext());
        prefixView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.footer_default)));
        consultList.setHeaderDividersEnabled(false);
        consultList.setFooterDividersEnabled(false);
        // A non-selectable spacer of footer_default height at the end of the list.
        consultList.addFooterView(prefixView, null, false);
        consultList.setGroupIndicator(null);

        View header = LayoutInflater.from(getContext()).inflate(R.layout.item_consult_title, null);
        consultList.addHeaderView(header, null, false);
        consultButton = (TextView) header.findViewById(R.id.tv_consult);
        consultContainer = header.findViewById(R.id.layout_consults);
        consultAdapter = new ConsultExapndableAdapter(getContext(), R.layout.item_consult_detail, questions);
        consultList.setAdapter(consultAdapter);
        // Returning true skips the default expand and collapse, so only the animated versions run.
        consultList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                if (consultList.isGroupExpanded(i)) {
                    consultList.collapseGroupWithAnimation(i);
                } else {
                    consultList.expandGroupWithAnimation(i);
                }
                return true;
            }
        });
        consultButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SupportChatActivity.class);
                // Needed because getContext() may not be an Activity, and starting an activity
                // from another context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        consultList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                if (scrollListener != null) {
                    scrollListener.onScroll(absListView, i, i2, i3);
                }
            }
        });

        return consultList;
    }

    public int getImageTextVisible() {
        return View.VISIBLE;
    }

    public abstract void setCurrentPage(int pageNum);

    /**
     * A null materials array is treated as empty. Each material becomes one line: title "Fabric"
     * with content "Cotton" gives "Fabric：Cotton", while an empty or null content gives "Fabric"
     * with no separator.
     */
    public void setGoodsDetail(GoodsDetail goodsDetail) {
        // Clears earlier lines so that repeated calls do not stack them.
        materialsContainer.removeAllViews();
        GoodsDetail.Extra[] materials = goodsDetail.getMaterials() != null ? goodsDetail.getMaterials() : new GoodsDetail.Extra[0];
        for (GoodsDetail.Extra material : materials) {
            String sep = ((TextUtils.isEmpty(material.getTitle())) || (TextUtils.isEmpty(material.getContent()))) ? "" : "：";
            addMaterialText((material.getTitle() == null ? "" : material.getTitle()) + sep
                    + (material.getContent() == null ? "" : material.getContent()));
        }
        detailImagesView.setDetailImages(goodsDetail.getDetailImages());

    }

    /**
     * Both list scroll listeners read this field on every event, so it can be set or replaced at
     * any time.
     */
    public void setImageScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setImageTextVisibility(int visibility) {

    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {

    }

    /**
     * Needs createRecommendGrid's grid to exist. The listener receives the adapter's item id
     * narrowed from long to int, not the position.
     */
    public void setOnRecommendItemClickedListener(final OnRecommendItemClickedListener itemClickedListener) {
        recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClickedListener.onItemClicked((int) parent.getAdapter().getItemId(position));
            }
        });
    }

    /**
     * Null or empty input shows the empty view and hides the grid; for example, three goods hide
     * the empty view and show the grid. Either way the loading view is hidden.
     */
    public void setRecommendGoods(Goods[] goods) {

        loadingView.hide();
        recommendEmptyView.setVisibility((goods != null && goods.length > 0) ? View.GONE : View.VISIBLE);
        recommendGrid.setVisibility((goods != null && goods.length > 0) ? View.VISIBLE : View.GONE);
        // Keeps the grid from taking focus when it becomes visible.
        recommendGrid.setFocusable(false);
        recommendGrid.setFocusableInTouchMode(false);
        
        // Refilled in place because the adapter holds this same list.
        recommendGoods.clear();
        if (goods != null) {
            recommendGoods.addAll(Arrays.asList(goods));
        }
        recommendAdapter.notifyDataSetChanged();
        recommendGrid.clearFocus();

        // Once laid out, fall back to two columns if the adapter has none set
        if (recommendGoods.size() > 0) {
            // Runs on the next layout pass, fills in columns while they are still 0, then removes itself.
            recommendGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (recommendAdapter.getColumns() == 0) {
                        recommendAdapter.setColumns(2);
                    }
                    recommendGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    public interface OnPageChangeListener {
        public void onPageChanged(int index);
    }
    
    public interface OnRecommendItemClickedListener {
        public void onItemClicked(int itemId);
    }
}
