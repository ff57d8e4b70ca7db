/*
 * Loads the highest-voted entries of one league: documents whose liga.idLiga matches, sorted by
 * numVotaciones descending and capped at the given limit. The snapshot is mapped to
 * UserLeagueStats and passed to succeed; Firestore errors go to fail.
 */
package app.liga.votes;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import app.process.chain.BaseProcess;

import app.ranking.dto.UserLeagueStats;

import java.util.ArrayList;
import java.util.List;

public class TopVotesListLoader extends BaseProcess<List<UserLeagueStats>> {

    private final String ligaId;
    private final int limit;

    public TopVotesListLoader(String ligaId, int limit) {
        this.ligaId = ligaId;
        this.limit = limit;
    }

    @Override
    protected void doProcess() {
        LigaFirestoreRefs.usuariosLigaCollection()
                .whereEqualTo("liga.idLiga", ligaId)
                .orderBy("numVotaciones", Query.Direction.DESCENDING)
                .limit(limit)
                .get()
                .addOnFailureListener(e -> TopVotesListLoader.this.fail(e))
                .addOnSuccessListener(snapshot -> TopVotesListLoader.this.collectSnapshot(snapshot));
    }

    private void collectSnapshot(QuerySnapshot snapshot) {
        // Query order is kept, so index 0 holds the most votes. Documents that map to null are
        // skipped, and the list is empty, not null, when nothing matches.
        List<DocumentSnapshot> docs = snapshot.getDocuments();
        List<UserLeagueStats> users = new ArrayList<>();
        for (int i = 0; i < docs.size(); i++) {
            UserLeagueStats user = docs.get(i).toObject(UserLeagueStats.class);
            if (user != null) {
                users.add(user);
            }
        }
        succeed(users);
    }
}
