/*
 * Holds a battle's start time in milliseconds-as-Long and its mutable list of rounds, defaulting
 * to zero and empty.
 */
package app.battle.session

import java.io.Serializable

data class BattleData(
    var timeInit: Long = 0L,
    var rondas: MutableList<RoundData> = mutableListOf()
) : Serializable {

    override fun toString(): String = "FStrDatosBatalla(timeInit=$timeInit, rondas=$rondas)"
}
