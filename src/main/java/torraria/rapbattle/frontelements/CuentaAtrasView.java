/*
 * Shows a countdown clock that the user drives by tapping. setup stores the battle data, interval
 * length, optional sound sets and the activity, draws the full time and builds the inner
 * CountdownTimer. It must run before any other public method, because timer is created there. A
 * tap dispatches on the timer's state code to start2, resume or cancel, and a long press cancels
 * the timer directly. The inner timer, a CountdownBase subclass ticking every 100 ms, posts
 * display changes to the UI thread through the stored activity and forwards start, pause, resume,
 * reset, interval and finish events to whichever listeners are set.
 */
package torraria.rapbattle.frontelements;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torraria.rapbattle.R;

import app.game.mode.BattleRank;
import app.game.mode.Host;
import app.game.mode.TimerDuration;
import app.core.utils.CountdownBase;
import app.audio.recorder.AudioPlayer;

import java.util.Locale;

public class CuentaAtrasView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    private TextView tvTiempo;
    private ImageView mano;

    /**
     * Created only in setup; every method that reads it assumes setup has already run.
     */
    private CountdownTimer timer;
    private BattleRank datos;
    /**
     * May be null, in which case the interval listener never fires.
     */
    private TimerDuration intervalo;
    /**
     * Holds the random sound pools for start, ten seconds left and finish; when it is null, none
     * of the three sounds plays.
     */
    private Host audios;
    /**
     * Used by the timer callbacks to post work to the UI thread and as the context for sounds.
     */
    private Activity activity;

    //Listeners
    private OnPauseListener onPauseListener;
    private OnStartListener onStartListener;
    private OnResetListener onResetListener;
    private OnResumeListener onResumeListener;
    private OnFinishListener onFinishListener;
    private OnIntervalListener onIntervalListener;

    public CuentaAtrasView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        init(context);
    }

    private void init(Context context){
        RelativeLayout.inflate(context, R.layout.view_cuenta_atras,this);
        tvTiempo = (TextView) findViewById(R.id.tvTiempoCrono);
        mano = findViewById(R.id.manoCrono);
    }

    /**
     * setup registers this view through super.setOnClickListener, so these final no-op overrides
     * keep callers from replacing that handler.
     */
    @Override
    public final void setOnClickListener(View.OnClickListener onClickListener){
        // Ignored: this view sets its own click listener
    }

    @Override
    public final void setOnLongClickListener(View.OnLongClickListener onLongClickListener){
        // Ignored: this view sets its own long click listener
    }

    public int getEstadoTimer(){
        return timer.getState();
    }

    public void setup(Activity activity, BattleRank datos, TimerDuration intervalo, Host audios){
        this.activity = activity;
        this.datos = datos;
        this.intervalo = intervalo;
        this.audios = audios;
        // The full duration is drawn before the timer exists, so the clock shows it until the
        // first tick.
        long tiempo = datos.getMilisegundos();
        showTime(tiempo);
        timer = new CountdownTimer(tiempo);
        super.setOnClickListener(this);
        super.setOnLongClickListener(this);

        // The hand image's background must be an AnimationDrawable or this cast throws; its
        // animation runs from setup onward.
        AnimationDrawable drawable = (AnimationDrawable) mano.getBackground();
        drawable.start();
    }

    @Override
    public void onClick(View v){
        // Codes 2 and 4 both go to resume, 1 to start2 and 3 to cancel; any other code leaves the
        // tap ignored.
        switch (timer.getState()){
            case 2:
            case 4:
                resume();
                break;
            case 1:
                start2();
                break;
            case 3:
                cancel();
                break;
        }
    }

    @Override
    public boolean onLongClick(View view){
        // Unlike cancel, this leaves the text color as it was.
        timer.cancel();
        return true;
    }

    public void start2(){
        Context context = getContext();
        // Starting is a no-op unless the state code is exactly 1.
        if(1 == timer.getState()) {
            timer.start();
            // Dims the text to the half-white color; resume and cancel set it back to full white.
            tvTiempo.setTextColor(ContextCompat.getColor(context,R.color.blanco_50));
        }
    }

    public void resume(){
        Context context = getContext();
        int estado = timer.getState();
        // Both branches resume the timer; only state 4 also plays a random start sound and hides
        // the hand.
        if(2 == estado) {
            timer.resume();
            tvTiempo.setTextColor(ContextCompat.getColor(context,R.color.blanco));
        } else if(4 == estado){
            timer.resume();
            if(audios != null){
                int[] audiosInicio = audios.audiosInicio;
                // Math.random is below 1, so the index runs from 0 to length - 1; the sound array
                // must be non-empty.
                int numero = (int) (Math.random() * audiosInicio.length);
                AudioPlayer.playSound(context,audiosInicio[numero]);
            }
            tvTiempo.setTextColor(ContextCompat.getColor(context,R.color.blanco));
            // Re-finds the hand if the field is null, and skips hiding it if the layout has no
            // such view.
            if(mano == null) mano = (ImageView) findViewById(R.id.manoCrono);
            if(mano != null) mano.setVisibility(INVISIBLE);
        }
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public void setOnIntervaloChangeListener(OnIntervalListener onIntervalListener) {
        this.onIntervalListener = onIntervalListener;
    }

    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }

    public void setOnResetListener(OnResetListener onResetListener) {
        this.onResetListener = onResetListener;
    }

    public void setOnResumeListener(OnResumeListener onResumeListener) {
        this.onResumeListener = onResumeListener;
    }

    public void setOnStartListener(OnStartListener onStartListener) {
        this.onStartListener = onStartListener;
    }

    public void cancel(){
        Context context = getContext();
        timer.cancel();
        tvTiempo.setTextColor(ContextCompat.getColor(context,R.color.blanco));
    }

    /**
     * Flips the hand between visible and invisible; any other visibility, such as gone, becomes
     * visible.
     */
    public void toggleHand(){
        if(mano == null) mano= (ImageView) findViewById(R.id.manoCrono);
        if(mano != null){
            if(mano.getVisibility() == VISIBLE) mano.setVisibility(INVISIBLE);
            else mano.setVisibility(VISIBLE);
        }
    }

    private void showTime(long millis){
        String time = formatTime(millis);
        tvTiempo.setText(time);
    }

    /**
     * Keeps only minutes and seconds: 75,000 ms gives "1:15", 45,000 ms gives "45", and the modulo
     * drops whole hours, so 3,725,000 ms gives "2:05".
     */
    private static String formatTime(long millis) {
        long seconds = (millis / 1000) % 60;
        long minutes = (millis / (1000 * 60)) % 60;
        String output;
        if(minutes > 0) {
            output = String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
        } else {
            output = String.format(Locale.getDefault(), "%d", seconds);
        }
        return output;
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public interface OnIntervalListener {
        void onInterval();
    }

    public interface OnPauseListener {
        void onTick(long millis);
    }

    public interface OnResetListener {
        void onReset(long millis);
    }

    public interface OnResumeListener {
        void onResume();
    }

    public interface OnStartListener {
        void onStart();
    }

    //<editor-fold desc="Inner classes">
    /**
     * Countdown that updates the view every 100 ms
     */
    private final class CountdownTimer extends CountdownBase {

        /**
         * Milliseconds counted toward the next interval event, in steps of 100 per display change;
         * reset clears it.
         */
        private int intervalCount = 0;

        /**
         * @param millisInFuture The number of millis from the start
         *                       until the countdown is done and
         *                       {@link #finishCountdown()}
         *                       is called.
         */
        private CountdownTimer(long millisInFuture) {
            super(millisInFuture, 100);
        }

        @Override
        public void updateTick(final long millisUntilFinished) {
            // Posted through the activity so view changes and listener calls happen on the UI
            // thread, whatever thread calls updateTick.
            activity.runOnUiThread(() ->{
                if(!tvTiempo.getText().toString().equals(formatTime(millisUntilFinished))) {
                    // The text shows the remaining time plus one second, so 9,950 ms left is drawn
                    // as "10".
                    tvTiempo.setText(formatTime(millisUntilFinished + 1000));
                    intervalCount += 100;
                    // Fires only on exact equality: with a 30,000 ms interval the listener runs
                    // after 300 counted changes, then the count restarts at zero.
                    if(intervalo != null && intervalCount == intervalo.getMilisegundos()){
                        if(onIntervalListener != null){
                            onIntervalListener.onInterval();
                        }
                        intervalCount = 0;
                    }
                }
                // The ten-second sound plays only when a tick reports exactly 10,000 ms remaining.
                if(millisUntilFinished == 10000 && audios != null){
                    int[] audios10 = audios.audios10;
                    int numero = (int) (Math.random() * audios10.length);
                    AudioPlayer.playSound(activity,audios10[numero]);
                }
            });
        }

        @Override
        public void finishCountdown() {
            activity.runOnUiThread(() ->{
                // Writes "0" explicitly rather than relying on the text left by the last tick.
                tvTiempo.setText("0");
                if(onFinishListener != null){
                    onFinishListener.onFinish();
                }
            });
            // The finish sound is played outside the posted block, on whatever thread calls
            // finishCountdown, so it does not wait for the UI update.
            if(audios != null){
                int[] audiosFin = audios.audiosFin;
                int numero = (int) (Math.random() * audiosFin.length);
                AudioPlayer.playSound(activity,audiosFin[numero]);
            }
        }

        @Override
        public void resetDisplay(final long millisUntilFinished) {
            activity.runOnUiThread(() -> {
                // Redraws the full configured duration from datos, not the remaining time, which
                // is still passed on to the reset listener.
                showTime(datos.getMilisegundos());
                tvTiempo.setTextColor(ContextCompat.getColor(activity,R.color.blanco));
                intervalCount = 0;
                if(onResetListener != null){
                    onResetListener.onReset(millisUntilFinished);
                }
            });
        }

        @Override
        public void notifyPause(long millisUntilFinished) {
            // Forwards the remaining time to the pause listener's onTick; unlike the display
            // callbacks, this and the next two run on the calling thread.
            if(onPauseListener != null){
                onPauseListener.onTick(millisUntilFinished);
            }
        }

        @Override
        public void notifyResume() {
            if(onResumeListener != null){
                onResumeListener.onResume();
            }
        }

        @Override
        public void notifyStart() {
            if(onStartListener != null){
                onStartListener.onStart();
            }
        }
    }
    //</editor-fold>
}
