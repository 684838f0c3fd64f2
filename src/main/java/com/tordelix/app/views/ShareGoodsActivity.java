/*
 * Prepares to share one goods item: it reads a goods id and a cover bitmap from the intent, and if
 * both are valid it shows a progress dialog and requests share info from the server. The request
 * goes through the application's Volley queue under a fixed tag, so starting again or cancelling
 * the dialog drops any pending request with that tag. Cancelling the dialog also closes the
 * activity. Invalid input is logged and the activity closes at once.
 */
package com.tordelix.app.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.ShareApi;
import com.tordelix.app.util.LogUtil;

public class ShareGoodsActivity extends BaseActivity implements
        DialogInterface.OnCancelListener {
    private static final String TAG = ShareGoodsActivity.class.getSimpleName();
    private int goodsId;
    Bitmap coverBitmap;

    public static Intent newIntent(Context context, int goodsId, Bitmap cover) {
        Intent intent = new Intent(context, ShareGoodsActivity.class);
        intent.putExtra("extra.goods_id", goodsId);
        // The cover bitmap travels inside the intent as a Parcelable extra.
        intent.putExtra("extra.goods_cover_bm", cover);
        return intent;
    }

    private void requestShareInfo(final int id) {
        showProgress("", true);
        // Any pending request with this tag is cancelled before the new one is queued, so this
        // path keeps no more than one pending request.
        TordeLixApplication.getInstance().cancelAll("request.share_goods_info");
        Request request = ShareApi.getShareGoods(ShareApi.ShareType.GOODS, String.valueOf(id),
                new ShareInfoListener(this));
        TordeLixApplication.getInstance().addToRequestQueue(request, "request.share_goods_info");
    }

    /**
     * Shows a short, centered toast built from the custom toast layout instead of the platform
     * default view.
     */
    void showToast(String text) {
        View toastView = LayoutInflater.from(this).inflate(
                R.layout.layout_toast, null);
        TextView textView = (TextView) toastView.findViewById(R.id.tv_toast);
        textView.setText(text);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Called when the progress dialog is cancelled: the pending share request is dropped and the
     * screen closes.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        TordeLixApplication.getInstance().cancelAll("request.share_goods_info");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives -1 and fails the goodsId >= 0 check below, while an id of 0 is
        // accepted.
        goodsId = intent.getIntExtra("extra.goods_id", -1);
        coverBitmap = (Bitmap) intent
                .getParcelableExtra("extra.goods_cover_bm");
        if (goodsId >= 0 && coverBitmap != null) {
            requestShareInfo(goodsId);
        } else {
            LogUtil.e(TAG, "invalid goods id or cover.");
            finish();
        }
    }
}
