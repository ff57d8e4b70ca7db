/*
 * Immutable holder for account display data, filled through a fluent Builder. Each with-method
 * stores one value and returns the same builder, and build copies the current values into a new
 * AccountInfo whose setters are private.
 */
package app.account.info

class AccountInfo private constructor() {

    var name: String? = null
        private set
    var email: String? = null
        private set
    var imageUrl: String? = null
        private set
    var description: String? = null
        private set

    class Builder {
        private var name: String? = null
        private var email: String? = null
        private var imageUrl: String? = null
        private var description: String? = null

        fun withImageUrl(imageUrl: String?): Builder {
            this.imageUrl = imageUrl
            return this
        }

        fun withDescription(description: String?): Builder {
            this.description = description
            return this
        }

        /**
         * Fields left unset stay null; the builder can be reused, and later builds see any values
         * set since.
         */
        fun build(): AccountInfo {
            val info = AccountInfo()
            info.name = this.name
            info.email = this.email
            info.imageUrl = this.imageUrl
            info.description = this.description
            return info
        }

        fun withName(name: String?): Builder {
            this.name = name
            return this
        }

        fun withEmail(email: String?): Builder {
            this.email = email
            return this
        }
    }
}
