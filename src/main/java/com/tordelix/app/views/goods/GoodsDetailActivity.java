/*
 * Hosts a single GoodsDetailFragment under a custom title bar showing brand and goods name, opened
 * either by goods id or with a ready GoodsDetail plus recommended goods. When the fragment reports
 * a screen through pushGoodsDetail, that snapshot is pushed onto savedDetails. Back pops the
 * newest snapshot and starts this activity again with action intent.action.back. When such an
 * intent arrives in onNewIntent, loadArguments rebuilds the fragment, and it replaces the old one
 * with a slide animation chosen by the action. The stack survives recreation through the saved
 * instance state.
 */
package com.tordelix.app.views.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.net.api.ShareApi;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetail;
import com.tordelix.app.ui.TitleView;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.app.views.BaseFlowFragmentActivity;
import com.tordelix.app.views.GoodsDetailFragment;
import com.tordelix.app.views.GoodsDetailFragment$PushToStackListener;
import com.tordelix.app.views.GoodsDetailFragment$SavedUiState;
import com.tordelix.app.views.share.ShareQRProgressFragment;

import java.util.ArrayList;

public class GoodsDetailActivity extends BaseFlowFragmentActivity implements GoodsDetailFragment$PushToStackListener {
    /**
     * Replaced on every loadArguments call; after recreation it is looked up from the fragment
     * manager instead.
     */
    private GoodsDetailFragment detailFragment;

    /**
     * Bound in onCreate before loadArguments runs, since trackGoodsView writes into them.
     */
    private TextView brandView, nameView;

    /**
     * Cleared and refilled from each intent, so recommendations never carry over between goods.
     */
    private ArrayList<Goods> recommendGoods = new ArrayList<>();
    /**
     * Stack of earlier screens, newest last: pushGoodsDetail adds, onBackPressed removes, and
     * onSaveInstanceState and restoreState carry it across recreation.
     */
    private ArrayList<GoodsDetailActivity$SavedGoodsDetail> savedDetails = new ArrayList<>();

