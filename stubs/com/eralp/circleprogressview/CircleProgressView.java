// Stand-in for the unserved CircleProgressView library: the part that this app calls, written
// from the app's calls. It is not the library's code.
package com.eralp.circleprogressview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A grey ring with a blue arc over it for the progress, 0 to 100, drawn clockwise from the start
 * angle, and the value as a percentage in the middle when text is enabled.
 */
public class CircleProgressView extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final List<ProgressAnimationListener> listeners = new ArrayList<>();
    private float progress;
    private float startAngle;
    private boolean textEnabled;
    private TimeInterpolator interpolator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(0xFFE0E0E0);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF1E88E5);
        textPaint.setColor(0xFF424242);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getProgress() {
        return progress;
    }

    public void setTextEnabled(boolean textEnabled) {
        this.textEnabled = textEnabled;
        invalidate();
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void addAnimationListener(ProgressAnimationListener listener) {
        listeners.add(listener);
    }

    /**
     * Animates from the current value to the given one over duration milliseconds.
     */
    public void setProgressWithAnimation(float progress, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircleProgressView.this.progress = (float) animation.getAnimatedValue();
                invalidate();
                for (ProgressAnimationListener listener : listeners) {
                    listener.onValueChanged(CircleProgressView.this.progress);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (ProgressAnimationListener listener : listeners) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float inset = backgroundPaint.getStrokeWidth() / 2;
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(oval, backgroundPaint);
        canvas.drawArc(oval, startAngle, progress * 3.6f, false, progressPaint);
        if (textEnabled) {
            textPaint.setTextSize(size / 4);
            float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(Math.round(progress) + "%", getWidth() / 2f, baseline, textPaint);
        }
    }
}
