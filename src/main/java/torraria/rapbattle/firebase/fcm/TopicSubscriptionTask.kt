/*
 * Moves this device's push subscriptions to the topic for the user's current language and leaves
 * the topics for the other languages. computeResult reads the language from the context,
 * unsubscribes from the general topic and from every language topic except the current one, then
 * subscribes to the current one. Each step blocks until its request finishes.
 */
package torraria.rapbattle.firebase.fcm

import android.content.Context
import app.config.Language
import app.settings.getLanguage
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import app.process.chain.AsyncProcess
import java.util.Locale

class TopicSubscriptionTask(private val context: Context) : AsyncProcess<Void>() {

    private val messaging = FirebaseMessaging.getInstance()

    private fun unsubscribeTopic(topic: String) {
        // Tasks.await blocks the calling thread and rethrows the request's failure, so
        // computeResult must run off the main thread and stops at the first failed step.
        Tasks.await(messaging.unsubscribeFromTopic(topic))
    }

    override fun computeResult(): Void? {

        val language = getLanguage(context)

        unsubscribeTopic("ALL")

        // Primero eliminamos los demás idiomas
        if (Language.ESPANOL != language) {
            unsubscribeTopic("ALL_ES")
        }
        if (Language.INGLES != language) {
            unsubscribeTopic("ALL_EN")
        }
        if (Language.FRANCES != language) {
            unsubscribeTopic("ALL_FR")
        }

        // Suscribimos al idioma seleccionado
        Tasks.await(messaging.subscribeToTopic("ALL_${language.codigoIdioma.uppercase(Locale.getDefault())}"))
        return null
    }

}
