package app.ranking.dto

import com.google.firebase.Timestamp
import java.io.Serializable

/**
 * Both fields stay null when the source data lacks them.
 */
class LeagueInfo : Serializable {
    var idLiga: String? = null          // League identifier
    var fechaInit: Timestamp? = null    // League start date
}
