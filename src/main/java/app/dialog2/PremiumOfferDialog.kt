/*
 * Shows a premium offer with the largest product discount and a live countdown to the offer's end;
 * the user leaves it either through the close row or by going to the subscription screen.
 * configureDialog sets the texts, starts the countdown, wires both rows and logs the offer to
 * analytics, and dismiss stops the countdown before closing.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.view.ViewGroup
import android.widget.TextView
import app.analytics.AnalyticsTracker
import app.billing.offers.Oferta
import app.model.NavigationManager
import app.settings.getLanguage
import app.util.date.DateTime
import com.torraria.rapbattle.R
import torraria.rapbattle.activitys.premium.SuscripcionPremiumActivity

/**
 * Dialog de oferta Premium con timer de countdown.
 */
class PremiumOfferDialog(
    context: Context,
    private val ofertaActiva: Oferta
) : BaseDialog(context, R.layout.dialog_oferta_premium) {

    /**
     * This holds the single running countdown; startCountdown replaces it and dismiss cancels it.
     */
    private var countDownTimer: CountDownTimer? = null

    init {
        isCancelable = false
    }

    /**
     * Both the close row and openPremium come here, so the countdown is cancelled before the
     * dialog goes.
     */
    override fun dismiss() {
        countDownTimer?.cancel()
        super.dismiss()
    }

    private fun openPremium() {
        // Dismissing first also cancels the countdown before the subscription screen opens.
        dismiss()
        NavigationManager.getInstance().navigate(SuscripcionPremiumActivity::class.java)
    }

    /**
     * Shows units from the largest nonzero one down. 90,061,000 ms is 90,061 s, 1,501 min, 25 h
     * and 1 day, giving "1 <singular day text> 1h 01min 01s"; 61,000 ms gives "1min 01s", 500 ms
     * gives "0s" and negative input gives "00 s".
     */
    private fun formatRemaining(ms: Long): String {
        if (ms < 0) return "00 s"
        val totalSeconds = ms / 1000
        val totalMinutes = totalSeconds / 60
        val totalHours = totalMinutes / 60
        val totalDays = totalHours / 24
        val locale = getLanguage(context).locale
        return when {
            totalDays > 0 -> String.format(
                locale, "%d %s %dh %02dmin %02ds",
                totalDays,
                context.getString(if (totalDays == 1L) R.string.txt_dia else R.string.txt_dias),
                totalHours % 24, totalMinutes % 60, totalSeconds % 60
            )
            totalHours > 0 -> String.format(locale, "%dh %02dmin %02ds", totalHours % 24, totalMinutes % 60, totalSeconds % 60)
            totalMinutes > 0 -> String.format(locale, "%dmin %02ds", totalMinutes % 60, totalSeconds % 60)
            else -> String.format(locale, "%ds", totalSeconds % 60)
        }
    }

    private fun startCountdown(endDate: DateTime, textView: TextView) {
        // Cancelling any earlier timer keeps a repeated configure from leaving two timers writing
        // to one view.
        countDownTimer?.cancel()
        val now = DateTime.current()
        // For an offer that has already ended this is negative: the text shows "00 s" and the
        // timer, given a non-positive duration, finishes at once without ticking.
        val millis = endDate.millis - now.millis
        textView.text = formatRemaining(millis)

        countDownTimer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millis: Long) {
                textView.text = formatRemaining(millis)
            }

            // When the timer finishes, the last ticked text is left in place.
            override fun onFinish() {}
        }.also { it.start() }
    }

    override fun configureDialog(dialog: Dialog) {
        super.configureDialog(dialog)

        // The headline uses the highest product percentage; with no products it shows 0.
        val percentage = ofertaActiva.products.values.maxByOrNull { it.percentage }?.percentage ?: 0
        dialog.findViewById<TextView>(R.id.tvMensajeOferta).text =
            context.getString(R.string.ahorra_x, percentage)

        val tvTimer = dialog.findViewById<TextView>(R.id.tvTiempoOferta)
        startCountdown(ofertaActiva.endDate, tvTimer)

        dialog.findViewById<ViewGroup>(R.id.lyCerrar).setOnClickListener { dismiss() }
        dialog.findViewById<ViewGroup>(R.id.lyIrPremium).setOnClickListener { openPremium() }

        // Logged on each configureDialog call, after the views are set up.
        AnalyticsTracker.logOffer(context, ofertaActiva)
    }
}
