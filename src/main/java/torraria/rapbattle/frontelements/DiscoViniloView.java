/*
 * Draws a turntable whose record spins while a needle rests on it. startSpin swings the needle
 * image in over 700 ms and starts a background thread that keeps rotating the record by a step of
 * degrees every 10 ms, and stopSpin swings the needle back and ends that thread. Touching the
 * record sets the step to 0 so it holds still, and lifting or cancelling the touch sets it back to
 * 1, with press and release reported to an optional listener.
 */
package torraria.rapbattle.frontelements;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torraria.rapbattle.R;

import torraria.rapbattle.aplicacion.RoostfyApplication;

public class DiscoViniloView extends LinearLayout implements View.OnTouchListener {

    private OnPressListener listener;
    /**
     * Non-null only between startSpin and stopSpin; stopSpin uses it as the sign that a spin is
     * running.
     */
    private RotationRunnable spinner;
    private ImageView vinilo;

    public DiscoViniloView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout.inflate(context, R.layout.view_disco_vinilo,this);

        vinilo = findViewById(R.id.ivVinilo);
        vinilo.setOnTouchListener(this);
    }

    private void rotateNeedle(float inicio, float fin) {
        ImageView aguja = findViewById(R.id.ivAguja);
        AnimationSet set = new AnimationSet(true);

        set.setInterpolator(new DecelerateInterpolator());
        set.setFillAfter(true);
        set.setFillEnabled(true);

        // Pivots on the image's top-right corner (x at full width, y at zero), and fill-after
        // keeps the needle at the end angle once the 700 ms animation ends.
        RotateAnimation animation = new RotateAnimation(inicio, fin,
                RotateAnimation.RELATIVE_TO_SELF, 1.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.0f);

        animation.setDuration(700);
        animation.setFillAfter(true);
        set.addAnimation(animation);
        aguja.startAnimation(set);
    }

    public void startSpin() {
        rotateNeedle(0, 30);

        // Each call builds a fresh runnable on its own thread, starting at step 1, which is
        // roughly 100 degrees a second.
        spinner = new RotationRunnable(vinilo);
        new Thread(spinner).start();
    }

    public void stopSpin() {
        if(spinner != null) {
            rotateNeedle(30, 0);

            spinner.stop();
            spinner = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:	// A finger touched the screen
                if(spinner != null) spinner.setStep(0);
                // The touch is always consumed so that the release or cancel arrives.
                if(listener != null) listener.onPress();
                return true;
            case MotionEvent.ACTION_UP:		// A finger left the screen
            case MotionEvent.ACTION_CANCEL:
                // Release returns true only if a listener is set; otherwise it falls through to
                // return false.
                if(spinner != null) spinner.setStep(1);
                if(listener != null) {
                    listener.onRelease();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * An overload taking OnPressListener, not an override of View.setOnTouchListener; the record's
     * own touch listener stays this view.
     */
    public void setOnTouchListener(OnPressListener listener) {
        this.listener = listener;
    }

    //<editor-fold desc="Listener">
    public interface OnPressListener {
        void onPress();
        void onRelease();
    }
    //</editor-fold>

    //<editor-fold desc="Inner Class">
    private static final class RotationRunnable implements Runnable {
        private ImageView image;
        private int step;
        /**
         * Volatile so the loop on the background thread sees a stop written from another thread.
         */
        private volatile boolean stop;

        private RotationRunnable(ImageView image) {
            this.step = 1;
            this.image = image;
        }

        private void setStep(int step) {
            this.step = step;
        }

        private void stop() {
            stop = true;
        }

        @Override
        public void run() {
            // The activity is read once when the thread starts; if it is null, the loop keeps
            // sleeping without rotating until stopped.
            Activity activity = RoostfyApplication.getInstance().getCurrentActivity();
            while(!stop) {
                if(activity != null){
                    // Each 10 ms pass posts one rotation to the UI thread, adding step degrees, so
                    // step 0 leaves the angle unchanged.
                    activity.runOnUiThread(() -> image.setRotation(image.getRotation() + step));
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //</editor-fold>
}
