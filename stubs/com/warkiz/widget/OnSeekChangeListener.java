// Stands in for IndicatorSeekBar's com.warkiz.widget.OnSeekChangeListener: told when a drag starts,
// while the progress changes, and when the drag ends.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
