/*
 * Runs the startup tasks through CargaTaskLoader and, once they finish, routes the user. If the
 * policy flag is already stored in the PreferenciasIntro preferences, it goes straight to
 * BaseActivity; otherwise it opens AppIntroActivity for a result. Only a RESULT_OK from the intro
 * stores the flag, so leaving the intro any other way closes this screen and the intro shows again
 * on the next launch.
 */
package torraria.rapbattle.activitys.carga

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.torraria.rapbattle.R
import torraria.rapbattle.activitys.AppIntroActivity
import torraria.rapbattle.activitys.BaseActivity

/**
 * Pantalla de carga: ejecuta las tareas de inicio y abre la intro hasta que se acepta su política
 * (la intro termina con RESULT_OK al pasar la última diapositiva); después, la pantalla principal.
 */
class CargaActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_carga)
        object : CargaTaskLoader(this) {
            override fun onLoaded() = abrirSiguiente()
        }.load()
    }

    private fun abrirSiguiente() {
        // The default of false covers a first install, or cleared preferences, and sends the user
        // to the intro.
        if (getSharedPreferences(PREFERENCIAS, MODE_PRIVATE).getBoolean(POLITICA_ACEPTADA, false)) {
            abrirPrincipal()
        } else {
            startActivityForResult(Intent(this, AppIntroActivity::class.java), REQUEST_INTRO)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are left to the superclass call above.
        if (requestCode != REQUEST_INTRO) return
        if (resultCode == RESULT_OK) {
            getSharedPreferences(PREFERENCIAS, MODE_PRIVATE).edit().putBoolean(POLITICA_ACEPTADA, true).apply()
            abrirPrincipal()
        } else {
            finish()
        }
    }

    private fun abrirPrincipal() {
        startActivity(Intent(this, BaseActivity::class.java))
        finish()
    }

    companion object {
        const val PREFERENCIAS = "PreferenciasIntro"
        const val POLITICA_ACEPTADA = "POLITICA_ACEPTADA"
        private const val REQUEST_INTRO = 1
    }
}
