package app.ranking.model

import java.io.Serializable

/**
 * Nullable fields let toObject leave absent document fields as null instead of failing.
 */
class UserProfile : Serializable {
    var uid: String? = null
    var nombreUsuario: String? = null  // User name
    var imagenPerfil: String? = null
    var videoPerfil: String? = null
    var nombreGallo: String? = null    // "Gallo" name
    var descPerfil: String? = null
    var isInfluyente: Boolean? = null  // is 'Influyente'
    var puntos: Int? = null
    var redesSociales: HashMap<String, String>? = null // Social media
    /**
     * Starts as an empty list, so a document without leagues never yields null here.
     */
    var ligas: MutableList<LeagueStats> = ArrayList()  // List of leagues the user has participated in
}
