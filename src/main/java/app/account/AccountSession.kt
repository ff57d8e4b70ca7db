/*
 * Wraps a signed-in, non-anonymous FirebaseUser as a profile. Identity, contact and token data
 * come straight from the FirebaseUser. Name, avatar, admin, ban and subscription flags are read
 * from the record returned by SubscriptionManager on every access, so nothing is cached in the
 * session. Instances are built only through the companion's current property, which makes a fresh
 * one on each read.
 */
package app.account

import library.android.core.common.list.Identifiable
import app.config.SocialNetwork
import app.league.LeagueStats
import app.modelo.usuario.Usuario
import app.social.model.ProfileLink
import app.social.model.UserProfile
import app.util.Converter
import app.util.StringUtils
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult

class AccountSession private constructor(private val user: FirebaseUser) : UserProfile, Identifiable {

    /**
     * Derived from the uid string on each read via Converter.parseLong; it backs getId.
     */
    private val idLong: Long
        get() = Converter.parseLong(uid)

    private val subscription: Usuario
        get() = SubscriptionManager.getInstance().readSubscription()

    override val username: String
        get() = subscription.nombreUsuario

    override fun getId(): Long = idLong

    fun isAdmin(): Boolean =
        subscription.isAdmin

    override val avatar: String
        get() = subscription.videoPerfil

    override fun fetchRecord(): Task<LeagueStats?> =
        SubscriptionManager.getInstance().fetchProfile()

    fun getRemainingTrialDays(): Int =
        subscription.subscripcion.diasRestantesFreeTrial.toInt()

    fun isBanned(): Boolean =
        subscription.isBaneado

    override val galloName: String
        get() = subscription.nombreGallo

    override val handle: String
        get() = subscription.descPerfil

    fun isPremium(): Boolean =
        subscription.subscripcion.isPremium

    override val imageName: String
        get() = subscription.imagenPerfil

    val email: String?
        get() = user.email

    fun getSocialNetwork(eRedSocial: SocialNetwork): ProfileLink? {
        val redesSociales = subscription.redesSociales
        // Keys in the social-network map are the enum constant names, so each network is looked up
        // by its name.
        val url = redesSociales[eRedSocial.name] as String?
        var link: ProfileLink? = null
        // A link is made only for a non-blank url; otherwise null is returned.
        if (!StringUtils.isBlank(url)) {
            link = ProfileLink(eRedSocial, url!!)
        }
        return link
    }

    val phoneNumber: String?
        get() = user.phoneNumber

    val uid: String
        get() = user.uid

    /**
     * Passing false asks Firebase for the cached token, refreshing it only if it has expired.
     */
    val idToken: Task<GetTokenResult>
        get() = user.getIdToken(false)

    fun isEmailVerified(): Boolean =
        user.isEmailVerified

    override val links: Array<ProfileLink>
        get() {
            val perfiles = ArrayList<ProfileLink>()
            // Walks the networks in enum declaration order and keeps only those with a link, so
            // the array can be empty.
            for (red in SocialNetwork.values()) {
                val link = getSocialNetwork(red)
                if (link != null) {
                    perfiles.add(link)
                }
            }
            return perfiles.toTypedArray()
        }

    /**
     * True if any provider linked to the user has the phone provider id, independent of whether a
     * phone number is currently set.
     */
    fun hasPhoneProvider(): Boolean {
        for (info in user.providerData) {
            if (PROVIDER_PHONE == info.providerId) {
                return true
            }
        }
        return false
    }

    fun hasValidPhone(): Boolean =
        StringUtils.isNotBlank(phoneNumber)

    fun isFreeTrial(): Boolean =
        subscription.subscripcion.isFreeTrial

    fun isFreeTrialUsed(): Boolean =
        subscription.subscripcion.isFreeTrialUsada

    companion object {

        private const val PROVIDER_PHONE = "phone"

        @JvmStatic
        val current: AccountSession?
            get() {
                val auth = FirebaseAuth.getInstance()
                val user = auth.currentUser
                // Returns null both when nobody is signed in and when the user is anonymous, so callers
                // treat both alike.
                return if (user != null && !user.isAnonymous) AccountSession(user) else null
            }

        @JvmStatic
        val isPremiumAccount: Boolean
            get() {
                val session = current
                // False both when no session exists and when the subscription is not premium.
                return session != null && session.isPremium()
            }
    }
}
