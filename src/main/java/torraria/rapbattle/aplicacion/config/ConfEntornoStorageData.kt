/*
 * Holds storage API settings as a serializable value, with a default for every field.
 */
package torraria.rapbattle.aplicacion.config

import java.io.Serializable

data class ConfEntornoStorageData(
        val apiKey: String = "YOUR_API_KEY",
        val urlStorageApi: String? = null,
        val isBasesFirabase: Boolean = false) : Serializable
