/*
 * Holds party settings built through Builder: a party id, empty unless set, and an enabled flag,
 * false unless set. The extras map is passed along as a read-only view.
 */
package party.signaling

import java.util.Collections
import java.util.HashMap

class PartyOptions private constructor(
    val partyId: String,
    val enabled: Boolean,
    extras: Map<String, Any>,
) {
    class Builder {
        private var partyId: String = ""
        private var enabled = false
        private var extras: MutableMap<String, Any> = HashMap()

        fun setPartyId(partyId: String): Builder {
            this.partyId = partyId
            return this
        }

        fun setEnabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        /**
         * Each call creates a new PartyOptions from the builder's current values, so the builder
         * can be changed and reused for further builds.
         */
        fun build(): PartyOptions {
            return PartyOptions(
                partyId,
                enabled,
                Collections.unmodifiableMap(this.extras)
            )
        }
    }
}
