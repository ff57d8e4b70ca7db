/*
 * Package-private helpers shared by the loaders in this package, so the collection name lives in
 * one place; userDocument takes the full document id exactly as given.
 */
package app.liga.votes;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Referencias de Firestore a la colección "usuariosLiga".
 */
class LigaFirestoreRefs {

    static CollectionReference usuariosLigaCollection() {
        return FirebaseFirestore.getInstance().collection("usuariosLiga");
    }

    static DocumentReference userDocument(String userUid) {
        return usuariosLigaCollection().document(userUid);
    }
}
