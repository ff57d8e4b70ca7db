package app.chat;

import com.google.firebase.firestore.m_2;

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
        m_2.f().a("users")
                .A(userId)
                .c("mensajes")
                .A(messageId)
                .p(this.response)
                .g(ut -> {
                    this.succeed(null);
                }).e(e -> {
            this.fail(e);
        });
    }
}
