/*
 * Holds the author profile embedded in each publication; its uid is what the user lookup matches
 * through usuario.uid.
 */
package app.publications.model

import java.io.Serializable

class UserProfile: Serializable {
    var uid: String? = null
    var nombreUsuario: String? = null
    var nombreGallo: String? = null
    var imagenPerfil: String? = null
    var videoPerfil: String? = null
    var isInfluyente: Boolean? = null
    var descPerfil: String? = null
    var redesSociales: HashMap<String, String>? = null
}
