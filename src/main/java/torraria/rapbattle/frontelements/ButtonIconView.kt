/*
 * A LinearLayout that, when inflated with XML attributes, reads an icon drawable and a tint color
 * from its ButtonIconView styleable. It then adds one 20 dp square ImageView that shows the icon
 * tinted with SRC_IN.
 */
package torraria.rapbattle.frontelements

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.torraria.rapbattle.R
import app.android.util.AndroidUtils

class ButtonIconView : LinearLayout{

    private var imageView: ImageView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs);
    }

    private fun setupIcon(context: Context, icon: Drawable?, tint: Int) {
        val imageView = ImageView(context)
        this.imageView = imageView;
        imageView.setImageDrawable(icon)
        imageView.setColorFilter(tint, PorterDuff.Mode.SRC_IN)

        val iconSizePx = AndroidUtils.dpToPx(20f, context).toInt()
        val iconSizeParam = LayoutParams(iconSizePx, iconSizePx)
        addView(imageView, iconSizeParam)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ButtonIconView)

            // Indexes 0 and 1 are the first two attributes of the styleable. A missing tint falls
            // back to color 0.
            val icon = typedArray.getDrawable(0)
            val tint = typedArray.getColor(1, 0)
            // The TypedArray is recycled after both values are read, and before setupIcon runs.
            typedArray.recycle()

            this.setupIcon(context, icon, tint);
        }
    }

    /**
     * Returns null when the view was built with null attrs, since setupIcon then never runs.
     */
    fun getImageView() = imageView;
}
