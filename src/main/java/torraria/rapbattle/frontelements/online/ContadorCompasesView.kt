/*
 * Wraps view_contador_compases: an IndicatorSeekBar driven by Long progress and max values, and
 * four radio buttons used as a fill-up counter. reset returns both to the start, with the bar at 0
 * and only rb1 checked, which is the same state setCompases(1) produces.
 */
package torraria.rapbattle.frontelements.online

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RadioButton

import com.torraria.rapbattle.R
import com.warkiz.widget.IndicatorSeekBar

class ContadorCompasesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private lateinit var sbTiempoCompas: IndicatorSeekBar
    private lateinit var rb1: RadioButton
    private lateinit var rb2: RadioButton
    private lateinit var rb3: RadioButton
    private lateinit var rb4: RadioButton

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        val view = inflate(context, R.layout.view_contador_compases, this)
        sbTiempoCompas = view.findViewById(R.id.sbTiempoCompas)
        // Setting the minimum to 0 makes reset's progress of 0 the start of the bar.
        sbTiempoCompas.min = 0f
        rb1 = view.findViewById(R.id.rb1)
        rb2 = view.findViewById(R.id.rb2)
        rb3 = view.findViewById(R.id.rb3)
        rb4 = view.findViewById(R.id.rb4)
    }

    fun reset() {
        sbTiempoCompas.setProgress(0f)
        rb1.isChecked = true
        rb2.isChecked = false
        rb3.isChecked = false
        rb4.isChecked = false
    }

    /**
     * The Long is converted to Float, and values above 2^24 lose exactness in that conversion.
     */
    fun setProgress(progress : Long) {
        sbTiempoCompas.setProgress(progress.toFloat())
    }

    fun setMax(max : Long) {
        sbTiempoCompas.setMax(max.toFloat())
    }

    /**
     * Checks the first n buttons. For example, 2 checks rb1 and rb2 and clears rb3 and rb4. Zero
     * or a negative number clears all four, and anything above 4 checks all of them.
     */
    fun setCompases(compases: Int) {
        rb1.isChecked = compases > 0
        rb2.isChecked = compases > 1
        rb3.isChecked = compases > 2
        rb4.isChecked = compases > 3
    }
}
