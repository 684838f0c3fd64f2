/*
 * Stand-in for the JumpingBeans library (not served by any registry): three dots after a
 * TextView's text that jump one after another, like a loading hint. Each dot carries a span
 * whose baseline shift follows its own repeating animator; stopJumping() ends the animators and
 * removes the spans, leaving the dots still.
 */
package net.frakbot.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.SuperscriptSpan;
import android.view.animation.Interpolator;
import android.widget.TextView;

public class JumpingBeans {
    private static final String THREE_DOTS = "...";
    private static final int LOOP_DURATION = 1300;
    /** Part of each loop in which a dot is in the air; it rests for the remainder. */
    private static final float ANIMATED_RANGE = 0.65f;

    private final JumpingBean[] beans;
    private final TextView textView;

    private JumpingBeans(JumpingBean[] beans, TextView textView) {
        this.beans = beans;
        this.textView = textView;
    }

    public void stopJumping() {
        for (JumpingBean bean : beans) {
            bean.stop();
        }
        CharSequence text = textView.getText();
        if (text instanceof Spanned) {
            SpannableStringBuilder sbb = new SpannableStringBuilder(text);
            for (JumpingBean bean : sbb.getSpans(0, sbb.length(), JumpingBean.class)) {
                sbb.removeSpan(bean);
            }
            textView.setText(sbb);
        }
    }

    public static class Builder {
        private TextView textView;
        private CharSequence text;
        private int startPos;
        private int endPos;

        /**
         * Appends "..." to the view's current text, unless it already ends with three dots;
         * a trailing ellipsis character is replaced.
         */
        public Builder appendJumpingDots(TextView textView) {
            CharSequence text = textView.getText() != null ? textView.getText() : "";
            if (text.length() > 0 && text.charAt(text.length() - 1) == '\u2026') {
                text = text.subSequence(0, text.length() - 1);
            }
            if (text.length() < THREE_DOTS.length()
                    || !TextUtils.equals(text.subSequence(text.length() - THREE_DOTS.length(), text.length()), THREE_DOTS)) {
                text = new SpannableStringBuilder(text).append(THREE_DOTS);
            }
            this.textView = textView;
            this.text = text;
            this.startPos = text.length() - THREE_DOTS.length();
            this.endPos = text.length();
            return this;
        }

        public JumpingBeans build() {
            SpannableStringBuilder sbb = new SpannableStringBuilder(text);
            int count = endPos - startPos;
            JumpingBean[] beans = new JumpingBean[count];
            // The dots start one after another, spread over a third of the loop.
            int charDelay = LOOP_DURATION / (3 * count);
            for (int i = 0; i < count; i++) {
                beans[i] = new JumpingBean(textView, charDelay * i);
                sbb.setSpan(beans[i], startPos + i, startPos + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(sbb);
            return new JumpingBeans(beans, textView);
        }
    }

    private static final class JumpingBean extends SuperscriptSpan implements ValueAnimator.AnimatorUpdateListener {
        private final TextView textView;
        private final int delay;
        private ValueAnimator animator;
        private boolean stopped;
        private int shift;

        JumpingBean(TextView textView, int delay) {
            this.textView = textView;
            this.delay = delay;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            start(tp.ascent());
            tp.baselineShift = shift;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            start(tp.ascent());
            tp.baselineShift = shift;
        }

        /**
         * Starts on the first measure, when the text size is known: a dot rises by half the
         * ascent (which is negative, so the shift goes up).
         */
        private void start(float ascent) {
            if (animator != null || stopped) {
                return;
            }
            animator = ValueAnimator.ofInt(0, (int) ascent / 2);
            animator.setDuration(LOOP_DURATION);
            animator.setStartDelay(delay);
            animator.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    if (input > ANIMATED_RANGE) {
                        return 0f;
                    }
                    return (float) Math.sin(input / ANIMATED_RANGE * Math.PI);
                }
            });
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(this);
            animator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            shift = (Integer) animation.getAnimatedValue();
            textView.invalidate();
        }

        void stop() {
            stopped = true;
            if (animator != null) {
                animator.removeAllUpdateListeners();
                animator.cancel();
            }
            shift = 0;
        }
    }
}
