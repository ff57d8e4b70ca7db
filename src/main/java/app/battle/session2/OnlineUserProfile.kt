/*
 * Adapts a peer session's user to UserProfile, copying its gallo name, username and image name
 * once at construction; a null user or a null field becomes an empty string.
 */
package app.battle.session2

import app.battle.session.PeerSession
import app.league.LeagueStats
import app.social.model.ProfileLink
import app.social.model.UserProfile
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class OnlineUserProfile(fStrGalloOnlineUsuario: PeerSession) : UserProfile {
    override val galloName: String
    override val username: String
    override val imageName: String
    /**
     * Returns an already completed Task holding null, so callers get no league stats and need not
     * wait.
     */
    override fun fetchRecord(): Task<LeagueStats?> =
        Tasks.forResult(null)
    override val handle: String?
        get() = null
    override val avatar: String?
        get() = null
    override val links = arrayOf<ProfileLink>()

    init {
        val usuario = fStrGalloOnlineUsuario.usuario
        // el uid se lee pero no se guarda
        usuario?.uid
        galloName = usuario?.nombreGallo ?: ""
        username = usuario?.nombreUsuario ?: ""
        imageName = usuario?.nombreImagenUsuario ?: ""
    }

}
