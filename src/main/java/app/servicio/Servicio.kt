/*
 * Lists the backend services by path name. Each read of version checks the build type again,
 * giving "beta" in debug and "v1_1" otherwise.
 */
package app.servicio

import app.config.BuildType
import torraria.rapbattle.aplicacion.environment.EnvironmentConfig

/**
 * Representación de los servicios disponibles en Firebase.
 */
enum class Servicio(val servicio: String) {

    USUARIOS("usuarios"),
    PUBLICACIONES("publicaciones"),
    SUSCRIPCIONES("suscripciones");

    val version : String get(){
        return if(EnvironmentConfig.getInstance().buildType == BuildType.debug) "beta" else "v1_1"
    }

}
