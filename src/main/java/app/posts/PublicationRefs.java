package app.posts;

import com.google.firebase.firestore.g_2;
import com.google.firebase.firestore.m_2;

/**
 * Single place for the publications collection name.
 */
class PublicationRefs {

    static com.google.firebase.firestore.b publicationsCollection() {
        return m_2.f().a("publicaciones");
    }

    static g_2 publicationDocument(String id) {
        return publicationsCollection().A(id);
    }
}
