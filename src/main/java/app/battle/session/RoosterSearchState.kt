/*
 * Tracks one user's matchmaking state: the searching flag, a battle reference, language, the user
 * and any battle request.
 */
package app.battle.session

import java.io.Serializable

/**
 * Defaults mean not searching and no battle reference, so a fresh instance is idle.
 */
data class RoosterSearchState(
    var buscandoBatalla: Boolean = false,
    var batallaRef: String? = null,
    var idioma: String = "es",
    var usuario: RoosterUser? = null,
    var peticionBatalla: RoosterUser? = null
) : Serializable {

    override fun toString(): String =
        "FStrGalloOnline(buscandoBatalla=$buscandoBatalla, batallaRef=$batallaRef, idioma=$idioma, " +
            "usuario=$usuario, peticionBatalla=$peticionBatalla)"
}
