/*
 * Holds one beat document's fields. The nullable mutable properties and the default no-argument
 * constructor let Firestore's toObject fill it.
 */
package app.firestore.beats.model

import java.io.Serializable

class Beat: Serializable {
    var codigo: Int? = null
    var ficheroStorage: String? = null
    var inicioBeat: Int? = null
    var logoStorage: String? = null
    var nombre: String? = null
    var premium: Boolean = false
    var productor: String? = null
    var tipo: String? = null
}
