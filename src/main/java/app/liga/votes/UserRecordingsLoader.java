/*
 * Loads every league entry that belongs to one user, matched on usuario.uid, with no ordering or
 * limit. The entries are delivered as UserLeagueStats through succeed, and query failures go to
 * fail.
 */
package app.liga.votes;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import app.process.chain.BaseProcess;

import app.ranking.dto.UserLeagueStats;

import java.util.ArrayList;
import java.util.List;

public class UserRecordingsLoader extends BaseProcess<List<UserLeagueStats>> {

    private final String userUid;

    public UserRecordingsLoader(String userUid) {
        this.userUid = userUid;
    }

    @Override
    protected void doProcess() {
        LigaFirestoreRefs.usuariosLigaCollection()
                .whereEqualTo("usuario.uid", userUid)
                .get()
                .addOnFailureListener(e -> UserRecordingsLoader.this.fail(e))
                .addOnSuccessListener(snapshot -> UserRecordingsLoader.this.collectSnapshot(snapshot));
    }

    private void collectSnapshot(QuerySnapshot snapshot) {
        List<DocumentSnapshot> docs = snapshot.getDocuments();
        // Empty when the user has no entries; documents that map to null are left out, so the list
        // can be shorter than the snapshot.
        List<UserLeagueStats> recordings = new ArrayList<>();
        for (int i = 0; i < docs.size(); i++) {
            UserLeagueStats recording = docs.get(i).toObject(UserLeagueStats.class);
            if (recording != null) {
                recordings.add(recording);
            }
        }
        succeed(recordings);
    }
}
