/*
 * Wraps a battle session record under its battle id, mapping its language code to a Language and
 * each present side to an OnlineUserProfile. Equality and hashing use only the id.
 */
package app.battle.session2

import app.battle.session.BattleSession as FStrBatallaOnline
import app.config.Language
import app.util.StringUtils

class BattleSession(private val idBatalla: String, fStrBatallaOnline: FStrBatallaOnline) {
    // Idioma
    val language: Language = Language.fromCode(fStrBatallaOnline.idioma)

    /**
     * Null when the record has no offer or answer, and isReady then returns false.
     */
    val offer = fStrBatallaOnline.offer?.let { OnlineUserProfile(it) }
    val answer = fStrBatallaOnline.answer?.let { OnlineUserProfile(it) }

    // Lista cuando los dos participantes tienen nombre de usuario
    val isReady: Boolean
        get() {
            offer ?: return false
            if (StringUtils.isBlank(offer.username)) return false
            answer ?: return false
            if (StringUtils.isBlank(answer.username)) return false
            return true
        }

    override fun equals(other: Any?): Boolean {
        if (other !is BattleSession) return false
        return idBatalla == other.idBatalla
    }

    override fun hashCode(): Int {
        return idBatalla.hashCode()
    }

}
