/*
 * Pairs a social network with a value; getId returns a private identifier left at zero.
 */
package app.social.model

import app.config.SocialNetwork
import library.android.core.common.list.Identifiable

class ProfileLink(
    val network: SocialNetwork,
    val value: String
) : Identifiable {
    private var identifier: Long = 0
    override fun getId(): Long {
        return identifier
    }
}
