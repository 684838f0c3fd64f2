package com.tordelix.app.views;

import com.tordelix.app.R;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.ShareGoodsInfo;
import com.tordelix.app.views.share.ShareFragment;

/**
 * The answer to ShareGoodsActivity's share-info request: the share dialog of the goods, with the
 * cover the screen was given; on a refusal the server's message, and the screen closes.
 */
class ShareInfoListener implements RequestCallback<ShareGoodsInfo> {

    private final ShareGoodsActivity activity;

    ShareInfoListener(ShareGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ShareGoodsInfo info) {
        activity.dismissProgress();
        ShareFragment.newInstance(info.getGoods().getUrl(), info.getShareMsg(), info.getCommissionExplain(),
                info.getGoods().getTitle(), info.getGoods().getShareMsg(), activity.coverBitmap)
                .show(activity.getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onError(int code, String message) {
        activity.dismissProgress();
        activity.showToast(message);
        activity.finish();
    }

    @Override
    public void onUnknownError() {
        onError(0, activity.getString(R.string.action_error));
    }
}
