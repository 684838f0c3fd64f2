package com.tordelix.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups can open and close with a height animation. The adapter must be
 * an AnimatedExpandableListAdapter. While a group animates, the adapter shows one stand-in row for
 * it that holds the group's real child rows and grows from nothing to their full height, or
 * shrinks back; when a collapse ends the group is collapsed for real.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final long ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param adapter an AnimatedExpandableListAdapter
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = (AnimatedExpandableListAdapter) adapter;
    }

    /**
     * @return false if the group was already expanded
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        if (isGroupExpanded(groupPosition)) {
            return false;
        }
        // The stand-in row must be in place before the group opens.
        adapter.startAnimation(this, groupPosition, true);
        return expandGroup(groupPosition);
    }

    /**
     * The group stays expanded until its closing animation ends.
     *
     * @return false if the group was not expanded
     */
    public boolean collapseGroupWithAnimation(int groupPosition) {
        if (!isGroupExpanded(groupPosition)) {
            return false;
        }
        adapter.startAnimation(this, groupPosition, false);
        return true;
    }

    /**
     * Adapter for AnimatedExpandableListView. Subclasses give their child rows through
     * getRealChildrenCount and getRealChildView; the list-facing child methods are final because
     * they swap in the stand-in row while a group animates.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        private static final int CHILD_TYPE_REAL = 0;
        private static final int CHILD_TYPE_ANIMATION = 1;

        private final SparseArray<GroupAnimation> animations = new SparseArray<GroupAnimation>();

        public abstract int getRealChildrenCount(int groupPosition);

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent);

        @Override
        public final int getChildrenCount(int groupPosition) {
            if (animations.get(groupPosition) != null) {
                return 1;
            }
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final int getChildTypeCount() {
            return 2;
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            return animations.get(groupPosition) != null ? CHILD_TYPE_ANIMATION : CHILD_TYPE_REAL;
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            GroupAnimation animation = animations.get(groupPosition);
            if (animation == null) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            AnimationRow row = convertView instanceof AnimationRow
                    ? (AnimationRow) convertView : new AnimationRow(parent.getContext());
            row.removeAllViews();
            int count = getRealChildrenCount(groupPosition);
            for (int i = 0; i < count; i++) {
                // Built against the list, so the rows get the list's layout params.
                row.addView(getRealChildView(groupPosition, i, i == count - 1, null, parent));
            }
            row.animation = animation;
            animation.row = row;
            return row;
        }

        /**
         * Puts the stand-in row in for the group and runs its height from where it is now (nothing
         * or full height for a group at rest) to full height when expanding, or to nothing when
         * collapsing.
         */
        private void startAnimation(final AnimatedExpandableListView listView, final int groupPosition,
                final boolean expanding) {
            float from = expanding ? 0f : 1f;
            GroupAnimation running = animations.get(groupPosition);
            if (running != null) {
                // Taken out first, so the cancelled animation's end does nothing.
                animations.remove(groupPosition);
                running.animator.cancel();
                from = running.fraction;
            }

            final GroupAnimation animation = new GroupAnimation();
            animation.fraction = from;
            animation.animator = ValueAnimator.ofFloat(from, expanding ? 1f : 0f);
            animation.animator.setDuration(ANIMATION_DURATION);
            animation.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    animation.fraction = (Float) animator.getAnimatedValue();
                    if (animation.row != null) {
                        animation.row.requestLayout();
                    }
                }
            });
            animation.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    if (animations.get(groupPosition) != animation) {
                        return;
                    }
                    animations.remove(groupPosition);
                    if (expanding) {
                        // The real rows replace the stand-in.
                        notifyDataSetChanged();
                    } else {
                        listView.collapseGroup(groupPosition);
                    }
                }
            });
            animations.put(groupPosition, animation);
            notifyDataSetChanged();
            animation.animator.start();
        }
    }

    private static class GroupAnimation {
        /**
         * Share of the full height shown, from 0 to 1.
         */
        float fraction;
        ValueAnimator animator;
        AnimationRow row;
    }

    /**
     * The stand-in row: the real child rows stacked at full width, cut to the animated share of
     * their total height.
     */
    private static class AnimationRow extends ViewGroup {
        GroupAnimation animation;

        AnimationRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int total = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams lp = child.getLayoutParams();
                int childHeightSpec = lp != null && lp.height >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(childWidthSpec, childHeightSpec);
                total += child.getMeasuredHeight();
            }
            float fraction = animation != null ? animation.fraction : 1f;
            setMeasuredDimension(width, Math.round(total * fraction));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int top = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
                top += child.getMeasuredHeight();
            }
        }
    }
}
