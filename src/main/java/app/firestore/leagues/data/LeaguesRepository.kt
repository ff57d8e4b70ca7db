/*
 * Passes the language-filtered league request straight to LeaguesDataSource and returns its Task
 * unchanged, with no mapping.
 */
package app.firestore.leagues.data

import app.config.Language
import app.firestore.documents.IdentifiableDocument
import app.firestore.leagues.model.League
import com.google.android.gms.tasks.Task

object LeaguesRepository {

    fun fetchLeagues(idioma: Language): Task<List<IdentifiableDocument<League>>> {
        return LeaguesDataSource.fetchLeagues(idioma)
    }
}
