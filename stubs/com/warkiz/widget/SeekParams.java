// Stands in for IndicatorSeekBar's com.warkiz.widget.SeekParams: the progress reported to onSeeking.
package com.warkiz.widget;

public class SeekParams {
    /**
     * Only progress is carried here; the library's SeekParams also gives fromUser and
     * progressFloat.
     */
    public int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
