/*
 * Shows one goods item and lets the user mark it as had or wanted. onCreate reads the goods from
 * the launching Intent, sizes the image and renders it at once. The presenter fetches fresh
 * details, sends the toggle requests and calls back showGoods, showError or showLogin. Taps on has
 * and want go through the presenter, and a tap on buy opens the source page in a web view. When a
 * toggle was tapped, finish hands the latest goods back to the caller as RESULT_OK under the same
 * extra key that newIntent uses.
 */
package com.tordelix.app.views.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpActivity;
import com.tordelix.app.mvp.MvpPresenter;
import com.tordelix.app.net.model.JHGoods;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.views.WebViewActivity;
import com.tordelix.app.views.account.LoginActivity;

public class JHGoodsDetailActivity extends MvpActivity implements JHGoodsDetailPresenter$JHGoodsDetailView {
    ImageView ivImage;
    TextView tvHas;
    TextView tvWant;
    TextView tvBrand;
    TextView tvPrice;
    TextView tvSource;
    private JHGoods goods;
    /**
     * Set by either toggle tap and read by finish to decide whether to return a result.
     */
    public boolean changed;

    /**
     * The goods travels as a Parcelable under extra.goods, the key that both onCreate and
     * createDetailPresenter read back.
     */
    public static Intent newIntent(Context context, JHGoods goods) {
        Intent intent = new Intent(context, JHGoodsDetailActivity.class);
        intent.putExtra("extra.goods", goods);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取商品
        goods = getIntent().getParcelableExtra("extra.goods");

        //初始化布局及事件
        setContentView(R.layout.activity_jh_goods_detail);
        setTitle(R.string.title_activity_jh_goods_detail);
        setTitleIcon(R.drawable.ic_goods_type_has, R.drawable.ic_goods_type_want);
        // inject must follow setContentView, since the views are looked up in the layout it
        // inflates.
        ButterKnife.inject(this);

        //设置图片宽高
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels;
        ViewGroup.LayoutParams lp = ivImage.getLayoutParams();
        // The height is set to the screen width in pixels; for example, a 1080 px wide display
        // gives an image height of 1080.
        lp.height = deviceWidth;
        ivImage.setLayoutParams(lp);

        //显示商品详情
        showGoods(goods);
    }


    @Override
    public void showGoods(JHGoods goods) {
        // Keeps the last shown goods, so finish and onToBuyClicked use the version the presenter
        // most recently reported.
        this.goods = goods;
        ThumbnailImageViewUtils.displayImage(ivImage, this.goods.getJpgImage(), 0, 0);

        String brandName = getString(R.string.jh_goods_detail_brand, this.goods.getBrandName());
        tvBrand.setText(brandName);

        // The price gets a ￥ prefix before it is formatted into the resource string.
        String price = getString(R.string.jh_goods_detail_price, "￥" + this.goods.getPrice());
        tvPrice.setText(price);

        String sourceName = getString(R.string.jh_goods_detail_source) + " " + this.goods.getSourceName();
        tvSource.setText(sourceName);

        // have is tested first, so an item flagged both had and wanted is drawn in the had state.
        // In that state the has button is highlighted and stays tappable to undo, while the want
        // button is greyed and disabled. The want branch mirrors this, and the last branch leaves
        // both buttons enabled with their icons.
        if (this.goods.isHave()) {
            tvHas.setText(R.string.activate_jh_goods_toast_has);
            tvHas.setBackgroundColor(Color.parseColor("#fddf08"));
            tvHas.setTextColor(Color.parseColor("#000000"));
            tvHas.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvHas.setGravity(Gravity.CENTER);
            tvHas.setEnabled(true);

            tvWant.setText(R.string.jh_goods_detail_want);
            tvWant.setBackgroundColor(Color.parseColor("#cccccc"));
            tvWant.setTextColor(Color.parseColor("#ffffff"));
            tvWant.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_type_want_default, 0, 0, 0);
            tvWant.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvWant.setEnabled(false);
        } else if (this.goods.isWant()) {
            tvWant.setText(R.string.activate_jh_goods_toast_want);
            tvWant.setBackgroundColor(Color.parseColor("#f84f4d"));
            tvWant.setTextColor(Color.parseColor("#ffffff"));
            tvWant.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvWant.setGravity(Gravity.CENTER);
            tvWant.setEnabled(true);

            tvHas.setText(R.string.jh_goods_detail_has);
            tvHas.setBackgroundColor(Color.parseColor("#cccccc"));
            tvHas.setTextColor(Color.parseColor("#ffffff"));
            tvHas.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_type_has_default_active, 0, 0, 0);
            tvHas.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvHas.setEnabled(false);
        } else {
            tvHas.setText(R.string.jh_goods_detail_has);
            tvHas.setBackgroundColor(Color.parseColor("#fddf08"));
            tvHas.setTextColor(Color.parseColor("#000000"));
            tvHas.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_type_has_default, 0, 0, 0);
            tvHas.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvHas.setEnabled(true);

            tvWant.setText(R.string.jh_goods_detail_want);
            tvWant.setBackgroundColor(Color.parseColor("#f84f4d"));
            tvWant.setTextColor(Color.parseColor("#ffffff"));
            tvWant.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_type_want_default, 0, 0, 0);
            tvWant.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvWant.setEnabled(true);
        }
    }

    @Override
    public void showError(String error) {
        showToast(error, Toast.LENGTH_SHORT);
    }

    @Override
    protected MvpPresenter createPresenter() {
        return createDetailPresenter();
    }

    protected JHGoodsDetailPresenter createDetailPresenter() {
        // The presenter gets its own read of the launching extra, the same data that onCreate
        // displays first.
        JHGoods goods = getIntent().getParcelableExtra("extra.goods");
        return new JHGoodsDetailPresenter(goods);
    }

    /**
     * 编辑是否已有的状态
     */
    void onHasClicked() {
        // changed is set at tap time, before the request outcome is known, so finish returns a
        // result even if the server rejects the change.
        changed = true;
        ((JHGoodsDetailPresenter) presenter).toggleHave();
    }

    /**
     * 编辑是否想要的状态
     */
    void onWantClicked() {
        changed = true;
        ((JHGoodsDetailPresenter) presenter).toggleWant();
    }

    /**
     * 查看原网页
     */
    void onToBuyClicked() {
        // Passes the item's source URL to WebViewActivity under the url key.
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", goods.getSourceUrl());
        startActivity(intent);
    }

    @Override
    public void finish() {
        // Without a toggle tap no result is set, so the caller's onActivityResult does not see
        // RESULT_OK.
        if (changed) {
            Intent intent = new Intent();
            //商品
            intent.putExtra("extra.goods", goods);
            //回调
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void showLogin() {
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }
}
