/*
 * Reads users/{userId}/mensajes/{messageId} from Firestore and maps it to an ErrorResponse,
 * failing the task with the Firestore error if the read fails.
 */
package app.chat;

import com.google.firebase.firestore.FirebaseFirestore;

import app.process.chain.BaseProcess;
import app.ranking.response.ErrorResponse;

public class FetchMessagesTask extends BaseProcess<ErrorResponse> {

    private final String messageId;
    private final String userId;

    public FetchMessagesTask(String userId, String messageId) {
        this.userId = userId;
        this.messageId = messageId;
    }

    @Override
    protected void doProcess() {
        FirebaseFirestore.getInstance().collection("users")
                .document(userId)
                .collection("mensajes")
                .document(messageId)
                .get().addOnSuccessListener(snapshot -> {
                    // toObject gives null when the document does not exist, so a missing message
                    // succeeds with a null result rather than failing.
                    ErrorResponse response = snapshot.toObject(ErrorResponse.class);
                    this.succeed(response);
                }).addOnFailureListener(e -> {
            this.fail(e);
        });
    }
}
