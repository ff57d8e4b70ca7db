/*
 * A Process step that downloads one post from Firebase Storage into a local file and completes
 * with null. The download starts when doProcess runs. Its success and failure listeners map
 * straight to succeed and fail, so each download outcome ends the process once.
 */
package app.download2;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.android.util.AndroidUtils;

import app.process.chain.BaseProcess;

import java.io.File;

public class PostFileDownloadTask extends BaseProcess<Void> {

    /**
     * Used only for the connectivity check before the download.
     */
    private Context context;
    private final String postName;
    private final File file;

    public PostFileDownloadTask(Context context, String postName, File appPostFile) {
        this.context = context;
        this.postName = postName;
        this.file = appPostFile;
    }

    /**
     * Downloads "publicaciones/" plus postName into the file.
     */
    @Override
    protected void doProcess() {
        // Without a connection it fails at once instead of starting a download.
        if (AndroidUtils.isNetworkConnected(context)) {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference ref = storage.getReference("publicaciones/" + postName);
            // getFile writes the stored object into file; the returned task reports the outcome.
            FileDownloadTask download = ref.getFile(file);
            download.addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                    // As a Void process the result is always null; the downloaded data is found in
                    // file.
                    PostFileDownloadTask.this.succeed(null);
                }
            });
            download.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    PostFileDownloadTask.this.fail(e);
                }
            });
        }else{
            // Fails with a "Sin internet" IllegalStateException when offline.
            fail(new IllegalStateException("Sin internet"));
        }
    }
}
