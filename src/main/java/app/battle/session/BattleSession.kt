/*
 * Groups both peers of an online battle, the shared battle data and a language code defaulting to
 * "es".
 */
package app.battle.session

import java.io.Serializable

data class BattleSession(
    var offer: PeerSession? = null,
    var answer: PeerSession? = null,
    var datosBatalla: BattleData? = null,
    var idioma: String = "es"
): Serializable {

    override fun toString(): String =
        "FStrBatallaOnline(offer=$offer, answer=$answer, datosBatalla=$datosBatalla, idioma=$idioma)"
}
