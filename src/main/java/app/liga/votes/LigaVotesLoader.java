/*
 * Finds a user's entry and position in one league, ranked by vote count. It reads the user's stats
 * document, then counts the league's documents ordered by numVotaciones from the top down to that
 * document. Both reads block the calling thread through Tasks.await, and computeResult rewraps
 * their exceptions as ErrorGeneral.
 */
package app.liga.votes;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import com.renletra.android.framework.core.errores.ErrorGeneral;

import app.process.chain.AsyncProcess;

import app.ranking.dto.RankedEntry;
import app.ranking.dto.UserLeagueStats;

import java.util.concurrent.ExecutionException;

public class LigaVotesLoader extends AsyncProcess<RankedEntry> {

    private String ligaId;
    private String userId;

    public LigaVotesLoader(String ligaId, String userId) {
        this.ligaId = ligaId;
        this.userId = userId;
    }

    @Override
    protected RankedEntry computeResult() throws ErrorGeneral {
        try {
            return fetchRank();
        } catch (ExecutionException | InterruptedException e) {
            throw new ErrorGeneral(e);
        }
    }

    private RankedEntry fetchRank() throws ExecutionException, InterruptedException {
        // The document id joins league and user with a hyphen; for example, league "L1" and user
        // "u7" read document "L1-u7".
        DocumentSnapshot userDoc = Tasks.await(LigaFirestoreRefs.userDocument(ligaId + "-" + userId).get());
        UserLeagueStats user = userDoc.toObject(UserLeagueStats.class);
        // A missing document maps to null, so the result is null rather than an error.
        if (user == null) {
            return null;
        }
        // la posición es el número de documentos de la liga, ordenados por votos, acotados por el del usuario
        QuerySnapshot snapshot = Tasks.await(
                LigaFirestoreRefs.usuariosLigaCollection()
                        .whereEqualTo("liga.idLiga", ligaId)
                        .orderBy("numVotaciones", Query.Direction.DESCENDING)
                        .endAt(userDoc)
                        .get());
        // endAt includes the user's own document, so two documents ahead give a count of 3, which
        // is a 1-based rank.
        int rank = snapshot.getDocuments().size();
        return new RankedEntry(rank, user);
    }
}
