/*
 * Serializable user record. Every field has a non-null default, so a new instance is a non-admin,
 * unbanned user with empty strings.
 */
package app.modelo.usuario

import java.io.Serializable

class Usuario : Serializable {

    var isAdmin: Boolean = false
    var isBaneado: Boolean = false
    var nombreGallo: String = ""
    var nombreUsuario: String = ""
    var descPerfil: String = ""
    var imagenPerfil: String = ""
    var videoPerfil: String = ""
    var subscripcion: Suscripcion = Suscripcion()
    /**
     * The reference is fixed, but entries can still be added or removed.
     */
    val redesSociales: HashMap<String, String> = HashMap()
}
