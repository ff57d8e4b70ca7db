// Stands in for com.warkiz.widget.IndicatorSeekBar (IndicatorSeekBar library): a horizontal slider
// from min to max (0 to 100 unless set) that keeps its progress. Dragging it moves the progress in
// whole steps and calls the listener's start, seeking and stop callbacks; a progress changed in code
// is reported through onSeeking too.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0f;
    private float max = 100f;
    private float progress;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
        change(progress, false);
    }

    public void setMax(float max) {
        this.max = max;
        change(progress, false);
    }

    public void setProgress(float progress) {
        change(progress, false);
    }

    private void change(float value, boolean fromUser) {
        float clamped = Math.max(min, Math.min(max, value));
        if (clamped == progress) {
            return;
        }
        progress = clamped;
        invalidate();
        if (listener != null) {
            listener.onSeeking(new SeekParams(Math.round(progress)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: the touch point sets the progress too
            case MotionEvent.ACTION_MOVE:
                int width = getWidth() - getPaddingLeft() - getPaddingRight();
                float fraction = width > 0 ? (event.getX() - getPaddingLeft()) / width : 0f;
                change(Math.round(min + (max - min) * fraction), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Draws only a plain track and thumb; the library also shows the indicator bubble over the
     * thumb and can draw tick marks.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float y = getHeight() / 2f;
        float x = left + (right - left) * (max > min ? (progress - min) / (max - min) : 0f);
        paint.setStrokeWidth(y / 4);
        paint.setColor(Color.GRAY);
        canvas.drawLine(x, y, right, y, paint);
        paint.setColor(isEnabled() ? Color.WHITE : Color.DKGRAY);
        canvas.drawLine(left, y, x, y, paint);
        canvas.drawCircle(x, y, y / 2, paint);
    }
}
