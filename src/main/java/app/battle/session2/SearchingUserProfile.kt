/*
 * Adapts a rooster search state to UserProfile under the uid passed in, and keeps the state's
 * searching flag and its language code parsed into a Language. Names fall back to empty strings
 * when the user or a field is null. Equality and hashing use only the uid, so the same uid matches
 * regardless of other fields.
 */
package app.battle.session2

import app.battle.session.RoosterSearchState
import app.config.Language
import app.league.LeagueStats
import app.social.model.ProfileLink
import app.social.model.UserProfile
import app.util.StringUtils
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class SearchingUserProfile(val uid: String, fStrGalloOnline: RoosterSearchState) : UserProfile {
    val isSearching = fStrGalloOnline.buscandoBatalla
    override val galloName = fStrGalloOnline.usuario?.nombreGallo ?: ""
    override val username = fStrGalloOnline.usuario?.nombreUsuario ?: ""
    override val imageName = fStrGalloOnline.usuario?.nombreImagenUsuario ?: ""
    override fun fetchRecord(): Task<LeagueStats?> =
        Tasks.forResult(null)
    override val handle: String?
        get() = null
    override val avatar: String?
        get() = null
    override val links = arrayOf<ProfileLink>()
    val language = Language.fromCode(fStrGalloOnline.idioma)
    /**
     * An empty username, including one from a null user, gives false.
     */
    fun hasUsername(): Boolean = StringUtils.isNotBlank(username)

    override fun equals(other: Any?): Boolean {
        if (other !is SearchingUserProfile) return false
        return uid == other.uid
    }

    override fun hashCode(): Int = uid.hashCode()
}
