/*
 * Lists the social networks shown in the app, each with its name string, its color icon and the
 * SocialLauncher that opens it, so the constants can serve as identifiable list items.
 */
package app.config

import library.android.core.common.list.Identifiable
import app.social2.InstagramLinks
import app.social2.NoOpLauncher
import app.social2.SocialLauncher
import app.social2.SoundCloudLauncher
import app.social2.YoutubeLinks
import com.torraria.rapbattle.R

enum class SocialNetwork(
    val nombre: Int,
    val icono: Int,
    val enlaceRedSocial: SocialLauncher
) : Identifiable {
    INSTAGRAM(R.string.instagram, R.drawable.icon_instagram_color, InstagramLinks()),
    SPOTIFY(R.string.spotify, R.drawable.icon_spotify_color, NoOpLauncher()),
    YOUTUBE(R.string.youtube, R.drawable.icon_youtube_color, YoutubeLinks()),
    SOUNDCLOUD(R.string.soundcloud, R.drawable.icon_soundcloud_color, SoundCloudLauncher());

    /**
     * The id is the name's string resource id, so two constants get the same id only if they share
     * a name resource.
     */
    override fun getId(): Long = nombre.toLong()
}
