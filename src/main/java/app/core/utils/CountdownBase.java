/*
 * Counts down on a java.util.Timer and reports through abstract callbacks that subclasses
 * implement. start, resume, cancel and the timer's tick are all synchronized on the same object,
 * so a tick never runs in the middle of a state change. Every run makes a new Timer whose first
 * tick comes one full interval after the run begins.
 */
package app.core.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Countdown that ticks every interval on a background thread. Its state is 1 before the first
 * start, 2 paused, 3 running and 4 stopped (cancelled or finished); resuming a stopped countdown
 * starts it again from the full time.
 */
public abstract class CountdownBase {

    private static final int READY = 1;
    private static final int PAUSED = 2;
    private static final int RUNNING = 3;
    private static final int STOPPED = 4;

    private final long millisInFuture;
    private final long interval;
    /**
     * Lowered by one interval per tick. It is reset to millisInFuture only by runs that start from
     * the beginning.
     */
    private long remaining;
    private int state = READY;
    private Timer timer;

    public CountdownBase(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
        this.remaining = millisInFuture;
    }

    /** Called on the timer thread with the time left, a multiple of the interval. */
    public abstract void updateTick(long millisUntilFinished);

    /** Called on the timer thread when the time runs out. */
    public abstract void finishCountdown();

    /** Called when a running or paused countdown is cancelled, with the time that was left. */
    public abstract void resetDisplay(long millisUntilFinished);

    public abstract void notifyPause(long millisUntilFinished);

    public abstract void notifyResume();

    public abstract void notifyStart();

    public synchronized int getState() {
        return state;
    }

    public synchronized void start() {
        if (state == READY) {
            run(true);
        }
    }

    public synchronized void resume() {
        if (state == PAUSED) {
            run(false);
        } else if (state == STOPPED) {
            run(true);
        }
    }

    public synchronized void cancel() {
        if (state == RUNNING || state == PAUSED) {
            stopTimer();
            state = STOPPED;
            resetDisplay(remaining);
        }
    }

    private void run(boolean fromStart) {
        if (fromStart) {
            remaining = millisInFuture;
        }
        state = RUNNING;
        if (fromStart) {
            notifyStart();
        } else {
            notifyResume();
        }
        timer = new Timer();
        // At a fixed rate, a late tick is followed by catch-up ticks rather than by a shifted
        // schedule.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, interval, interval);
    }

    private synchronized void tick() {
        // A tick already queued when cancel stops the timer finds the state changed and does
        // nothing.
        if (state != RUNNING) {
            return;
        }
        // Example: 1000 ms at 300 ms gives updateTick with 700, 400 and 100. The fourth tick
        // reaches -200, which is clamped to 0 and finishes. With 900 at 300, the third tick hits 0
        // and finishes without an updateTick(0).
        remaining -= interval;
        if (remaining > 0) {
            updateTick(remaining);
        } else {
            remaining = 0;
            stopTimer();
            state = STOPPED;
            // finishCountdown runs on the timer thread while the lock is held.
            finishCountdown();
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
