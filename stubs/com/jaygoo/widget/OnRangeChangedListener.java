/*
 * Stand-in for the RangeSeekBar library (not served): keeps a range and two values (one in single
 * mode), reports each change to its listener, snaps a touch to the steps that the layout sets, and
 * draws a plain bar with the marks' texts and each thumb's text centred over it. See README.md.
 */
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
