/*
 * Stand-in for the RangeSeekBar library (not served): keeps a range and two values (one in single
 * mode), reports each change to its listener, snaps a touch to the steps that the layout sets, and
 * draws a plain bar with the marks' texts and each thumb's text centred over it. See README.md.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clamps each value, whether set in code or by dragging, into min..max and keeps the thumbs at
 * least minInterval apart. It does this by pulling back the left thumb if the last touch took it,
 * and otherwise the right one. For example, with a range of 0..100, an interval of 10 and the
 * right thumb at 50, dragging the left thumb to 45 leaves it at 40. A touch takes the nearer
 * thumb, and with auto bonding the release snaps the thumb to the nearest step.
 */
public class RangeSeekBar extends View {

    private final SeekBar leftSeekBar = new SeekBar(this);
    private final SeekBar rightSeekBar = new SeekBar(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0;
    private float max = 100;
    private float minInterval = 0;
    private OnRangeChangedListener listener;
    private boolean touchingLeft;
    private final boolean single;
    private final int steps;
    private final boolean stepAutoBonding;
    private final CharSequence[] tickMarkTexts;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        single = a.getInt(R.styleable.RangeSeekBar_rsb_mode, 2) == 1;
        steps = a.getInt(R.styleable.RangeSeekBar_rsb_steps, 0);
        stepAutoBonding = a.getBoolean(R.styleable.RangeSeekBar_rsb_step_auto_bonding, false);
        tickMarkTexts = a.getTextArray(R.styleable.RangeSeekBar_rsb_tick_mark_text_array);
        a.recycle();
        rightSeekBar.setProgressValue(max);
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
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
                touchingLeft = single || Math.abs(value - leftSeekBar.getProgress()) <= Math.abs(value - rightSeekBar.getProgress());
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touchingLeft);
                }
                // fall through: the thumb goes where the finger is
            case MotionEvent.ACTION_MOVE:
                moveTouchedThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (steps > 0 && stepAutoBonding) {
                    // the thumb ends on the step nearest to where the finger is lifted
                    float step = (max - min) / steps;
                    moveTouchedThumb(min + Math.round((value - min) / step) * step);
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this, touchingLeft);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTouchedThumb(float value) {
        if (touchingLeft) {
            update(value, rightSeekBar.getProgress(), true);
        } else {
            update(leftSeekBar.getProgress(), value, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() * 2 / 3f;
        float left = xOf(leftSeekBar.getProgress());
        float right = single ? left : xOf(rightSeekBar.getProgress());
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(8);
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
        paint.setColor(0xFF2F80ED);
        canvas.drawLine(single ? getPaddingLeft() : left, y, right, y, paint);
        canvas.drawCircle(left, y, 16, paint);
        canvas.drawCircle(right, y, 16, paint);
        paint.setColor(Color.DKGRAY);
        if (tickMarkTexts != null) {
            for (int i = 0; i < tickMarkTexts.length; i++) {
                float value = min + (max - min) * i / Math.max(1, tickMarkTexts.length - 1);
                drawCentred(canvas, tickMarkTexts[i].toString(), xOf(value), y - 28);
            }
        }
        if (leftSeekBar.getIndicatorText() != null) {
            drawCentred(canvas, leftSeekBar.getIndicatorText(), left, y - 28);
        }
        if (rightSeekBar.getIndicatorText() != null) {
            drawCentred(canvas, rightSeekBar.getIndicatorText(), right, y - 28);
        }
    }

    /**
     * Draws the text centred over x, moved in as far as it takes to show whole.
     */
    private void drawCentred(Canvas canvas, String text, float x, float y) {
        float half = paint.measureText(text) / 2;
        canvas.drawText(text, Math.max(half, Math.min(x, getWidth() - half)), y, paint);
    }
}
