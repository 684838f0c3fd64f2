/*
 * Shows a modal progress dialog while it gathers what the share card needs, goods details from
 * ShareApi and a square thumbnail bitmap, and then opens ShareQRActivity. onCreate starts a
 * thumbnail load when a URL was given, plus a goods request; the goods response replaces the
 * thumbnail with the goods icon when one exists. openShareActivity proceeds only once goodsInfo
 * and thumbBitmap are both set, so it is called after each result. The error, failed-load and
 * cancelled-load paths dismiss the dialog and report onFailed to the optional OnProgressListener.
 * Callbacks dismiss or open screens only while the fragment is resumed.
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
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.ShareGoodsInfo;
import com.tordelix.app.ui.ProgressView;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.util.ImageUrlUtils;
import com.tordelix.app.util.LogUtil;

public class ShareQRProgressFragment extends DialogFragment {

    private static final String TAG = ShareQRProgressFragment.class.getSimpleName();

    /**
     * No placeholders are set because loadImage hands a bitmap to the listener instead of filling
     * a view.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    private ShareApi.ShareType shareType;
    /**
     * thumbBitmap and goodsInfo are written by the two asynchronous callbacks and read together by
     * openShareActivity.
     */
    Bitmap thumbBitmap;
    ShareGoodsInfo goodsInfo;

    private String[] coverUrls;
    private String[] imageUrls;

    /**
     * Optional; to hear about a failure found in onCreate it must be set before the fragment is
     * added.
     */
    OnProgressListener progressListener;

    /**
     * The type is stored by enum name, which onCreate turns back with valueOf; typeValue is stored
     * as a String and used as the goods ID.
     */
    public static ShareQRProgressFragment newInstance(ShareApi.ShareType shareType, int typeValue,
                                                      String thumb, String[] coverUrls, String[] imageUrls) {
        ShareQRProgressFragment f = new ShareQRProgressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra.share_type", shareType.name());
        bundle.putString("extra.share_type_value", String.valueOf(typeValue));
        bundle.putString("extra.thumb_url", thumb);
        bundle.putStringArray("extra.cover_urls", coverUrls);
        bundle.putStringArray("extra.image_urls", imageUrls);
        f.setArguments(bundle);
        return f;
    }

    final void openShareActivity() {
        // Whichever result arrives last completes the pair and opens the screen; earlier calls
        // fall through without effect.
        if (goodsInfo != null && thumbBitmap != null) {
            dismiss();

            if (progressListener != null) {
                progressListener.onReady();
            }

            startActivity(ShareQRActivity.newIntent(getActivity(),
                    coverUrls, imageUrls, thumbBitmap,
                    goodsInfo.getGoods().getTitle(),
                    goodsInfo.getGoods().getShareMsg(),
                    goodsInfo.getGoods().getUrl()));
            // Zero animations make the share screen replace the dialog without a transition.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    private void requestGoodsInfo(ShareApi.ShareType shareType, String goodsId) {
        // Cancels any earlier request under the same tag, so only the newest request delivers
        // callbacks.
        TordeLixApplication.getInstance().cancelAll("request.share_goods_info");
        Request request = ShareApi.getShareGoods(shareType, goodsId,
                new RequestCallback<ShareGoodsInfo>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Error callbacks do nothing while the fragment is not resumed, leaving
                        // the dialog as it is.
                        if (isResumed()) {
                            dismiss();

                            if (progressListener != null) {
                                progressListener.onFailed();
                            }

                            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(ShareGoodsInfo shareGoodsInfo) {
                        // Stored before the resumed check, so a thumbnail load that finishes later
                        // can still open the screen with it.
                        goodsInfo = shareGoodsInfo;
                        if (isResumed()) {
                            // A goods icon takes precedence: its load overwrites any thumbnail
                            // from the argument URL. Without an icon, the thumbnail from the
                            // arguments must already be set, or be set later, for the screen to
                            // open.
                            if (!TextUtils.isEmpty(shareGoodsInfo.getGoods().getIcon())) {
                                loadThumb(shareGoodsInfo.getGoods().getIcon());
                            } else {
                                openShareActivity();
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

                            // Unlike onError, no server message is available here, so a generic
                            // string is shown.
                            Toast.makeText(getActivity(), R.string.msg_common_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        TordeLixApplication.getInstance().addToRequestQueue(request, "request.share_goods_info");
    }

    /**
     * loadImage needs no view, so no collected target can cancel the load. The URL is sized to a
     * square of width_share_icon pixels.
     */
    final void loadThumb(String url) {
        int size = getResources().getInteger(R.integer.width_share_icon);
        url = ImageUrlUtils.getImageUrl(true, url, size, size);

        ImageLoader.getInstance().loadImage(url,
                displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // Failure and cancellation end the flow the same way as a goods request
                        // error, but with no toast.
                        if (isResumed()) {
                            dismiss();

                            if (progressListener != null) {
                                progressListener.onFailed();
                            }
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // A null bitmap leaves the dialog open with no callback. When not
                        // resumed, the thumbnail is kept so the goods path can open the screen.
                        if (bitmap != null) {
                            int size = getResources().getInteger(R.integer.width_share_icon);
                            Bitmap scaled = BitmapUtils.scaleBitmap(bitmap, size, size);
                            // thumbBitmap is the field openShareActivity checks, so setting it is
                            // what lets the screen open.
                            thumbBitmap = BitmapUtils.cropToSquare(scaled);

                            if (isResumed()) {
                                openShareActivity();
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        if (isResumed()) {
                            dismiss();

                            if (progressListener != null) {
                                progressListener.onFailed();
                            }
                        }
                    }
                });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog by back press or outside touch also pops the top entry of this
        // fragment manager's back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        shareType = ShareApi.ShareType.valueOf(b.getString("extra.share_type"));
        String typeValue = b.getString("extra.share_type_value");
        coverUrls = b.getStringArray("extra.cover_urls");
        imageUrls = b.getStringArray("extra.image_urls");

        // An empty type value logs an error, dismisses and reports failure; the method then
        // continues with the loads below.
        if (TextUtils.isEmpty(typeValue)) {
            LogUtil.e(TAG, "invalid goods id or cover.");
            dismiss();
            if (progressListener != null) {
                progressListener.onFailed();
            }
        }

        String thumbUrl = b.getString("extra.thumb_url");
        if (!TextUtils.isEmpty(thumbUrl)) {
            // Started before the goods request so both run at once.
            loadThumb(thumbUrl);
        }

        requestGoodsInfo(shareType, typeValue);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the Dialog's content view receives it.
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_progress_dialog, null);
        ((ProgressView) content.findViewById(R.id.progressView)).start();
        // The message line is hidden so only the started ProgressView shows.
        content.findViewById(R.id.tv_msg).setVisibility(View.GONE);
        Dialog dialog = new Dialog(getActivity(), R.style.ContentOverlay);
        dialog.setContentView(content);
        return dialog;
    }

    /**
     * onReady fires just before ShareQRActivity starts; onFailed fires on the error, failed-load,
     * cancelled-load and empty-type-value paths.
     */
    public interface OnProgressListener {
        void onReady();

        void onFailed();
    }
}
