package app.chat;

import com.google.firebase.firestore.m_2;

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
        m_2.f().a("users")
                .A(userId)
                .c("mensajes")
                .A(messageId)
                .f().g(snapshot -> {
                    ErrorResponse response = snapshot.i(ErrorResponse.class);
                    this.succeed(response);
                }).e(e -> {
            this.fail(e);
        });
    }
}
