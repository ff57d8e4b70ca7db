/*
 * Deletes the Firestore document users/{userId}/mensajes/{messageId}, succeeding with no value
 * when the delete completes and failing with the Firestore error otherwise.
 */
package app.chat;

import com.google.firebase.firestore.FirebaseFirestore;

import app.process.chain.BaseProcess;

public class DeleteMessagesTask extends BaseProcess<Void> {

    private final String userId;
    private final String messageId;

    public DeleteMessagesTask(String userId, String messageId) {
        this.userId = userId;
        this.messageId = messageId;
    }

    @Override
    protected void doProcess() {
        // Firestore reports success when deleting a document that does not exist, so a missing
        // message still succeeds.
        FirebaseFirestore.getInstance().collection("users")
                .document(userId)
                .collection("mensajes")
                .document(messageId)
                .delete()
                .addOnSuccessListener((ut) -> {
            this.succeed(null);
        }).addOnFailureListener((e) -> {
            this.fail(e);
        });
    }
}
