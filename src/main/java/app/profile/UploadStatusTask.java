/*
 * Process that refreshes UploadState. It first asks for the user's publication via
 * fetchRandomPost; a non-null result is stored as the post and the process succeeds. A null result
 * leads to a message query under "PUBLICACIONES". handleStatus maps that query's response to
 * publishing, one of three error texts, or a cleared state; it gets null when the query fails or
 * no one is signed in. After handleStatus the process always succeeds, so only a failure of the
 * first request fails it.
 */
package app.profile;

import android.content.Context;

import com.torraria.rapbattle.R;
import com.google.android.gms.tasks.Task;

import app.account.AccountSession;
import app.android.util.AndroidUtils;
import app.chat.FetchMessagesTask;
import app.process.chain.BaseProcess;
import app.publications.feed.model.Publication;
import app.publications.feed.model.PublicationRequests;
import app.ranking.response.ErrorResponse;
import app.util.Converter;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class UploadStatusTask extends BaseProcess<Void> {

    private final UploadState uploadState;
    private final Context context;

    public UploadStatusTask(Context context) {
        this.context = context;
        uploadState = UploadState.getInstance();
    }

    private void handleStatus(ErrorResponse response) {
        final String status = response == null ? "" : response.getCodigo();

        // Stays 0 when ID_LOCAL is missing, blank or not numeric, so setError then starts no flag
        // task.
        long localIndex = 0;
        boolean publishingTaskExpired = false;

        if (response != null) {
            HashMap<String, String> extras = response.getExtras();
            String localIndexValue = extras.get("ID_LOCAL");
            if (StringUtils.isNotBlank(localIndexValue)) {
                try {
                    localIndex = Converter.parseLong(localIndexValue);
                } catch (NumberFormatException e) {
                    // a non-numeric id leaves the local index at 0
                }
            }
            // time is read as epoch milliseconds; more than 15 minutes old marks the publishing
            // status stale. Example: a PUBLICANDOSE response stamped 20 minutes ago falls through
            // to clear().
            String time = extras.get("time");
            if (StringUtils.isNotBlank(time)) {
                long value = Converter.parseLong(time);
                long diff = System.currentTimeMillis() - value;
                if (diff > TimeUnit.MINUTES.toMillis(15)) {
                    publishingTaskExpired = true;
                }
            }
        }

        final boolean publishing = "PUBLICANDOSE".equals(status) && !publishingTaskExpired;
        // status is "" for a null response, so errorPublishing implies a non-null response and
        // getMsg below is reachable.
        final boolean errorPublishing = "ERROR".equals(status);

        if (publishing) {
            uploadState.setPublishing();
        } else if (errorPublishing) {
            // Two known message ids pick specific texts; any other id gets the generic upload
            // error.
            final String errorIdentifier = response.getMsg();
            if ("publicaciones/ya_existe_publicacion".equals(errorIdentifier)) {
                uploadState.setError(AndroidUtils.getString2(context, R.string.err_ya_existe_subir_publicacion), localIndex);
            } else if ("publicaciones/video_largo".equals(errorIdentifier)) {
                uploadState.setError(AndroidUtils.getString2(context, R.string.err_limite_tiempo_publicacion), localIndex);
            } else {
                uploadState.setError(AndroidUtils.getString2(context, R.string.err_desconocido_subir_publicacion), localIndex);
            }
        } else {
            uploadState.clear();
        }
        succeed(null);
    }

    private void queryStatus() {
        final AccountSession session = AccountSession.getCurrent();
        if (session != null) {
            String uid = session.getUid();
            BaseProcess<ErrorResponse> process = new FetchMessagesTask(uid, "PUBLICACIONES");
            // A failed query is handled like an empty response, so the state is cleared instead of
            // failing the process.
            process.registerError(error -> handleStatus(null));
            process.registerSuccess(response -> UploadStatusTask.this.handleStatus(response));
            process.start();
        } else {
            handleStatus(null);
        }
    }

    private void handleFailure(Throwable error) {
        String message = AndroidUtils.getString2(context, R.string.err_general);
        // Local id 0 means no flag task is started on this path.
        uploadState.setError(message, 0L);
        fail(error);
    }

    private void handlePost(Publication post) {
        if (post != null) {
            uploadState.setPost(post);
            succeed(null);
        } else {
            queryStatus();
        }
    }

    @Override
    protected void doProcess() {
        Task<Publication> process = PublicationRequests.fetchRandomPost();
        process
                .addOnSuccessListener(post -> handlePost(post))
                .addOnFailureListener(error -> handleFailure(error));
    }
}