    /**
     * The name is shown in the title with an empty brand when the intent is read.
     */
    public static Intent createIntentById(Context context, int goodsId, String goodsName) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("extra.goods_id", goodsId);
        intent.putExtra("extra.goods_name", goodsName);
        return intent;
    }

    public static Intent createIntentByDetail(Context context, GoodsDetail detail, Goods[] recommendGoods) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("extra.goods_detail", detail);
        intent.putExtra("extra.recommend_goodses", recommendGoods);
        return intent;
    }

    /**
     * Reads the extras in a fixed order, so when both a name and a detail are present the detail's
     * brand and name win in the title. The "extra.scroll_y" extra carries a SavedUiState, not a
     * number.
     */
    private void loadArguments(Intent intent) {
        int goodsId = 0;
        GoodsDetail goodsDetail = null;
        Parcelable[] recommendGoods = null;
        GoodsDetailFragment$SavedUiState uiState = null;

        if (intent.hasExtra("extra.goods_id")) {
            goodsId = intent.getIntExtra("extra.goods_id", 0);
        }
        if (intent.hasExtra("extra.goods_name")) {
            trackGoodsView("", intent.getStringExtra("extra.goods_name"));
        }
        if (intent.hasExtra("extra.goods_detail")) {
            goodsDetail = intent.getParcelableExtra("extra.goods_detail");
            trackGoodsView(goodsDetail.getBrandName(), goodsDetail.getName());
        }

        this.recommendGoods.clear();
        if (intent.hasExtra("extra.recommend_goodses")) {
            recommendGoods = intent.getParcelableArrayExtra("extra.recommend_goodses");
        }
        if (recommendGoods != null) {
            for (Parcelable item : recommendGoods) {
                this.recommendGoods.add((Goods) item);
            }
        }

        if (intent.hasExtra("extra.scroll_y")) {
            uiState = intent.getParcelableExtra("extra.scroll_y");
        }

        // A full detail is shown directly; otherwise the fragment loads it by id
        if (goodsDetail != null) {
            detailFragment = GoodsDetailFragment.newInstanceWithDetail(goodsDetail, this.recommendGoods, uiState);
        } else {
            // Without an id extra goodsId stays 0; the activity title is handed on as well.
            detailFragment = GoodsDetailFragment.newInstance(goodsId, getTitle().toString());
        }
    }

    /**
     * Leaves the empty list from the field initializer in place when the key is absent.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("saved.saved_goods_detail")) {
            savedDetails = savedInstanceState.getParcelableArrayList("saved.saved_goods_detail");
        }
    }

    @Override
    public void pushGoodsDetail(GoodsDetail goodsDetail, Goods[] recommendGoods, GoodsDetailFragment$SavedUiState uiState) {
        GoodsDetailActivity$SavedGoodsDetail saved = new GoodsDetailActivity$SavedGoodsDetail(goodsDetail, recommendGoods, uiState);
        savedDetails.add(saved);
    }

    @Override
    public void trackGoodsView(String brandName, String goodsName) {
        brandView.setText(brandName);
        nameView.setText(goodsName);
    }

    @Override
    protected void onLeftButtonClick() {
        onBackPressed();
    }

    /**
     * Sharing needs at least one resolved image URL: the first becomes the single share image and
     * the whole array is passed too, so {a, b, c} gives imageUrls {a}. The name argument comes
     * from getFirstImageUrl.
     */
    @Override
    protected void onRightButtonClick() {
        String[] allUrls = detailFragment.getResolvedImageUrls();
        if (!ArraysUtils.isEmpty(allUrls)) {
            String goodsName = detailFragment.getFirstImageUrl();
            String[] imageUrls = new String[] { allUrls[0] };

            ShareQRProgressFragment fragment = ShareQRProgressFragment.newInstance(ShareApi.ShareType.GOODS, detailFragment.getPresenterValue(), goodsName, imageUrls, allUrls);
            fragment.show(getSupportFragmentManager(), "share_progress");
        }
    }

    @Override
    public void onBackPressed() {
        // Go back to the previously viewed goods detail before leaving the activity
        if (savedDetails.size() > 0) {
            // With two snapshots, the first back shows the newer one, the second back shows the
            // older one, and a third back leaves through super.
            GoodsDetailActivity$SavedGoodsDetail saved = savedDetails.remove(savedDetails.size() - 1);

            Intent intent = GoodsDetailActivity.createIntentByDetail(this, saved.getDetail(), saved.getGoodses());
            // Sends the saved UI state under the same key loadArguments reads, and the back action
            // selects the backward slide in onNewIntent.
            intent.putExtra("extra.scroll_y", saved.getUiState());
            intent.setAction("intent.action.back");
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setLeftButtonIcons(R.drawable.btn_back, R.color.primary_text);
        setRightButtonIcons(R.drawable.btn_share, R.color.primary_text);
        View contentView = getLayoutInflater().inflate(R.layout.title_content_goods_detail, null);
        setTitleContent(contentView);
        nameView = (TextView) contentView.findViewById(R.id.goods_name_view);
        brandView = (TextView) contentView.findViewById(R.id.brand_name_view);

        TitleView titleView = getTitleView();
        titleView.setTitleCentered(false);
        titleView.setBackgroundResource(R.drawable.toolbar_bg);
        ((ViewGroup) titleView.getParent()).setClipChildren(false);

        FrameLayout holder = (FrameLayout) findViewById(R.id.activity_base);
        FrameLayout.LayoutParams holderParams = (FrameLayout.LayoutParams) holder.getLayoutParams();
        // Drops any top margin on the fragment holder so its content starts at the very top of its
        // parent.
        holderParams.topMargin = 0;
        holder.setLayoutParams(holderParams);

        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        // 55 dp converted to pixels for the current screen, e.g. 110 px at density 2.0.
        titleParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
        titleView.setLayoutParams(titleParams);

        // On recreation the fragment manager has already restored the fragment, so adding another
        // here would stack a duplicate; it is looked up instead.
        if (savedInstanceState == null) {
            loadArguments(getIntent());

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.activity_base, detailFragment);
            fragmentTransaction.commit();
        } else {
            restoreState(savedInstanceState);
            detailFragment = (GoodsDetailFragment) getSupportFragmentManager().findFragmentById(R.id.activity_base);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Rebuilds the fragment from the new intent; actions other than next and back get no
        // custom animation.
        super.onNewIntent(intent);
        loadArguments(intent);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String action = intent.getAction();
        if ("intent.action.next".equals(action)) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_next_enter, R.anim.slide_next_exit);
        } else if ("intent.action.back".equals(action)) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_back_enter, R.anim.slide_back_exit);
        }

        // Pops the top back-stack entry, if any; the replace below is not added to the back stack.
        fragmentManager.popBackStack();
        fragmentTransaction.replace(R.id.activity_base, detailFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the analytics SDK can time each session.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the stack under the key restoreState checks.
        if (savedDetails != null) {
            outState.putParcelableArrayList("saved.saved_goods_detail", savedDetails);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private static class UnusedEmptyClass
    {
    }

    /**
     * Parcelable creator for SavedGoodsDetail; the raw interface methods forward to the typed
     * helpers, and createFromParcel builds from the Parcel constructor.
     */
    static final class SavedGoodsDetailCreator implements Parcelable.Creator {

        public GoodsDetailActivity$SavedGoodsDetail createDetailFromParcel(Parcel parcel) {
            return new GoodsDetailActivity$SavedGoodsDetail(parcel);
        }

        public GoodsDetailActivity$SavedGoodsDetail[] newDetailArray(int count) {
            return new GoodsDetailActivity$SavedGoodsDetail[count];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return createDetailFromParcel(parcel);
        }

        @Override
        public Object[] newArray(int count) {
            return newDetailArray(count);
        }
    }
}
