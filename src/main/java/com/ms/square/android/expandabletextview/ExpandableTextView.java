/*
 * Hosts a text view and an expand/collapse button, caps long text at a configurable line count,
 * and animates the container's height when either child is clicked. setText marks the view for
 * re-measuring. The next onMeasure measures the full text, records both the full and the capped
 * heights, and shows the button only when the text has more lines than the cap. onClick flips the
 * state and runs ExpandCollapseAnimation from the current height to the recorded one, and
 * onInterceptTouchEvent keeps touches from the children until the animation ends. The boolean
 * expanded is true while the text is shown capped.
 */
package com.ms.square.android.expandabletextview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = ExpandableTextView.class.getSimpleName();

	protected TextView textView;
	protected ImageButton expandCollapseButton;
	private int maxCollapsedLines;
	/**
	 * Pixel height of the whole text plus the text view's compound padding, recorded in onMeasure
	 * and used as the target when uncapping.
	 */
	private int fullTextHeight;
	/**
	 * Measured container height with the text capped, recorded in onMeasure only while expanded is
	 * true, and used as the target when capping again.
	 */
	private int expandedHeight;
	int animDuration;
	float animAlphaStart;
	/**
	 * True means the text is capped at maxCollapsedLines and the button shows expandDrawable;
	 * starting true makes newly set text appear capped.
	 */
	private boolean expanded = true;
	/**
	 * Set by setText and cleared by the next onMeasure that runs while the view is not GONE.
	 */
	private boolean needsMeasure;
	private Drawable expandDrawable;
	private Drawable collapseDrawable;
	/**
	 * Optional per-position record of the state, written on each toggle only when non-null.
	 */
	private SparseBooleanArray expandStates;
	private int position;
	/**
	 * Container height minus text view height, taken after layout; the animation subtracts it from
	 * each frame's height to get the text view's maximum height.
	 */
	int textViewOffset;
	/**
	 * True from a toggle until its animation ends; while true, onInterceptTouchEvent takes every
	 * touch away from the children.
	 */
	boolean animating;

	public ExpandableTextView(final Context context) {
		super(context);
	}

	public ExpandableTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	@TargetApi(11)
	public ExpandableTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}


	/**
	 * getLineTop(lineCount) gives the bottom edge of the last line, so the text view must already
	 * have a layout, which is why this runs only after super.onMeasure.
	 */
	private static int calculateTextHeight(final TextView textview) {
		final int linecount = textview.getLineCount();
		return textview.getLayout().getLineTop(linecount) + textview.getCompoundPaddingTop() + textview.getCompoundPaddingBottom();
	}

	/**
	 * Defaults when an attribute is absent are 8 lines, 300 ms, a starting alpha of 0.7, and the
	 * bundled holo-light icons.
	 */
	private void readAttributes(final AttributeSet attrs) {
		final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		maxCollapsedLines = attributes.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 8);
		animDuration = attributes.getInt(R.styleable.ExpandableTextView_animDuration, 300);
		animAlphaStart = attributes.getFloat(R.styleable.ExpandableTextView_animAlphaStart, 0.7f);
		expandDrawable = attributes.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
		collapseDrawable = attributes.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);

		if (expandDrawable == null) {
			expandDrawable = getResources().getDrawable(R.drawable.ic_expand_small_holo_light);
		}

		if (collapseDrawable == null) {
			collapseDrawable = getResources().getDrawable(R.drawable.ic_collapse_small_holo_light);
		}

		attributes.recycle();
	}

	private static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Find the views in the layout<br />
	 * <br />
	 * Must be called after the content view is set.
	 */
	private void findViews() {
		// Runs from onFinishInflate, so the inflated layout must contain children with these two
		// ids; otherwise the casts or listener calls fail.
		textView = (TextView) findViewById(R.id.expandable_text);
		textView.setOnClickListener(this);

		expandCollapseButton = (ImageButton) findViewById(R.id.expand_collapse);
		expandCollapseButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
		expandCollapseButton.setOnClickListener(this);
	}

	/**
	 * Toggle the expanded state of the text view.
	 */
	@Override
	public void onClick(final View view) {
		// The button is visible only when the text exceeds the cap, so clicks on short text change
		// nothing.
		if (expandCollapseButton.getVisibility() == VISIBLE) {
			expanded = !expanded;
			expandCollapseButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);

			if (expandStates != null) {
				expandStates.put(position, expanded);
			}

			animating = true;

			Animation animation;
			if (expanded) {
				// Capping animates back to the height measured with the lines limited.
				animation = new ExpandCollapseAnimation(this, this, getHeight(), expandedHeight);
			} else {
				// Uncapping grows by the hidden part of the text. For example, a container of 300,
				// a text view of 250 and a full text of 600 give 300 + 600 - 250 = 650.
				animation = new ExpandCollapseAnimation(this, this,
						getHeight(),
						getHeight() + fullTextHeight - textView.getHeight());
			}
			animation.setFillAfter(true);

			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(final Animation animation) {
					// Detaches the finished animation; the height set in its last frame stays in
					// the layout params.
					clearAnimation();
					animating = false;
				}


				@Override
				public void onAnimationRepeat(final Animation animation) {
				}


				@Override
				public void onAnimationStart(final Animation animation) {
					// Starts the fade at animAlphaStart; applyTransformation then raises it toward
					// 1.
					setViewAlpha(textView, animAlphaStart);
				}
			});

			// Drops any animation still attached to the container before attaching the new one.
			clearAnimation();

			startAnimation(animation);
		}
	}


	@Override
	protected void onFinishInflate() {
		findViews();
	}


	@Override
	public boolean onInterceptTouchEvent(final MotionEvent event) {
		// Intercepting while animating routes touches to the container instead of the text view
		// and button, so no second toggle starts mid-animation.
		return animating;
	}


	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Re-measure only after the text has changed and while the view is not gone.
		if (needsMeasure && getVisibility() != GONE) {
			needsMeasure = false;

			// Text is show fully to make the measuring to the correct full height
			expandCollapseButton.setVisibility(GONE);
			textView.setMaxLines(Integer.MAX_VALUE);

			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// At or below the cap, the button stays GONE and the text keeps no line limit.
			if (textView.getLineCount() > maxCollapsedLines) {
				fullTextHeight = calculateTextHeight(textView);

				if (expanded) {
					// Actually set the maximum lines of text
					textView.setMaxLines(maxCollapsedLines);
				}
				expandCollapseButton.setVisibility(VISIBLE);
				// Measures again so the container's size reflects the cap and the now visible
				// button.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);

				if (expanded) {
					// Posted because both heights are valid only after the layout pass that
					// follows this measure.
					textView.post(new Runnable() {
						@Override
						public void run() {
							// Space taken by the container apart from the text view
							textViewOffset = getHeight() - textView.getHeight();
						}
					});

					// Remember the measured height with the lines limited
					expandedHeight = getMeasuredHeight();
				}

			}
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Set the text to be displayed.
	 */
	public void setText(final CharSequence text) {
		// Forces the next onMeasure to recompute heights and button visibility; textView must
		// already be found, so call this only after inflation.
		needsMeasure = true;

		textView.setText(text);
		// Empty or null text hides the whole view, and onMeasure then skips re-measuring until it
		// is visible again.
		setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	/**
	 * <p>
	 * An animation that expands or collapses a text view by the expanding or
	 * collapsing the container.
	 * </p>
	 */
	public static class ExpandCollapseAnimation extends Animation {
		/**
		 * View whose layout height each frame sets; onClick passes the ExpandableTextView itself.
		 */
		private final View target;
		private final int endHeight;
		private final int startHeight;
		final ExpandableTextView expandableTextView;

		/**
		 * Initializes expand collapse animation with the duration of the given view.
		 *
		 * @param expandableTextView the view holding the text
		 * @param view        The container view.
		 * @param startHeight height at the start of the animation
		 * @param endHeight   height at the end of the animation
		 */
		public ExpandCollapseAnimation(final ExpandableTextView expandableTextView, final View view, final int startHeight,
		                               final int endHeight) {
			this.expandableTextView = expandableTextView;

			target = view;
			this.startHeight = startHeight;
			this.endHeight = endHeight;

			setDuration(expandableTextView.animDuration);
		}

		@Override
		protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
			// Linear interpolation between the two heights. For example, 300 to 650 at time 0.5
			// gives 475, and with an offset of 50 the text view's maximum height becomes 425.
			final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);

			expandableTextView.textView.setMaxHeight(newHeight - expandableTextView.textViewOffset);

			// Fades from animAlphaStart to 1, so 0.7 at time 0.5 gives 0.85; skipped when the
			// start is already fully opaque.
			if (Float.compare(expandableTextView.animAlphaStart, 1.0f) != 0) {
				ExpandableTextView.setViewAlpha(expandableTextView.textView, (expandableTextView.animAlphaStart + interpolatedTime * (1.0f - expandableTextView.animAlphaStart)));
			}

			final ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
			layoutParams.height = newHeight;

			// Each frame writes a new layout height and requests layout, so the parent re-lays out
			// on every step.
			target.requestLayout();
		}

		@Override
		public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		public boolean willChangeBounds() {
			// Tells the animation framework that this animation changes the view's bounds.
			return true;
		}
	}


	/*============================================================================
	 *			Utils
	 *=============================================================================*/
	@TargetApi(11)
	static void setViewAlpha(final View v, final float alpha) {
		// API 11 and later set the alpha property. Older versions hold the value with a
		// zero-length AlphaAnimation kept by fillAfter, which replaces any animation already on
		// the view.
		if (isHoneycombOrLater()) {
			v.setAlpha(alpha);
		} else {
			final AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
			animation.setDuration(0);
			animation.setFillAfter(true);
			v.startAnimation(animation);
		}
	}

	/**
	 * 获取显示的文本
	 */
	public CharSequence getText() {
		// Returns an empty string until inflation has found the text view.
		return textView == null ? "" : textView.getText();
	}
}
