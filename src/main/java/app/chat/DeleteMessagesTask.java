package app.chat;

import com.google.firebase.firestore.m_2;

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
        m_2.f().a("users")
                .A(userId)
                .c("mensajes")
                .A(messageId)
                .d()
                .g((ut) -> {
            this.succeed(null);
        }).e((e) -> {
            this.fail(e);
        });
    }
}
