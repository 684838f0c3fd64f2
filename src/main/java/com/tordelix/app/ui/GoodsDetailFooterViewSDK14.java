/*
 * Builds the goods-detail footer as a ViewPager of three pages sized to the screen: an
 * image-detail list, a recommendation grid and a consultation list. The detail page pairs a header
 * holding material text lines with an adapter of detail images. setGoodsDetail fills both through
 * the shared imageUrls list and materialsContainer. Page selections and detail-list scrolls are
 * forwarded to listeners held by the base class.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.tordelix.app.R;
import com.tordelix.app.adapter.ViewPagerAdapter;
import com.tordelix.app.net.model.GoodsDetail;
import com.tordelix.app.util.Utils;
import com.tordelix.app.widget.AnimatedExpandableListView;
import com.tordelix.app.widget.HeaderFooterGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsDetailFooterViewSDK14 extends AbsGoodsDetailFooterView {

    GoodsDetailFooterViewSDK14$ImagesAdapter imagesAdapter;
    private ViewPager viewPager;
    private ListView detailListView;
    /**
     * The same list instance is handed to imagesAdapter, so setGoodsDetail refreshes the images by
     * editing it in place and notifying the adapter.
     */
    private List<String> imageUrls = new ArrayList();

    public GoodsDetailFooterViewSDK14(Context context) {
        super(context);
        this.viewPager = new ViewPager(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        int statusBarHeight = 0;
        int navigationBarHeight = 0;
        // Below API 19 the status bar height is subtracted, while the navigation bar term stays
        // zero. For example, a 1920-pixel display with a 50-pixel status bar gives a 1870-pixel
        // pager; on newer versions it gets the full 1920.
        if(Build.VERSION.SDK_INT < 19) {
            statusBarHeight = Utils.getStatusBarHeight(context);
        }

        int vpHeight = displayMetrics.heightPixels - statusBarHeight - 0 - navigationBarHeight;
        this.viewPager.setLayoutParams(new ViewGroup.LayoutParams(-1, vpHeight));
        // Unit 1 is density-independent pixels, so the gap between pages is 8dp converted to
        // pixels.
        int pageMargin = (int)TypedValue.applyDimension(1, 8.0F, context.getResources().getDisplayMetrics());
        this.viewPager.setPageMargin(pageMargin);
        // Titles and pages share indexes: 0 detail, 1 recommend, 2 consult. setDetailExpanded and
        // setCurrentPage rely on that order.
        String[] titles = new String[]{this.getResources().getString(R.string.text_tab_detail), this.getResources().getString(R.string.text_tab_recommend), this.getResources().getString(R.string.text_tab_consult)};
        View[] pages = new View[3];
        pages[0] = this.createDetailView();
        pages[1] = this.createRecommendView();
        pages[2] = this.createConsultView();
        this.viewPager.setAdapter(new ViewPagerAdapter(titles, pages));
        this.addView(this.viewPager);
    }

    @Override
    protected GridView createRecommendGrid() {
        return this.createHeaderFooterGridView();
    }

    @Override
    public void setDetailExpanded(boolean expanded) {
        // After the base class applies the state, whichever page is current is scrolled back to
        // its first item; any other index does nothing.
        super.setDetailExpanded(expanded);
        switch(this.viewPager.getCurrentItem()) {
            case 0:
                this.detailListView.setSelection(0);
                break;
            case 1:
                this.recommendGrid.setSelection(0);
                break;
            case 2:
                this.consultList.setSelection(0);
        }

    }

    @Override
    protected AnimatedExpandableListView createConsultList() {
        return new AnimatedExpandableListView(this.getContext());
    }

    @Override
    protected View createDetailView() {
        // Header, footer layout and a height_footer spacer are all added as non-selectable. This
        // must run before setGoodsDetail, which uses materialsContainer and imagesAdapter. The
        // constructor calls it while building the pages.
        this.detailListView = new ListView(this.getContext());
        this.detailListView.setDividerHeight(0);
        View header = LayoutInflater.from(this.getContext()).inflate(R.layout.tab_detail_header_heavy, (ViewGroup)null);
        this.materialsContainer = (ViewGroup)header.findViewById(R.id.materialsContainer);
        this.closeView = header.findViewById(R.id.closeView);
        this.closeView.setOnClickListener(new CloseClickListener(this));
        View footer = LayoutInflater.from(this.getContext()).inflate(R.layout.tab_detail_footer, (ViewGroup)null);
        View space = new View(this.getContext());
        android.widget.AbsListView.LayoutParams layoutParams = new android.widget.AbsListView.LayoutParams(-1, this.getResources().getDimensionPixelSize(R.dimen.height_footer));
        space.setLayoutParams(layoutParams);
        this.detailListView.addHeaderView(header, null, false);
        this.detailListView.addFooterView(footer, null, false);
        this.detailListView.addFooterView(space, null, false);
        this.imagesAdapter = new GoodsDetailFooterViewSDK14$ImagesAdapter(this.getContext(), this.imageUrls);
        // closeView starts hidden and the adapter enabled, so images show without a tap on
        // closeView.
        this.closeView.setVisibility(View.GONE);
        this.imagesAdapter.setEnabled(true);
        this.detailListView.setAdapter(this.imagesAdapter);
        this.detailListView.setOnScrollListener(new DetailListScrollListener(this));
        return this.detailListView;
    }

    /**
     * Grid with a blank header as tall as height_tag_tab and a blank footer as tall as
     * height_footer, giving empty space above the first row and below the last.
     */
    protected HeaderFooterGridView createHeaderFooterGridView() {
        HeaderFooterGridView result = new HeaderFooterGridView(this.getContext());
        View tabView = new View(this.getContext());
        android.widget.AbsListView.LayoutParams tabViewLayoutParams = new android.widget.AbsListView.LayoutParams(-1, this.getResources().getDimensionPixelSize(R.dimen.height_tag_tab));
        tabView.setLayoutParams(tabViewLayoutParams);
        View space = new View(this.getContext());
        android.widget.AbsListView.LayoutParams spaceLayoutParams = new android.widget.AbsListView.LayoutParams(-1, this.getResources().getDimensionPixelSize(R.dimen.height_footer));
        space.setLayoutParams(spaceLayoutParams);
        result.addHeaderView(tabView);
        result.addFooterView(space);
        return result;
    }

    @Override
    public int getImageTextVisible() {
        return View.VISIBLE;
    }

    @Override
    public void setCurrentPage(int page) {
        this.viewPager.setCurrentItem(page);
    }

    @Override
    public void setGoodsDetail(GoodsDetail goodsDetail) {
        // Material lines are rebuilt from scratch on each call, and a null materials array is
        // treated as empty.
        this.materialsContainer.removeAllViews();
        GoodsDetail.Extra[] materials;
        if(goodsDetail.getMaterials() != null) {
            materials = goodsDetail.getMaterials();
        } else {
            materials = new GoodsDetail.Extra[0];
        }

        int length = materials.length;

        for(int index = 0; index < length; ++index) {
            GoodsDetail.Extra extra = materials[index];
            // The full-width colon is added only when both parts are non-empty. For example, title
            // "Cotton" and content "100%" give "Cotton：100%", while an empty title gives only the
            // content.
            String delimiter = !TextUtils.isEmpty(extra.getTitle()) && !TextUtils.isEmpty(extra.getContent())?"：":"";
            this.addMaterialText(extra.getTitle() + delimiter + extra.getContent());
        }

        // Images are replaced only when the detail has at least one. A null or empty array leaves
        // the previous images showing.
        if(goodsDetail.getDetailImages() != null && goodsDetail.getDetailImages().length > 0) {
            this.imageUrls.clear();
            this.imageUrls.addAll(Arrays.asList(goodsDetail.getDetailImages()));
            this.imagesAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setImageTextVisibility(int visibility) {
    }

    @Override
    public void setOnPageChangeListener(AbsGoodsDetailFooterView.OnPageChangeListener onPageChangeListener) {
        this.viewPager.setOnPageChangeListener(new PageSelectedListener(this, onPageChangeListener));
    }

    /**
     * Hides closeView and enables the image adapter. It then notifies the adapter so getCount
     * returns the full URL count again.
     */
    private static class CloseClickListener implements View.OnClickListener {
        final GoodsDetailFooterViewSDK14 footerView;

        CloseClickListener(GoodsDetailFooterViewSDK14 footerView) {
            this.footerView = footerView;
        }

        @Override
        public void onClick(View v) {
            this.footerView.closeView.setVisibility(View.GONE);
            this.footerView.imagesAdapter.setEnabled(true);
            this.footerView.imagesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards each scroll of the detail list to the base class's scrollListener when one is set;
     * state changes are dropped.
     */
    private static class DetailListScrollListener implements AbsListView.OnScrollListener {
        final GoodsDetailFooterViewSDK14 footerView;

        DetailListScrollListener(GoodsDetailFooterViewSDK14 footerView) {
            this.footerView = footerView;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(this.footerView.scrollListener != null) {
                this.footerView.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

        }
    }

    /**
     * Passes only page selections to the footer's own listener type; scroll offsets and scroll
     * state are ignored.
     */
    private static class PageSelectedListener implements ViewPager.OnPageChangeListener {
        final GoodsDetailFooterViewSDK14 footerView;
        final AbsGoodsDetailFooterView.OnPageChangeListener onPageChangeListener;

        PageSelectedListener(GoodsDetailFooterViewSDK14 footerView, AbsGoodsDetailFooterView.OnPageChangeListener onPageChangeListener) {
            this.footerView = footerView;
            this.onPageChangeListener = onPageChangeListener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            this.onPageChangeListener.onPageChanged(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
