/*
 * Carries a user's identifier and display names as nullable strings, all defaulting to null so an
 * empty instance can be built.
 */
package app.battle.session

import java.io.Serializable

data class RoosterUser(
    var uid: String? = null,
    var nombreGallo: String? = null,
    var nombreUsuario: String? = null,
    var nombreImagenUsuario: String? = null
) : Serializable {

    override fun toString(): String =
        "FStrGalloOnlineUsuario(uid=$uid, nombreGallo=$nombreGallo, nombreUsuario=$nombreUsuario, " +
            "nombreImagenUsuario=$nombreImagenUsuario)"
}
