/*
 * Records one battle round: whose turn, base code, instrumental type, round number, start time and
 * whether the offer side created it.
 */
package app.battle.session

import java.io.Serializable

/**
 * Only ronda, timeInit and creadoPorOffer have non-null defaults; the other three stay null until
 * set.
 */
data class RoundData(
    var turnoOffer: Boolean? = null,
    var baseCode: Int? = null,
    var tipoInstrumental: String? = null,
    var ronda: Int = 0,
    var timeInit: Long = 0L,
    var creadoPorOffer: Boolean = false,
) : Serializable {

    override fun toString(): String =
        "FStrDatosRonda(turnoOffer=$turnoOffer, baseCode=$baseCode, tipoInstrumental=$tipoInstrumental, " +
            "ronda=$ronda, timeInit=$timeInit, creadoPorOffer=$creadoPorOffer)"
}
