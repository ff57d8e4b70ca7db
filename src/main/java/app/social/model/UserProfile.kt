/*
 * Profile contract: names are required, handle, avatar and links may be null, and league stats
 * arrive through a Task.
 */
package app.social.model

import app.league.LeagueStats
import com.google.android.gms.tasks.Task

interface UserProfile {
    fun fetchRecord(): Task<LeagueStats?>
    val handle: String?
    val galloName: String
    val username: String
    /** nombre del perfil (imagen) */
    val imageName: String
    val avatar: String?
    val links: Array<ProfileLink>?
}
