/*
 * Stand-in for the RangeSeekBar library (not served): keeps a range and two values, reports each
 * change to its listener, and draws a plain bar. See README.md.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {

    private final SeekBar leftSeekBar = new SeekBar(this);
    private final SeekBar rightSeekBar = new SeekBar(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0;
    private float max = 100;
    private float minInterval = 0;
    private OnRangeChangedListener listener;
    private boolean touchingLeft;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rightSeekBar.setProgressValue(max);
        paint.setTextSize(28);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    /**
     * The values run from min to max, at least minInterval apart.
     */
    public void setRange(float min, float max, float minInterval) {
        this.min = min;
        this.max = max;
        this.minInterval = minInterval;
        setProgress(leftSeekBar.getProgress(), rightSeekBar.getProgress());
    }

    public void setProgress(float value) {
        setProgress(value, rightSeekBar.getProgress());
    }

    public void setProgress(float leftValue, float rightValue) {
        update(leftValue, rightValue, false);
    }

    private void update(float leftValue, float rightValue, boolean fromUser) {
        float left = Math.max(min, Math.min(leftValue, max));
        float right = Math.max(min, Math.min(rightValue, max));
        if (right - left < minInterval) {
            if (touchingLeft) {
                left = Math.max(min, right - minInterval);
            } else {
                right = Math.min(max, left + minInterval);
            }
        }
        leftSeekBar.setProgressValue(left);
        rightSeekBar.setProgressValue(right);
        if (listener != null) {
            listener.onRangeChanged(this, left, right, fromUser);
        }
        invalidate();
    }

    private float valueAt(float x) {
        float width = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
        return min + (x - getPaddingLeft()) / width * (max - min);
    }

    private float xOf(float value) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (max > min ? (value - min) / (max - min) : 0) * width;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchingLeft = Math.abs(value - leftSeekBar.getProgress()) <= Math.abs(value - rightSeekBar.getProgress());
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touchingLeft);
                }
                // fall through: the thumb goes where the finger is
            case MotionEvent.ACTION_MOVE:
                if (touchingLeft) {
                    update(value, rightSeekBar.getProgress(), true);
                } else {
                    update(leftSeekBar.getProgress(), value, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, touchingLeft);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() * 2 / 3f;
        float left = xOf(leftSeekBar.getProgress());
        float right = xOf(rightSeekBar.getProgress());
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(8);
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
        paint.setColor(0xFF2F80ED);
        canvas.drawLine(left, y, right, y, paint);
        canvas.drawCircle(left, y, 16, paint);
        canvas.drawCircle(right, y, 16, paint);
        paint.setColor(Color.DKGRAY);
        if (leftSeekBar.getIndicatorText() != null) {
            canvas.drawText(leftSeekBar.getIndicatorText(), left, y - 28, paint);
        }
        if (rightSeekBar.getIndicatorText() != null) {
            canvas.drawText(rightSeekBar.getIndicatorText(), right, y - 28, paint);
        }
    }
}
