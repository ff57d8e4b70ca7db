package app.ranking.dto

import java.io.Serializable

// User details
class UserCard : Serializable {
    var uid: String? = null           // User ID
    var nombreUsuario: String? = null // User name
    var imagenPerfil: String? = null  // Profile image
    var videoPerfil: String? = null   // Profile video
    var nombreGallo: String? = null   // "Gallo" name
    var descPerfil: String? = null    // Profile description
    var isInfluyente: Boolean? = null // Whether user is an 'Influyente'
    var redesSociales: HashMap<String, String>? = null // Social media links
}
