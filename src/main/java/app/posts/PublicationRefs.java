/*
 * Helpers that point at the Firestore collection "publicaciones" and at one document in it by id;
 * nothing is read or written here.
 */
package app.posts;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

class PublicationRefs {

    static CollectionReference publicationsCollection() {
        return FirebaseFirestore.getInstance().collection("publicaciones");
    }

    static DocumentReference publicationDocument(String id) {
        return publicationsCollection().document(id);
    }
}
