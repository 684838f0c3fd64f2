/*
 * Shows a progress dialog while it gathers what ShareFragment needs, then replaces itself with
 * that share dialog. onCreate reads the share type and goods id from the arguments and starts a
 * network request for the share goods info. On success, the goods icon URL, if present, is loaded
 * through the image loader; otherwise a cover bitmap given to the factory is used. showShareDialog
 * acts only once both goodsInfo and goodsCover are set: it dismisses this dialog, reports onReady
 * and shows the share dialog. Each failure callback dismisses this dialog and reports onFailed,
 * and every callback touches the UI only while the fragment is resumed.
 */
package com.tordelix.app.views.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordelix.app.R;
import com.tordelix.app.TordeLixApplication;
import com.tordelix.app.net.api.ShareApi;
import com.tordelix.app.net.api.ShareApi.ShareType;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.ShareGoodsInfo;
import com.tordelix.app.ui.ProgressView;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.util.ImageUrlUtils;
import com.tordelix.app.util.LogUtil;

public class ShareProgressFragment extends DialogFragment {

    private static final String TAG = ShareProgressFragment.class.getSimpleName();
    /**
     * Shared by all instances. Images are cached in memory and on disk, decoded as RGB_565 (two
     * bytes per pixel instead of four), and subsampled by whole-number factors while decoding.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    /**
     * Set through setProgressListener. It may be null, so every call on it is null-checked.
     */
    OnProgressListener progressListener;
    ShareGoodsInfo goodsInfo;
    Bitmap goodsCover;
    private ShareType shareType;
    private ImageView coverTarget;

    /**
     * The numeric id is stored as a string. The bitmap becomes the fallback cover, used when the
     * goods info has no icon URL.
     */
    public static ShareProgressFragment newInstance(ShareType shareType, int goodsId, Bitmap icon) {
        ShareProgressFragment fragment = new ShareProgressFragment();
        Bundle b = new Bundle();
        b.putString("extra.share_type", shareType.name());
        b.putString("extra.share_type_value", String.valueOf(goodsId));
        b.putParcelable("extra.goods_cover_bm", icon);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * No cover bitmap is stored here, so the share dialog can appear only if the goods info
     * carries an icon URL that loads.
     */
    public static ShareProgressFragment newInstance(ShareType shareType, String goodsId) {
        ShareProgressFragment fragment = new ShareProgressFragment();
        Bundle b = new Bundle();
        b.putString("extra.share_type", shareType.name());
        b.putString("extra.share_type_value", goodsId);
        fragment.setArguments(b);
        return fragment;
    }

    final void showShareDialog() {
        // Called after the goods info arrives and after a cover finishes loading; until both
        // fields are set, a call does nothing.
        if (goodsInfo != null && goodsCover != null) {
            // Maps the goods info onto the share dialog's arguments: the goods URL, the info's
            // share message as the heading, the commission note, the goods title and goods share
            // message as the share text, and the cover as the icon.
            ShareFragment fragment = ShareFragment.newInstance(goodsInfo.getGoods().getUrl(), goodsInfo.getShareMsg(), goodsInfo.getCommissionExplain(),
                    goodsInfo.getGoods().getTitle(), goodsInfo.getGoods().getShareMsg(), goodsCover);
            // This dialog is dismissed before the share dialog is shown on the same fragment
            // manager.
            dismiss();
            if (progressListener != null) {
                progressListener.onReady();
            }
            fragment.show(getFragmentManager(), "dialog");
        }
    }

    private void loadCover(String iconUrl) {
        // share_img_width serves as both the width and height bound for the image URL, and again
        // later when the loaded bitmap is scaled.
        int mw = getResources().getInteger(R.integer.share_img_width);
        String showIconUrl = ImageUrlUtils.buildImageUrl(true, iconUrl, mw, mw);
        ImageView v = new ImageView(getActivity());
        // Storing the view in a field keeps this detached ImageView reachable while the load runs.
        coverTarget = v;
        ImageLoader.getInstance().displayImage(showIconUrl, v, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if(isResumed()) {
                    dismiss();
                    if (progressListener != null) {
                        progressListener.onFailed();
                    }
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // A null bitmap is ignored, which leaves the progress dialog up. The scaled,
                // square-cropped cover is stored even when the fragment is not resumed, but the
                // share dialog is shown only while it is resumed.
                if (bitmap != null) {
                    int mw = getResources().getInteger(R.integer.share_img_width);
                    Bitmap b = BitmapUtils.scaleBitmap(bitmap, mw, mw);
                    goodsCover = BitmapUtils.cropToSquare(b);
                    if(isResumed()) {
                        showShareDialog();
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                if(isResumed()) {
                    dismiss();
                    if (progressListener != null) {
                        progressListener.onFailed();
                    }
                }
            }
        });
    }

    private void requestGoodsInfo(ShareApi.ShareType shareType, String goodsId) {
        // Cancels any earlier request under the same tag before the new one is queued under it at
        // the end of this method.
        TordeLixApplication.getInstance().cancelAll("request.share_goods_info");
        Request r = ShareApi.getShareGoods(shareType, goodsId, new RequestCallback<ShareGoodsInfo>() {

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (isResumed()) {
                    dismiss();
                    if (progressListener != null) {
                        progressListener.onFailed();
                    }
                    // After the listener is told, the server's error message is shown as a toast.
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(ShareGoodsInfo response) {
                goodsInfo = response;
                if (isResumed()) {
                    // A non-empty icon URL takes priority over a cover passed at creation. With
                    // neither, the share cannot go ahead, and the fragment reports failure.
                    if (!TextUtils.isEmpty(response.getGoods().getIcon())) {
                        loadCover(response.getGoods().getIcon());
                    } else if (goodsCover != null) {
                        showShareDialog();
                    } else {
                        dismiss();
                        if (progressListener != null) {
                            progressListener.onFailed();
                        }
                    }
                }
            }

            @Override
            public void onUnknownError() {
                if (isResumed()) {
                    dismiss();
                    if (progressListener != null) {
                        progressListener.onFailed();
                    }
                    // Unknown errors show a generic error string instead of a server message.
                    Toast.makeText(getActivity(), R.string.action_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(r, "request.share_goods_info");
    }

    public void setProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, by back press or an outside touch, also pops the fragment back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        shareType = ShareType.valueOf(b.getString("extra.share_type"));
        String goodsId = b.getString("extra.share_type_value");
        goodsCover = b.getParcelable("extra.goods_cover_bm");
        String coverUrl = b.getString("extra.goods_cover_url");
        // An empty or missing goods id stops here, before any request is made.
        if(TextUtils.isEmpty(goodsId)){
            LogUtil.e(TAG, "invalid goods id or cover.");
            dismiss();
            if (progressListener != null) {
                progressListener.onFailed();
            }
            return;
        }
        if(!TextUtils.isEmpty(coverUrl)) {
            loadCover(coverUrl);
        }
        requestGoodsInfo(shareType, goodsId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.progress_dialog, null);
        ((ProgressView) v.findViewById(R.id.img_loading)).start();
        // The spinner starts at once and the message text is hidden, so only the animation shows.
        v.findViewById(R.id.tv_loading_message).setVisibility(View.GONE);

        Dialog d = new Dialog(getActivity(), R.style.progress_dialog);
        d.setContentView(v);

        return d;
    }

    /**
     * Implemented by the caller to learn the outcome: onReady runs just before the share dialog
     * shows, and onFailed runs when the id check, the request or the cover load fails.
     */
    public interface OnProgressListener {

        void onReady();

        void onFailed();

    }

}
