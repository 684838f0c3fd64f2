/*
 * A title bar inflated from the titlebar layout, with left and right image buttons, a right text
 * action and a centre frame that holds either an internal title TextView or any view the caller
 * supplies. Clicks on these children go through one shared handler that maps view ids to the three
 * OnTitleClickListener callbacks. Touches on the buttons and the right text tint them light grey
 * while pressed and white again on release. Setters that can change side widths call
 * updateContentMargins, and onLayout calls it again once real widths exist, so the centre frame is
 * kept clear of the sides. Every constructor runs initViews, and the centre frame stays hidden
 * until setTitle or setTitleContent is called.
 */
package com.tordelix.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.tordelix.app.R;
import com.tordelix.app.util.ColorUtils;

public class TitleView extends RelativeLayout {
    private FrameLayout titleContent;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView rightTitle;
    /**
     * Its width, not the right button's, is what updateContentMargins counts as the right side.
     */
    private View rightSpacer;
    /**
     * Built in code rather than taken from the layout; it has no parent until setTitle puts it
     * into the centre frame.
     */
    private TextView titleText;

    /**
     * Created on the first setRightBadge call made while the right button is visible, then reused.
     */
    private BadgeView rightBadge;
    /**
     * True gives both sides the wider side's width so the content sits in the middle; false gives
     * each side its own width.
     */
    private boolean titleCentered = true;

