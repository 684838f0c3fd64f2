/*
 * Pages through banner images and keeps the banner container's height matched to their shape. The
 * constructor sizes the container from the height-to-width ratio saved in ConfigHelp, or 0.375 if
 * none is stored. Each image that finishes loading stores its own ratio and resizes the container
 * again, so the last image to load sets the height. Each page carries its position as a tag, and
 * the shared click listener passes that position to the registered OnItemClickListener.
 */
package com.tordelix.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tordelix.app.R;
import com.tordelix.app.net.model.Banner;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;

import java.util.List;

public class FuliPagerAdapter extends PagerAdapter {

    private List<Banner> banners;

    private LayoutInflater inflater;
    private int imageWidth;
    Context context;
    OnItemClickListener listener;
    private View bannerView;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // instantiateItem sets the tag to the page position; clicks are ignored while no
            // listener is registered.
            int index = (Integer)view.getTag();
            if (listener != null) {
                listener.onItemClick(index);
            }
        }
    };

    public FuliPagerAdapter(Context ctx, View banner, List<Banner> banners) {
        this.context = ctx;
        this.banners = banners;
        this.bannerView = banner;
        inflater = LayoutInflater.from(context);
        // imageWidth is the screen width turned into a load size by Utils, while the container
        // height uses the raw screen width.
        imageWidth = context.getResources().getDisplayMetrics().widthPixels;
        imageWidth = Utils.getImageLoadSize(ctx, imageWidth);

        float ratio = ConfigHelp.getInstance(this.context).getFloat("banner_h_w_rate", 0.375f);
        applyAspectRatio(ratio);
    }

    /**
     * Requires bannerView to have RelativeLayout.LayoutParams. With a 1080 px screen and the
     * default 0.375, the height becomes 405 px.
     */
    private void applyAspectRatio(float ratio) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)bannerView.getLayoutParams();
        lp.height = (int)(width * ratio);
        bannerView.setLayoutParams(lp);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so the position tags match the current list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView fuliView = (ImageView) inflater.inflate(R.layout.ii_fuli_headerpicture, container, false);
        fuliView.setTag(position);
        fuliView.setOnClickListener(itemClickListener);

        ThumbnailImageViewUtils.displayImage(fuliView, banners.get(position).getCoverUrl(), imageWidth, 0, R.drawable.default_thumbnail, false, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    int w = loadedImage.getWidth();
                    int h = loadedImage.getHeight();
                    // A 1600 by 600 image gives 600 / 1600 = 0.375; multiplying by 1.0f avoids
                    // integer division, which would give 0.
                    float ratio = h * 1.0f / w;
                    // Saving the ratio lets the next adapter start at this height before any image
                    // loads.
                    ConfigHelp.getInstance(context).putFloat("banner_h_w_rate", ratio);
                    applyAspectRatio(ratio);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        container.addView(fuliView);
        return fuliView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page objects are the image views themselves, as returned from instantiateItem.
        return view == o;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
