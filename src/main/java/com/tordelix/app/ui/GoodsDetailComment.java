/*
 * A vertical comment row that inflates its own layout, loads an avatar through the shared
 * Universal Image Loader instance, and fills the user, rank and text fields. bindComment fills the
 * views and, when the row's layout height is 0, grows it from zero to its measured height with
 * ExpandAnimation. That animation finishes at WRAP_CONTENT, so later binds skip it. expandView is
 * static and works on any view that already has layout params.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tordelix.app.R;
import com.tordelix.app.net.model.Comment;

public class GoodsDetailComment extends LinearLayout {

    /**
     * Shared by every row: one placeholder drawable stands for loading, failure and an empty URI,
     * and RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(2130837761)
            .showImageOnFail(2130837761)
            .showImageOnLoading(2130837761)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    private ImageView avatarView;
    private TextView userView;
    private TextView rankView;
    private TextView textView;

    public GoodsDetailComment(Context context) {
        super(context);
        initViews(context);
    }

    public GoodsDetailComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaches the inflated layout to this view, so the findViewById calls below find its
        // children; they return null if the layout lacks those ids.
        LayoutInflater.from(context).inflate(2130903205, this, true);
        this.setOrientation(VERTICAL);
        this.setBackgroundColor(getResources().getColor(2131492917));
        avatarView = (ImageView) findViewById(R.id.commentAvatarView);
        userView = (TextView) findViewById(R.id.commentUserTextView);
        rankView = (TextView) findViewById(R.id.commentRankTextView);
        textView = (TextView) findViewById(R.id.commentTextView);
    }

    public static void expandView(final View view) {
        // Measures at the parent's current width when the parent is a view with a nonzero width,
        // otherwise without a width limit, and always leaves the height unconstrained to get the
        // full content height.
        int parentWidth = view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0;
        view.measure(parentWidth > 0
                        ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // Collapsing to 0 before making the view visible makes the animation start from nothing
        // rather than at full height.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new ExpandAnimation(view, targetHeight);
        // Duration is 3 ms per density-independent pixel: 300 px at density 2.0 gives 450 ms.
        animation.setDuration((int) (targetHeight * 3 / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    public void bindComment(Comment comment) {
        ImageLoader.getInstance().displayImage(comment.getAvatar(), avatarView, displayOptions);
        userView.setText(comment.getUser());
        rankView.setText(comment.getRank());
        textView.setText(comment.getText());
        // expand with animation
        if (this.getLayoutParams().height == 0) {
            expandView(this);
        }
    }

    private static final class ExpandAnimation extends Animation {
        final View view;
        final int targetHeight;

        ExpandAnimation(View view, int targetHeight) {
            this.view = view;
            this.targetHeight = targetHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Heights in between are truncated to whole pixels; on the last frame WRAP_CONTENT
            // replaces the fixed height, so the row can still resize when its content changes.
            view.getLayoutParams().height = interpolatedTime == 1f ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

}
