/*
 * Header for an activity's goods showing a cover image, name, remaining-time line and expandable
 * description. setActivityDetail loads the data and starts the countdown. TimeHintCallback then
 * updates or hides the time line on each tick, and window visibility changes start and stop the
 * same handler. Taps on the description go through DescClickListener, which lets the
 * ExpandableTextView toggle, then posts a step that notifies descChangeListener and reassigns the
 * text.
 */
package com.tordelix.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.tordelix.app.R;
import com.tordelix.app.RemainingTimeHandler;
import com.tordelix.app.net.model.ActivityDetail;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.util.EndTimeUtils;
import com.tordelix.app.util.ImageUrlUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;

public class GoodsHeaderView extends RelativeLayout {
    private ImageView coverView;
    private TextView nameView;
    TextView timeView;
    ExpandableTextView descView;
    private ActivityDetail activityDetail;

    private RemainingTimeHandler.RemainingTimeCallback timeCallback = new TimeHintCallback(this);

    private RemainingTimeHandler timeHandler;
    private int coverWidth;

    private Activity activity;

    public Bitmap getCoverBm() {
        // Looks up the cached bitmap under the same banner2 URL and coverWidth that
        // setActivityDetail displays; it returns null when no detail is set.
        return activityDetail == null ? null : BitmapUtils.loadCachedBitmap(ImageUrlUtils.getImageUrl(activityDetail.getBanner2(), coverWidth, 0));
    }

    public String getCoverUrl() {
        // Returns the banner URL, not the banner2 image used for the cover.
        return activityDetail == null ? null : activityDetail.getBanner();
    }

    public GoodsHeaderView(Activity context) {
        super(context);
        this.activity = context;
        inflate(context, R.layout.activity_goods_header, this);
        coverView = (ImageView) findViewById(R.id.iv_goods_image);
        nameView = (TextView) findViewById(R.id.tv_goods_name);
        timeView = (TextView) findViewById(R.id.tv_end_time);
        descView = (ExpandableTextView) findViewById(R.id.expandableTextView);
        // clickListener is already assigned here because field initializers run before the
        // constructor body.
        descView.findViewById(R.id.expand_collapse).setOnClickListener(clickListener);
        descView.findViewById(R.id.expandable_text).setOnClickListener(clickListener);

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // The cover URL width is the screen width minus four lateral margins, then adjusted by
        // Utils.getImageWidth. For example, 1080 with a 16-pixel margin gives 1016 before that
        // step.
        coverWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.width_goods_lateral_margin) * 4;
        coverWidth = Utils.getImageWidth(context, coverWidth);
        // The cover height follows the screen width at a 49:120 ratio, so 1080 gives 441.
        int height = screenWidth * 49 / 120;
        ViewGroup.LayoutParams lp = coverView.getLayoutParams();
        lp.height = height;
        coverView.setLayoutParams(lp);

        timeHandler = new RemainingTimeHandler(timeCallback, 1000L);
    }

    /**
     * Starts as INVISIBLE so the first VISIBLE change starts the handler. Repeats of the same
     * visibility are ignored.
     */
    private int windowVisibility = View.INVISIBLE;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != windowVisibility) {
            if (visibility == VISIBLE) {
                timeHandler.start();
            } else {
                timeHandler.stop();
            }
            this.windowVisibility = visibility;
        }
    }

    public void setActivityDetail(ActivityDetail activityDetail) {
        this.activityDetail = activityDetail;
        // The countdown is the end time in milliseconds minus now, so an end 90 seconds ahead
        // gives about 90000. It starts at once, whatever the window visibility.
        timeHandler.setDuration(this.activityDetail.getEndTimestampSec() * 1000L - System.currentTimeMillis());
        timeHandler.start();

        // The cover is marked as not yet loaded before the new banner2 image is requested.
        coverView.setTag(R.id.boolean_has_loaded, false);
        ThumbnailImageViewUtils.displayImage(coverView, activityDetail.getBanner2(), coverWidth, 0);
        nameView.setText(activityDetail.getBannerName() != null ? activityDetail.getBannerName() : "");
        descView.setText(activityDetail.getBannerDesc() != null ? activityDetail.getBannerDesc() : "");
    }

    GoodsHeaderView$OnDescChangeListener descChangeListener;

    public void setOnDescChangeListener(GoodsHeaderView$OnDescChangeListener descChangeListener) {
        this.descChangeListener = descChangeListener;
    }

    private OnClickListener clickListener = new DescClickListener(this);

    private static class TimeHintCallback implements RemainingTimeHandler.RemainingTimeCallback {
        final GoodsHeaderView headerView;

        TimeHintCallback(GoodsHeaderView headerView) {
            this.headerView = headerView;
        }

        @Override
        public void onTick(long millisLeft) {
            // A positive remaining time is turned back into an absolute end time in seconds for
            // formatting. Zero or less hides the line.
            if(millisLeft > 0L) {
                String timeHint = EndTimeUtils.formatRemainingTime(this.headerView.getContext(),
                        (System.currentTimeMillis() + millisLeft) / 1000);
                this.headerView.timeView.setText(timeHint);
                this.headerView.timeView.setVisibility(View.VISIBLE);
            } else {
                this.headerView.timeView.setVisibility(View.GONE);

            }

        }
    }

    private static class DescClickListener implements View.OnClickListener {
        final GoodsHeaderView headerView;

        DescClickListener(GoodsHeaderView headerView) {
            this.headerView = headerView;
        }

        @Override
        public void onClick(View view) {
            // The ExpandableTextView performs its own expand or collapse first.
            this.headerView.descView.onClick(view);
            // re-apply the text once the expand/collapse state has changed
            this.headerView.descView.post(new ReapplyDescRunnable(this));
        }

        private static class ReapplyDescRunnable implements Runnable {
            final DescClickListener clickListener;

            ReapplyDescRunnable(DescClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void run() {
                if(this.clickListener.headerView.descChangeListener != null) {
                    this.clickListener.headerView.descChangeListener.onDescChanged();
                }

                // The listener is told before the current text is set again on the description.
                this.clickListener.headerView.descView.setText(this.clickListener.headerView.descView.getText());
            }
        }
    }

}
