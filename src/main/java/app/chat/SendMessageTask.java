/*
 * Writes an ErrorResponse as the document users/{userId}/mensajes/{messageId}, succeeding with no
 * value once Firestore confirms the write and failing with its error otherwise.
 */
package app.chat;

import com.google.firebase.firestore.FirebaseFirestore;

import app.process.chain.BaseProcess;
import app.ranking.response.ErrorResponse;

public class SendMessageTask extends BaseProcess<Void> {

    private final String messageId;
    private final ErrorResponse response;
    private final String userId;

    public SendMessageTask(String userId, String messageId, ErrorResponse response) {
        this.userId = userId;
        this.messageId = messageId;
        this.response = response;
    }

    @Override
    protected void doProcess() {
        // set without merge options replaces any existing document at this path, so fields absent
        // from the response are removed.
        FirebaseFirestore.getInstance().collection("users")
                .document(userId)
                .collection("mensajes")
                .document(messageId)
                .set(this.response)
                .addOnSuccessListener(ut -> {
                    this.succeed(null);
                }).addOnFailureListener(e -> {
            this.fail(e);
        });
    }
}
