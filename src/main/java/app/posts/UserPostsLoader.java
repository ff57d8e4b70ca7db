package app.posts;

import com.google.android.gms.tasks.m_2;
import com.google.firebase.firestore.h_2;
import com.google.firebase.firestore.z;

import app.process.chain.AsyncProcess;
import app.publications.model.Publication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Loads a user's publications matched by either user field and merges them without duplicates.
 */
public class UserPostsLoader extends AsyncProcess<List<Publication>> {

    private final String userId;
    private HashSet<String> seenIds;

    public UserPostsLoader(String userId) {
        this.userId = userId;
    }

    private List<Publication> queryPosts(String userIdField) {
        // Blocks on the query task, so this must run off the main thread, as computeResult does.
        z task = m_2.a(
                PublicationRefs.publicationsCollection()
                        .v(userIdField, this.userId)
                        .d()
        );
        return collectPosts(task);
    }

    private ArrayList<Publication> collectPosts(z task) {
        ArrayList<Publication> posts = new ArrayList<>();
        List<h_2> documents = task.h();
        for (int i=0; i<documents.size(); i++) {
            h_2 documentSnapshot = documents.get(i);
            Publication publication = documentSnapshot.i(Publication.class);
            if (publication != null) {
                String id = documentSnapshot.f();
                // Skip posts already matched by the other field
                if (seenIds.add(id)) {
                    publication.setId(id);
                    posts.add(publication);
                }
            }
        }
        return posts;
    }

    @Override
    protected List<Publication> computeResult() {
        // Reset on each run so a reused loader does not drop posts seen in an earlier run.
        this.seenIds = new HashSet<>();

        List<Publication> posts = queryPosts("usuario.nombreGallo");
        posts.addAll(queryPosts("usuario.nombreUsuario"));

        return posts;
    }
}
