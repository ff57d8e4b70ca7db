/*
 * Singleton holding the latest known state of the user's upload: publishing, an error message, or
 * a published post. Each setter resets the other two fields, so at most one is set at a time, and
 * message is "" rather than null after any setter.
 */
package app.profile;

import app.publications.feed.model.Publication;
import app.tasks2.ItemTaskFactory;

public class UploadState {

    private static volatile UploadState instance;

    private String message;
    private Publication post;
    private boolean publishing;

    private UploadState() {

    }

    public static UploadState getInstance() {
        if (instance == null) {
            synchronized (UploadState.class) {
                if (instance == null) {
                    instance = new UploadState();
                }
            }
        }
        return instance;
    }

    public void clear() {
        publishing = false;
        message = "";
        post = null;
    }

    public void setError(String message, long localId) {
        publishing = false;
        this.message = message;
        post = null;
        // A positive localId also starts ItemTaskFactory.createSetFlag(localId, false); 0 skips
        // that.
        if (localId > 0) {
            ItemTaskFactory.createSetFlag(localId, false).start();
        }
    }

    public void setPublishing() {
        publishing = true;
        message = "";
        post = null;
    }

    void setPost(Publication post) {
        publishing = false;
        message = "";
        this.post = post;
    }

    public String getMessage() {
        return message;
    }

    public Publication getPost() {
        return post;
    }

    public boolean isPublishing() {
        return publishing;
    }
}
