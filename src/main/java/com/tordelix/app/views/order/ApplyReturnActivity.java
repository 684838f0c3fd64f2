/*
 * Return form for one order, driven by ApplyReturnDetailPresenter. The list view itself keeps
 * which goods are ticked, and the presenter reads them back as positions through
 * getSelectedGoodsPositions. Reason and method are picked from dialogs built from the presenter's
 * loaded data, and the presenter echoes each pick through showReturnReason or showReturnMethod.
 * Submitting runs the presenter's checks. A confirmed alert calls presenter.submit, and
 * showReturnComplete swaps the form for the completion notes.
 */
package com.tordelix.app.views.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.tordelix.app.R;
import com.tordelix.app.mvp.MvpLceActivity;
import com.tordelix.app.net.model.ApplyReturnDetail;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.views.goods.GoodsDetailActivity;
import com.tordelix.app.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Return form for one order: the returnable goods to tick, a reason, a method and a submit button.
 * ApplyReturnDetailPresenter checks the picks (a missing reason, method or goods refuses the
 * return) and sends the request. After the return is requested the form gives way to the
 * completion notes, and the caller gets RESULT_OK.
 */
public class ApplyReturnActivity extends MvpLceActivity<ApplyReturnDetail, ApplyReturnDetailPresenter$ApplyReturnDetailView, ApplyReturnDetailPresenter>
        implements ApplyReturnDetailPresenter$ApplyReturnDetailView {

    /**
     * formView and completeView are the two halves of the screen; showReturnComplete hides the
     * first and shows the second.
     */
    private View formView;
    private TextView orderNoText;
    private ListView goodsListView;
    private TextView reasonText;
    private TextView methodText;

    private View completeView;
    private TextView completePromptText;
    private LinearLayout completePromptsLayout;
    private TextView completeAddressText;
    private TextView completeKefuPhoneText;
    private TextView completeStockPhoneText;

    /**
     * The adapter draws this list, so an index here, a list row and a position passed to the
     * presenter all name the same goods.
     */
    private List<ApplyReturnDetail.ReturnOrderGoods> goodses = new ArrayList<>();
    private GoodsAdapter goodsAdapter;

    /**
     * The extra key must match the one read in createPresenter.
     */
    public static Intent createIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, ApplyReturnActivity.class);
        intent.putExtra("extra.order_no", orderNo);
        return intent;
    }

    @Override
    protected ApplyReturnDetailPresenter createPresenter() {
        // The order number comes from the "extra.order_no" extra that createIntent puts in; it is
        // null if the activity is started without that extra.
        return new ApplyReturnDetailPresenter(getIntent().getStringExtra("extra.order_no"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_return);
        setTitle(R.string.apply_return_title);
        setTitleBadge(R.drawable.back, 0);

        formView = findViewById(R.id.layout_return_form);
        orderNoText = (TextView) findViewById(R.id.tv_return_order_no);
        goodsListView = (ListView) findViewById(R.id.lv_return_goods);
        reasonText = (TextView) findViewById(R.id.tv_return_reason);
        methodText = (TextView) findViewById(R.id.tv_return_method);

        completeView = findViewById(R.id.layout_return_complete);
        completePromptText = (TextView) findViewById(R.id.tv_return_complete_prompt);
        completePromptsLayout = (LinearLayout) findViewById(R.id.ll_return_complete_prompts);
        completeAddressText = (TextView) findViewById(R.id.tv_return_complete_address);
        completeKefuPhoneText = (TextView) findViewById(R.id.tv_return_complete_kefu_phone);
        completeStockPhoneText = (TextView) findViewById(R.id.tv_return_complete_stock_phone);

        // The list keeps the ticked rows; getSelectedGoodsPositions reads them back.
        goodsAdapter = new GoodsAdapter();
        // In multiple-choice mode the ListView toggles a row's checked state on each item click.
        // No extra state is kept for the ticks.
        goodsListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        goodsListView.setAdapter(goodsAdapter);
        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checkbox is drawn from isItemChecked, so the rows are redrawn to show the
                // toggled tick.
                goodsAdapter.notifyDataSetChanged();
            }
        });

        reasonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReasonChoices();
            }
        });
        methodText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMethodChoices();
            }
        });
        findViewById(R.id.btn_submit_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter checks the picks; a missing one is reported through
                // showNoGoodsSelected, showNoReasonSelected or showNoMethodSelected.
                presenter.checkBeforeSubmit();
            }
        });
        findViewById(R.id.btn_return_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK was already set in showReturnComplete, so finish is all that is left
                // here.
                finish();
            }
        });
    }

    /**
     * Lists the reasons of the loaded form; nothing opens before the form has loaded.
     */
    void showReasonChoices() {
        // The dialog is built from the presenter's loaded detail.
        ApplyReturnDetail detail = presenter.data;
        if (detail == null) {
            return;
        }
        ApplyReturnDetail.ReturnReason[] reasons = detail.getReturnReasons();
        // The dialog items run parallel to the reasons array. Tapping the second entry passes
        // which = 1 to the presenter, which stands for reasons[1].
        String[] items = new String[reasons.length];
        for (int i = 0; i < reasons.length; i++) {
            items[i] = reasons[i].getReason();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.apply_return_reason_label)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.selectReason(which);
                    }
                })
                .show();
    }

    void showMethodChoices() {
        ApplyReturnDetail detail = presenter.data;
        if (detail == null) {
            return;
        }
        // Built the same way as the reason dialog: entry index equals method index.
        ApplyReturnDetail.ReturnMethod[] methods = detail.getReturnMethods();
        String[] items = new String[methods.length];
        for (int i = 0; i < methods.length; i++) {
            items[i] = methods[i].getMethod();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.apply_return_method_label)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.selectMethod(which);
                    }
                })
                .show();
    }

    @Override
    public void showData(ApplyReturnDetail detail) {
        // The label resource formats the order number into its text.
        orderNoText.setText(getString(R.string.label_order_no, detail.getReturnOrder().getOrderNo()));
        // A reload starts the goods picks over; the list is refilled in place for the adapter.
        goodsListView.clearChoices();
        goodses.clear();
        // Rows take the order of the server's goods array, and that order sets the positions later
        // sent to the presenter.
        goodses.addAll(Arrays.asList(detail.getReturnOrder().getGoodses()));
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showReturnReason(ApplyReturnDetail.ReturnReason returnReason) {
        // A null reason clears the shown text.
        reasonText.setText(returnReason != null ? returnReason.getReason() : "");
    }

    @Override
    public void showReturnMethod(ApplyReturnDetail.ReturnMethod returnMethod) {
        methodText.setText(returnMethod != null ? returnMethod.getMethod() : "");
    }

    /**
     * A tap on a goods picture opens that goods.
     */
    @Override
    public void showSelectedGoods(String goodsId) {
        // The goods id arrives as text and is parsed to the int that GoodsDetailActivity takes.
        startActivity(GoodsDetailActivity.createIntentById(this, Integer.parseInt(goodsId), null));
    }

    /**
     * The server's notice comes before sending; the return is sent only when the user confirms.
     */
    @Override
    public void showAlert(ApplyReturnDetail.AlertMsg alertMsg) {
        // Cancel closes the dialog and sends nothing; only the confirm button calls
        // presenter.submit.
        new CustomDialog.Builder(this)
                .setTitle(alertMsg.getTitle())
                .setMessage(alertMsg.getContent())
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.submit();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The return is requested: the caller is told to reload, and the notes on how to send the goods
     * replace the form.
     */
    @Override
    public void showReturnComplete(ApplyReturnDetail.ReturnComplete returnComplete) {
        // The result is set first, so leaving by back or by the done button both report RESULT_OK.
        setResult(RESULT_OK);
        formView.setVisibility(View.GONE);
        completeView.setVisibility(View.VISIBLE);

        completePromptText.setText(returnComplete.getPrompt());
        // Old prompt rows are removed so a repeated call does not stack the prompts twice.
        completePromptsLayout.removeAllViews();
        if (returnComplete.getReturnPrompt() != null) {
            for (String prompt : returnComplete.getReturnPrompt()) {
                TextView textView = new TextView(this);
                textView.setTextColor(getResources().getColor(R.color.fontGrayColor));
                // Each prompt becomes its own grey row with ". " before it. A null prompt list
                // leaves the layout empty.
                textView.setText(". " + prompt);
                completePromptsLayout.addView(textView);
            }
        }
        completeAddressText.setText(returnComplete.getAddress());
        completeKefuPhoneText.setText(returnComplete.getKefuPhone());
        completeStockPhoneText.setText(returnComplete.getStockPhone());
    }

    @Override
    public int[] getSelectedGoodsPositions() {
        // Only rows of the current goods are checked, in ascending order. With rows 0 and 2 of
        // three ticked, the result is {0, 2}; with none ticked it is an empty array.
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < goodses.size(); i++) {
            if (goodsListView.isItemChecked(i)) {
                positions.add(i);
            }
        }
        int[] result = new int[positions.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = positions.get(i);
        }
        return result;
    }

    @Override
    public void showNoGoodsSelected() {
        // The three messages below are the presenter's answers to a pick that is missing.
        showMessage(getString(R.string.apply_return_no_goods));
    }

    @Override
    public void showNoReasonSelected() {
        showMessage(getString(R.string.apply_return_no_reason));
    }

    @Override
    public void showNoMethodSelected() {
        showMessage(getString(R.string.apply_return_no_method));
    }

    @Override
    protected void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics agent needs every onResume paired with an onPause of the same activity to
        // track the session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * One row per returnable goods; the tick follows the list's checked state.
     */
    private class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goodses.size();
        }

        @Override
        public Object getItem(int position) {
            return goodses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, as goodses has no separate key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every field below is set again on each call, including
            // the click listener and the tick.
            if (convertView == null) {
                convertView = LayoutInflater.from(ApplyReturnActivity.this).inflate(R.layout.item_apply_return_goods, parent, false);
            }
            ApplyReturnDetail.ReturnOrderGoods goods = goodses.get(position);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_return_goods);
            // The thumbnail is loaded at the pixel size of the goods_thumbnail_width dimension.
            int imageSize = getResources().getDimensionPixelSize(R.dimen.goods_thumbnail_width);
            ThumbnailImageViewUtils.loadThumbnail(imageView, goods.getImage(), imageSize, 0,
                    R.drawable.common_progressbar_large, false);
            // The listener captures this call's position, so a recycled row never opens the goods
            // it showed before.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter turns the position into a goods id and hands it back through
                    // showSelectedGoods.
                    presenter.selectGoods(position);
                }
            });
            ((TextView) convertView.findViewById(R.id.tv_return_goods_name)).setText(goods.getName());
            ((TextView) convertView.findViewById(R.id.tv_return_goods_size)).setText(getString(R.string.order_list_goods_mark, goods.getSize()));
            ((TextView) convertView.findViewById(R.id.tv_return_goods_price)).setText(goods.getPrice());
            ((TextView) convertView.findViewById(R.id.tv_return_goods_count)).setText(getString(R.string.order_list_goods_count, goods.getCount()));
            ((CheckBox) convertView.findViewById(R.id.cb_return_goods)).setChecked(goodsListView.isItemChecked(position));
            // The tick is set from the list's checked state, so a recycled row cannot keep the
            // tick of the goods it showed before.
            return convertView;
        }
    }
}