    private class TitleViewTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Down sets a light grey tint or text colour and up or cancel sets white, so only
            // bitmap images and TextViews show a pressed look.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if ((v instanceof ImageView)) {
                    Drawable src = ((ImageView)v).getDrawable();
                    // Only BitmapDrawable images are retinted; any other drawable keeps its look
                    // while pressed.
                    if ((src instanceof BitmapDrawable)) {
                        Drawable dst = ColorUtils.tintDrawable(src, Color.argb(255, 204, 204, 204));
                        ((ImageView)v).setImageDrawable(dst);
                    }
                } else if (v instanceof TextView) {
                    ((TextView)v).setTextColor(Color.argb(255, 204, 204, 204));
                }
                break;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like up, so a gesture that slides off the view still returns it to
            // white.
            case MotionEvent.ACTION_CANCEL:
                if (v instanceof ImageView) {
                    Drawable src = ((ImageView)v).getDrawable();
                    if (src instanceof BitmapDrawable) {
                        Drawable dst = ColorUtils.tintDrawable(src, Color.argb(255, 255, 255, 255));
                        ((ImageView)v).setImageDrawable(dst);
                    }
                } else if (v instanceof TextView) {
                    ((TextView)v).setTextColor(Color.argb(255, 255, 255, 255));
                }
            }

            // Returning false leaves the event to the view, which still runs its own click
            // handling.
            return false;
        }

    }

    private class TitleViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The view id picks the callback, and nothing fires while no listener is set.
            int id = v.getId();
            switch (id) {
            case R.id.titlebar_left:
                if (clickListener != null) {
                    clickListener.onLeftClick();
                }
                break;

            case R.id.titlebar_right:
                if (clickListener != null) {
                    clickListener.onRightClick();
                }
                break;

            // The frame and the titlebar_title id both report a content click.
            case R.id.titlebar_title_content:
            case R.id.titlebar_title:
                if (clickListener != null) {
                    clickListener.onContentClick();
                }
                break;

            // The right text reports the same callback as the right button, so a listener cannot
            // tell them apart.
            case R.id.titlebar_right_title:
                if (clickListener != null) {
                    clickListener.onRightClick();
                }
                break;
            }
        }

    }

    /**
     * One shared instance serves every child, which is possible because onClick tells them apart
     * by id.
     */
    private View.OnClickListener clickHandler = new TitleViewClickListener();


    private View.OnTouchListener touchHandler = new TitleViewTouchListener();

    public interface OnTitleClickListener {
        void onLeftClick();
        void onRightClick();
        void onContentClick();

    }

    /**
     * Null until setOnTitleClickListener; while it is null, clicks are ignored.
     */
    TitleView.OnTitleClickListener clickListener;

    public void hideRightBadge() {
        if (rightBadge != null) {
            rightBadge.hide();
        }
    }

    public TitleView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {

        // Inflating with this view as root attaches the layout's children, which the findViewById
        // calls below depend on.
        inflate(context, R.layout.titlebar, this);

        titleText = new TextView(getContext());
        titleText.setGravity(17);
        // Unit 0 takes the size in raw pixels, which matches the value from getDimensionPixelSize.
        titleText.setTextSize(0, this.getResources().getDimensionPixelSize(R.dimen.default_textsize_title));
        titleText.setTextColor(getResources().getColor(R.color.normalText));
        leftButton = (ImageButton) findViewById(R.id.titlebar_left);
        rightButton = (ImageButton) findViewById(R.id.titlebar_right);
        titleContent = (FrameLayout) findViewById(R.id.titlebar_title_content);
        rightSpacer = findViewById(R.id.titlebar_right_space);
        leftButton.setOnClickListener(clickHandler);
        rightButton.setOnClickListener(clickHandler);
        titleContent.setOnClickListener(clickHandler);
        rightTitle = (TextView) findViewById(R.id.titlebar_right_title);
        rightTitle.setOnClickListener(clickHandler);

        leftButton.setOnTouchListener(touchHandler);
        rightButton.setOnTouchListener(touchHandler);
        rightTitle.setOnTouchListener(touchHandler);
        // Kept hidden so an empty frame takes no space before any title or content is set.
        titleContent.setVisibility(View.GONE);
    }

    /**
     * Example: with the left button visible at 48 px and the spacer at 96 px, centred mode gives
     * 96 and 96, and uncentred mode gives 48 and 96. Both widths read 0 before the first layout
     * pass. Params are only written when a margin changes, because setLayoutParams asks for a new
     * layout and this method also runs inside onLayout.
     */
    private void updateContentMargins() {
        LayoutParams params = (LayoutParams)titleContent.getLayoutParams();
        int leftWidth = leftButton.getVisibility() == View.VISIBLE ? leftButton.getWidth() : 0;
        int rightWidth = rightSpacer.getVisibility() == View.VISIBLE ? rightSpacer.getWidth() : 0;
        int diff = Math.max(leftWidth, rightWidth);
        int margin = titleCentered ? diff : leftWidth;
        int margin2 = titleCentered ? diff : rightWidth;
        if ((params.leftMargin != margin) || (params.rightMargin != margin2)) {
            params.leftMargin = margin;
            params.rightMargin = margin2;
            titleContent.setLayoutParams(params);
        }
    }

    /**
     * Passing -1 or 0 for both arguments hides the button. A background of -1 or 0 keeps the
     * current one. A resId of 0 with a background still calls setImageResource(0), which clears
     * the image.
     */
    public void setLeftButton(int resId, final int resBgId) {
        if ((resBgId == -1 || resBgId == 0) && (resId == -1 || resId == 0)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            if (resBgId != -1 && resBgId != 0) {
                leftButton.setBackgroundResource(resBgId);
            }
            if (resId != -1) {
                leftButton.setImageResource(resId);
            }
        }
        updateContentMargins();
     }

    /**
     * Same rules as setLeftButton; hiding the button also hides its badge.
     */
    public void setRightButton(int resId, final int resBgId) {
        if ((resBgId == -1 || resBgId == 0) && (resId == -1 || resId == 0)) {
            rightButton.setVisibility(View.GONE);
            hideRightBadge();
        } else {
            rightButton.setVisibility(View.VISIBLE);
            if (resBgId != -1 && resBgId != 0) {
                rightButton.setBackgroundResource(resBgId);
            }
            if (resId != -1) {
                rightButton.setImageResource(resId);
            }
        }
        updateContentMargins();
     }

    /**
     * An empty title with no background hides the text. A non-empty title replaces the text, and
     * an empty one keeps the old text.
     */
    public void setRightTitle(String resTitle, final int resBgId) {
        if ((resBgId == -1 || resBgId == 0) && TextUtils.isEmpty(resTitle)) {
            rightTitle.setVisibility(View.GONE);
            hideRightBadge();
        } else {
            rightTitle.setVisibility(View.VISIBLE);
            if (resBgId != -1 && resBgId != 0) {
                rightTitle.setBackgroundResource(resBgId);
            }
            if (!TextUtils.isEmpty(resTitle)) {
                rightTitle.setText(resTitle);
            }
        }
        updateContentMargins();
    }
    public ImageButton getLeftImageButton() {
        return leftButton;
    }

    public ImageButton getRightImageButton() {
        return rightButton;
    }

    public FrameLayout getTitleContent() {
        return titleContent;
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Side widths are only real after layout, so margins are recomputed here.
        updateContentMargins();
    }

    public void setOnTitleClickListener(TitleView.OnTitleClickListener listener)
    {
        clickListener = listener;
    }

    /**
     * Does nothing while the right button is not visible, so call it after setRightButton has
     * shown the button.
     */
    public void setRightBadge(int count) {
        if (rightButton.getVisibility() == View.VISIBLE) {
            if (rightBadge == null) {
                rightBadge = new BadgeView(getContext(), rightButton);
                rightBadge.setTypeface(Typeface.DEFAULT);
                rightBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                rightBadge.setBackgroundResource(R.drawable.titlebar_badge_bg);
            }

            // Any count is shown as its text, 0 included; hideRightBadge is the only way to remove
            // it.
            rightBadge.setText(String.valueOf(count));
            rightBadge.show();
            FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams)rightBadge.getLayoutParams());
            // 18 dp is turned into pixels with the display density, giving a fixed square badge.
            params.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getContext().getResources().getDisplayMetrics());
            params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getContext().getResources().getDisplayMetrics());
            rightBadge.setGravity(Gravity.CENTER);
            rightBadge.setPadding(0, 0, 0, 0);
            rightBadge.setLayoutParams(params);
        }
    }

    /**
     * Goes through setTitle(CharSequence), so the title view is put back in the content frame when
     * it has no parent.
     */
    public void setTitle(int resid) {
        String title = getResources().getString(resid);
        setTitle((CharSequence) title);
    }

    public void setTitle(CharSequence title) {
        // setTitleContent calls removeAllViews, which detaches the title view, so a later setTitle
        // puts the title back in place of custom content.
        if (titleText.getParent() == null) {
            setTitleContent(titleText);
        }

        titleText.setText(title);
        updateContentMargins();
    }

    public void setTitleCentered(boolean centered) {
        // Takes effect at the next updateContentMargins call, from a setter or the next layout
        // pass.
        titleCentered = centered;
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
        updateContentMargins();
    }

    /**
     * The frame is always made visible, but a view that already has a parent is not added and the
     * old content stays. Otherwise the old content is removed and the view fills the frame.
     */
    public void setTitleContent(View view) {
        titleContent.setVisibility(View.VISIBLE);
        if (view.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            titleContent.removeAllViews();
            titleContent.addView(view, params);
            updateContentMargins();
        }
    }

    public void setTitleTextSize(int px) {
        titleText.setTextSize(px);
        updateContentMargins();
    }

    public void setRightTitleColor(int color) {
        rightTitle.setTextColor(color);
        updateContentMargins();
    }

    public void setRightTitleTextSize(int px) {
        rightTitle.setTextSize(px);
        updateContentMargins();
    }

}
