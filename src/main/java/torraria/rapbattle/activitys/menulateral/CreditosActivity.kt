/*
 * Credits screen whose layout comes from the base activity constructor. Its only behaviour is the
 * toolbar's navigation button, which goes back through the navigation manager.
 */
package torraria.rapbattle.activitys.menulateral

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.model.NavigationManager
import com.torraria.rapbattle.R
import torraria.rapbattle.activitys.BaseAppActivity

class CreditosActivity : BaseAppActivity(R.layout.activity_creditos) {

    /**
     * A stateless singleton listener that holds no reference to the activity.
     */
    private object CreditosBackListener : View.OnClickListener {
        override fun onClick(v: View?) {
            NavigationManager.getInstance().goBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener(CreditosBackListener)
    }
}
