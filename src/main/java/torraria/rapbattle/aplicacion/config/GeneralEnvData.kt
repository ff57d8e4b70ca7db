package torraria.rapbattle.aplicacion.config

import java.io.Serializable

/**
 * Sirve de config para los datos genericos que no se agrupan bien por otros modelos
 *
 */
data class GeneralEnvData(
    val isOnlineTabEnabled:Boolean = true,
    val diasAddTelefono:Int = 15,
    val numSalidasBatalla:Int = 1, //Numero de veces que se puede salir de una battla online
    val caducidadSalidasBatallaMils:Long = 86400000

):Serializable
