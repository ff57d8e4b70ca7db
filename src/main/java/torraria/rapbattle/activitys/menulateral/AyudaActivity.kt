package torraria.rapbattle.activitys.menulateral

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.model.NavigationManager
import com.torraria.rapbattle.R
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.button.MaterialButton
import torraria.rapbattle.activitys.BaseAppActivity
import torraria.rapbattle.activitys.LigaIntroActivity

class AyudaActivity : BaseAppActivity(R.layout.activity_ayuda) {


    /**
     * One shared listener; it holds no activity state, so an object is enough.
     */
    private object AyudaBackListener : View.OnClickListener {
        override fun onClick(v: View?) {
            NavigationManager.getInstance().goBack()
        }
    }

    companion object {
        private val CLASS_NAME: String = AyudaActivity::class.java.simpleName
    }


    private fun setupHelpButton() {
        findViewById<MaterialButton>(R.id.btnComoFunciona).setOnClickListener {
            val intent = Intent(context, LigaIntroActivity::class.java)
            // Request code 4 identifies the intro screen's result in this activity.
            startActivityForResult(
                intent,
                4
            )
        }
    }

    /**
     * Establece un evento de navegación a la página de política de privacidad y condiciones
     */
    private fun setupPolicyLink() {
        val tvPolicy = findViewById<TextView>(R.id.tvPoliticaCondiciones)

        // Without this movement method the links in the text cannot be tapped.
        tvPolicy.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Inicia la barra de herramientas de la pantalla con colapsador que muestra el nombre de la
     * misma en grande y encoge hasta la barra fija
     */
    private fun setupCollapsingToolbar() {
        // Establecer título de la pantalla
        val ctLayout = findViewById<CollapsingToolbarLayout>(R.id.ctlLayout)
        ctLayout.title = getString(R.string.titulo_ayuda)

        // Cambiar el color del título al estado expandido (queremos que sea invisible)
        findViewById<CollapsingToolbarLayout>(R.id.ctlLayout).setExpandedTitleColor(
            ContextCompat.getColor(
                this,
                android.R.color.transparent
            )
        )

        // Establecer comportamiento al pulsar el botón de 'atrás'
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener(AyudaBackListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupCollapsingToolbar()
        setupPolicyLink()
        setupHelpButton()
    }

}
