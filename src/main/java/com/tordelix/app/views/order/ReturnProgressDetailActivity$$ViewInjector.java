/*
 * Binds the eleven views of ReturnProgressDetailActivity to its package-private fields and wires
 * the cancel-return button to showCancelDialog. inject looks each view up by id in the source,
 * failing with the given field description when one is absent, and casts it to the field's type.
 * reset nulls the same fields, so the activity holds no views afterward.
 */
package com.tordelix.app.views.order;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.tordelix.app.R;
import com.tordelix.app.widget.IndicatorProgress;

public class ReturnProgressDetailActivity$$ViewInjector<T extends ReturnProgressDetailActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.progressView = (IndicatorProgress) finder.castView((View) finder.findRequiredView(source, R.id.mProgress, "field 'mProgress'"), R.id.mProgress, "field 'mProgress'");
        target.promptText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mPromptTv, "field 'mPromptTv'"), R.id.mPromptTv, "field 'mPromptTv'");
        target.promptsLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.mPromptsLly, "field 'mPromptsLly'"), R.id.mPromptsLly, "field 'mPromptsLly'");
        // The cancel button's view is kept in a local because it receives both the field binding
        // and the click listener, and its description names both.
        view = (View) finder.findRequiredView(source, R.id.mCancelReturnBtn, "field 'mCancelReturnBtn' and method 'onCancelReturnClicked'");
        target.cancelReturnButton = (Button) finder.castView(view, R.id.mCancelReturnBtn, "field 'mCancelReturnBtn'");
        // DebouncingOnClickListener drops a click that arrives right after one it has just
        // handled, so a double tap opens only one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showCancelDialog();
            }
        });
        target.receiverNameText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mReceiverNameTv, "field 'mReceiverNameTv'"), R.id.mReceiverNameTv, "field 'mReceiverNameTv'");
        target.receiverAddressText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mReceiverAddressTv, "field 'mReceiverAddressTv'"), R.id.mReceiverAddressTv, "field 'mReceiverAddressTv'");
        target.kefuPhoneText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mKefuPhoneTv, "field 'mKefuPhoneTv'"), R.id.mKefuPhoneTv, "field 'mKefuPhoneTv'");
        target.stockPhoneText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mStockPhoneTv, "field 'mStockPhoneTv'"), R.id.mStockPhoneTv, "field 'mStockPhoneTv'");
        target.numText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mNumTv, "field 'mNumTv'"), R.id.mNumTv, "field 'mNumTv'");
        target.totalPriceText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTotalPriceTv, "field 'mTotalPriceTv'"), R.id.mTotalPriceTv, "field 'mTotalPriceTv'");
        target.totalReturnText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTotalReturnTv, "field 'mTotalReturnTv'"), R.id.mTotalReturnTv, "field 'mTotalReturnTv'");
    }

    /**
     * Must null every field that inject sets; both methods cover the same eleven fields.
     */
    @Override public void reset(T target) {
        target.progressView = null;
        target.promptText = null;
        target.promptsLayout = null;
        target.cancelReturnButton = null;
        target.receiverNameText = null;
        target.receiverAddressText = null;
        target.kefuPhoneText = null;
        target.stockPhoneText = null;
        target.numText = null;
        target.totalPriceText = null;
        target.totalReturnText = null;
    }
}
