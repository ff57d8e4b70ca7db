/*
 * Lists subscription period codes; findByName returns null for unknown or wrongly cased names.
 */
package app.config

enum class SubscriptionPeriod {
    P1W, P1M, P3M, P6M, P1Y;

    companion object {
        @JvmStatic
        fun findByName(name: String): SubscriptionPeriod? =
            runCatching { valueOf(name) }.getOrNull()
    }
}
