/*
 * Inflates view_modo_online_compases, exposes its ContadorCompasesView for callers to drive, and
 * runs a per-second countdown in tvCuentaAtras. startCountdown shows that text, rewrites it on
 * every tick with a pulse animation, and at the end clears and hides it before calling onFinished.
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

class CountdownCompasesView(context: Context) : LinearLayout(context)
{
    /**
     * Callers can read this but not replace it. It is assigned once in initViews.
     */
    lateinit var contadorCompasesView: ContadorCompasesView
        private set
    private lateinit var tvCuentaAtras: TextView

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val view = inflate(context, R.layout.view_modo_online_compases, this)
        contadorCompasesView = view.findViewById(R.id.contadorCompasesView)
        tvCuentaAtras = view.findViewById(R.id.tvCuentaAtras)
    }

    /**
     * operationDuration is in milliseconds. The timer's callbacks run on the thread that started
     * it, which needs a Looper.
     */
    fun startCountdown(operationDuration: Long, onFinished: () -> Unit)
    {
        val updator = TextAnimationSet(context)

        tvCuentaAtras.visibility = View.VISIBLE

        object : CountDownTimer(operationDuration, 1000)
        {
            override fun onTick(millisUntilFinished: Long)
            {
                // Integer division rounds down, so adding 1 shows the seconds left rounded up. For
                // example, 2500 ms left shows 3 and 400 ms left shows 1, so 0 is never displayed.
                val contador = (millisUntilFinished / 1000) + 1
                tvCuentaAtras!!.text = Converter.longToString(contador)
                // A single TextAnimationSet is created per startCountdown call and shared by every
                // tick. Each tick adds one more pulse to it and starts it.
                updator.add(PulseAnimations.pulse(tvCuentaAtras))
                updator.start()
            }

            override fun onFinish()
            {
                // The text is emptied and the view hidden before onFinished runs, so the callback
                // sees the view in its hidden state.
                tvCuentaAtras!!.text = ""
                tvCuentaAtras.visibility = View.GONE

                onFinished()
            }
        }.start()
    }
}
