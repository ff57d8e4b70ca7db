/*
 * Inflates view_modo_online_un_minuto and offers three independent timers, each on its own text
 * view with a 1000 ms interval. startCountdown animates the rounded-up seconds in tvCuentaAtras.
 * startMinutoCountdown shows the same count in tvTiempoMinuto without animation.
 * startTiempoCountdown only keeps tvTiempoTxt visible for the duration. Each one shows its view
 * when started and hides it before calling onFinished. Because they share no state, they can run
 * at the same time, or a caller can start the next one from an onFinished.
 */
package torraria.rapbattle.frontelements.online

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.torraria.rapbattle.R

import app.util.Converter
import app.animation.text.PulseAnimations
import app.animation.text.TextAnimationSet

class CountdownMinutoView(context: Context) : LinearLayout(context)
{
    private lateinit var tvTiempoMinuto : TextView
    private lateinit var tvCuentaAtras : TextView
    private lateinit var tvTiempoTxt : TextView

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val view = inflate(context, R.layout.view_modo_online_un_minuto, this)
        tvTiempoMinuto = view.findViewById(R.id.tvTiempoMinuto)
        tvCuentaAtras = view.findViewById(R.id.tvCuentaAtras)
        tvTiempoTxt = view.findViewById(R.id.tvTiempoTxt)
    }

    /**
     * Like CountdownCompasesView.startCountdown, this creates one TextAnimationSet per call, and
     * every tick adds a pulse to it and restarts it.
     */
    fun startCountdown(operationDuration: Long, onFinished: () -> Unit)
    {
        val updator = TextAnimationSet(context)

        tvCuentaAtras.visibility = View.VISIBLE

        object : CountDownTimer(operationDuration, 1000)
        {
            override fun onTick(millisUntilFinished: Long)
            {
                // Rounds up: 2500 ms left gives 3 and 400 ms left gives 1.
                val contador = millisUntilFinished / 1000 + 1
                tvCuentaAtras!!.text = Converter.longToString(contador)
                updator.add(PulseAnimations.pulse(tvCuentaAtras))
                updator.start()
            }

            override fun onFinish()
            {
                tvCuentaAtras!!.text = ""
                tvCuentaAtras.visibility = View.GONE

                onFinished()
            }
        }.start()
    }

    /**
     * Shows the countdown number without any animation.
     */
    fun startMinutoCountdown(operationDuration: Long, onFinished: () -> Unit)
    {
        tvTiempoMinuto.visibility = View.VISIBLE

        object : CountDownTimer(operationDuration, 1000)
        {
            override fun onTick(millisUntilFinished: Long)
            {
                val contador = millisUntilFinished / 1000 + 1
                tvTiempoMinuto!!.text = Converter.longToString(contador)
            }

            override fun onFinish()
            {
                // Emptying the text means no stale number appears if the view is shown again
                // before its next tick.
                tvTiempoMinuto!!.text = ""
                tvTiempoMinuto!!.setVisibility(View.GONE)

                onFinished()
            }
        }.start()
    }

    /**
     * onTick does nothing and the text of tvTiempoTxt is never changed here. Only its visibility
     * marks the running period.
     */
    fun startTiempoCountdown(operationDuration: Long, onFinished: () -> Unit)
    {
        tvTiempoTxt.visibility = View.VISIBLE

        object : CountDownTimer(operationDuration, 1000)
        {
            override fun onTick(millisUntilFinished: Long)
            {
            }

            override fun onFinish()
            {
                tvTiempoTxt.visibility = View.GONE
                onFinished()
            }
        }.start()
    }
}
