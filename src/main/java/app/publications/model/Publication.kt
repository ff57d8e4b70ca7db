/*
 * Holds a publication as mapped from Firestore, including its author profile, voter list, keyed
 * score sets, views and reports. The queries set id from the document snapshot after mapping.
 */
package app.publications.model

import com.google.firebase.Timestamp
import java.io.Serializable

class Publication : Serializable {

    var modo: String? = null
    var ficheroStorage: String? = null
    var thumbnailStorage: String? = null
    var tiempoEstimulo: String? = null
    var tiempoBatalla: String? = null
    var fechaSubida: Timestamp? = null
    var usuario: UserProfile? = null
    var votaciones: MutableList<String> = mutableListOf()
    var numVotaciones: Int? = null
    var idLocal: Long? = null
    var id: String? = null
    var votacionCompleja: HashMap<String, VoteScores> = hashMapOf()
    var vistos: HashMap<String, Boolean> = hashMapOf()
    var reportes: HashMap<String, String> = hashMapOf()
    /**
     * This is the field the random-order query filters and sorts on.
     */
    var _random: Int? = null
}
