/*
 * Serializable per-league record kept in a profile's ligas list: league id, posicion, fecha and
 * the counters puntos, publicaciones, vistos and fuegos.
 */
package app.ranking.model

import com.google.firebase.Timestamp
import java.io.Serializable

class LeagueStats : Serializable {
    // ID of the league
    var idLiga: String? = null
    var posicion: Int? = null
    var fecha: Timestamp? = null
    var puntos: Int? = null
    var publicaciones: Int? = null
    var vistos: Int? = null
    var fuegos: Int? = null
}
