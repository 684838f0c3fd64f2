/*
 * Shows the progress of returning one item of an order and lets the user cancel that return.
 * createIntent puts the order number and goods id into the intent, createPresenter reads them back
 * under the same keys, and the presenter loads the detail that showData renders. The cancel button
 * opens a confirm dialog that calls presenter.cancelReturn, and after a successful request
 * showReturnSuccessDialog ends the screen with RESULT_OK.
 */
package com.tordelix.app.views.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.net.model.ReturnProgressDetail;
import com.tordelix.app.widget.CustomDialog;
import com.tordelix.app.widget.IndicatorProgress;

public class ReturnProgressDetailActivity extends MvpLceActivity<ReturnProgressDetail, ReturnProgressDetailPresenter$ReturnProgressDetailView, ReturnProgressDetailPresenter> implements ReturnProgressDetailPresenter$ReturnProgressDetailView {
    /**
     * These fields are bound by the generated injector in onCreate and nulled in its reset, so
     * they must stay non-private for it to assign them.
     */
    IndicatorProgress progressView;
    TextView promptText;
    LinearLayout promptsLayout;
    Button cancelReturnButton;
    TextView receiverNameText;
    TextView receiverAddressText;
    TextView kefuPhoneText;
    TextView stockPhoneText;
    TextView numText;
    TextView totalPriceText;
    TextView totalReturnText;

    public static Intent createIntent(Context context, String orderNo, String goodsId){
        Intent intent = new Intent(context, ReturnProgressDetailActivity.class);
        // These extra keys must match the ones createPresenter reads; a missing extra comes back
        // as null.
        intent.putExtra("extra.order_no", orderNo);
        intent.putExtra("extra.goods_id", goodsId);
        return intent;
    }

    @Override
    protected ReturnProgressDetailPresenter createPresenter() {
        final String orderNo = getIntent().getStringExtra("extra.order_no");
        final String goodsId = getIntent().getStringExtra("extra.goods_id");
        return new ReturnProgressDetailPresenter(orderNo, goodsId);
    }

    @Override
    public void showReturnSuccessDialog() {
        // The dialog is built not cancelable and not closed by outside taps; its confirm button
        // reports RESULT_OK to the caller and closes the screen.
        new CustomDialog.Builder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMessage(R.string.return_success)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void showData(ReturnProgressDetail progressDetail) {
        progressView.setProgress(progressDetail.getPace());
        promptText.setText(progressDetail.getPrompt());

        // Old prompt rows are removed first, so a reload does not append a second copy.
        promptsLayout.removeAllViews();
        for(String prompt : progressDetail.getReturnPrompt()){
            TextView textView = new TextView(this);
            textView.setTextColor(getResources().getColor(R.color.fontGrayColor));
            textView.setTextSize(14.5F);
            textView.setText(". " + prompt);
            promptsLayout.addView(textView);
        }

        // The cancel button is hidden and takes no space (GONE) once the detail says the return
        // can no longer be cancelled.
        cancelReturnButton.setVisibility(progressDetail.isCanCancel() ? View.VISIBLE : View.GONE);

        receiverNameText.setText(progressDetail.getReceiverName());
        receiverAddressText.setText(progressDetail.getReceiverAddress());
        kefuPhoneText.setText(progressDetail.getKefuPhone());
        stockPhoneText.setText(progressDetail.getStockPhone());
        // The count is turned into text because an int passed to setText would be taken as a
        // resource id.
        numText.setText(String.valueOf(progressDetail.getNum()));
        totalPriceText.setText(progressDetail.getTotalPrice());
        totalReturnText.setText(progressDetail.getTotalReturn());
    }

    /**
     * Package-private so the injector's click listener can call it; confirming sends the cancel
     * request, and the negative button has no listener attached.
     */
    void showCancelDialog() {
        new CustomDialog.Builder(this).setMessage(R.string.cancel_return_message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.cancelReturn();
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_return_progress_detail);
        // Injection must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.inject(this);
        setTitle(R.string.return_progress_str);
        setTitleBadge(R.drawable.bt_arrow_left, R.drawable.cart_check);
    }

    @Override
    protected void onPause() {
        // Umeng analytics pairs this onPause with the onResume call to time each visit to this
        // screen.
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
