/*
 * Stand-in for the RangeSeekBar library (not served): keeps a range and two values (one in single
 * mode), reports each change to its listener, snaps a touch to the steps that the layout sets, and
 * draws a plain bar with the marks' texts and each thumb's text centred over it. See README.md.
 */
package com.jaygoo.widget;

/**
 * One thumb of a RangeSeekBar: its value and the text shown above it.
 */
public class SeekBar {

    private final RangeSeekBar bar;
    private float progress;
    private String indicatorText;

    SeekBar(RangeSeekBar bar) {
        this.bar = bar;
    }

    public float getProgress() {
        return progress;
    }

    void setProgressValue(float progress) {
        this.progress = progress;
    }

    public String getIndicatorText() {
        return indicatorText;
    }

    public void setIndicatorText(String text) {
        indicatorText = text;
        bar.invalidate();
    }
}
