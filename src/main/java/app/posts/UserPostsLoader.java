/*
 * Loads a user's publications with two blocking Firestore queries, one on usuario.nombreGallo and
 * one on usuario.nombreUsuario, both matched against the same userId, then merges the results. A
 * set of document ids shared by both queries keeps each publication once and stores its document
 * id on it.
 */
package app.posts;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import com.renletra.android.framework.core.errores.ErrorGeneral;

import app.process.chain.AsyncProcess;
import app.publications.model.Publication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class UserPostsLoader extends AsyncProcess<List<Publication>> {

    private final String userId;
    /**
     * Created fresh by computeResult; collectPosts relies on it being set, so queryPosts must not
     * run before computeResult.
     */
    private HashSet<String> seenIds;

    public UserPostsLoader(String userId) {
        this.userId = userId;
    }

    private List<Publication> queryPosts(String userIdField) throws ErrorGeneral {
        try {
            // Tasks.await blocks the calling thread until the query finishes; execution and
            // interruption errors are rethrown as ErrorGeneral.
            QuerySnapshot task = Tasks.await(
                    PublicationRefs.publicationsCollection()
                            .whereEqualTo(userIdField, this.userId)
                            .get()
            );
            return collectPosts(task);
        } catch (ExecutionException | InterruptedException e) {
            throw new ErrorGeneral(e);
        }
    }

    private ArrayList<Publication> collectPosts(QuerySnapshot task) {
        ArrayList<Publication> posts = new ArrayList<>();
        List<DocumentSnapshot> documents = task.getDocuments();
        for (int i=0; i<documents.size(); i++) {
            DocumentSnapshot documentSnapshot = documents.get(i);
            Publication publication = documentSnapshot.toObject(Publication.class);
            if (publication != null) {
                String id = documentSnapshot.getId();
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
    protected List<Publication> computeResult() throws ErrorGeneral {
        this.seenIds = new HashSet<>();

        // Example: if the first query finds A and B and the second finds B and C, the result is A,
        // B, C, with first-query posts first.
        List<Publication> posts = queryPosts("usuario.nombreGallo");
        posts.addAll(queryPosts("usuario.nombreUsuario"));

        return posts;
    }
}
