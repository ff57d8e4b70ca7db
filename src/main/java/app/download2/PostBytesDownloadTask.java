/*
 * Downloads the bytes of a stored post from Firebase Storage under "publicaciones/" plus the post
 * name and hands them to succeed. Without a network connection it fails at once with an
 * IllegalStateException and never contacts Storage.
 */
package app.download2;

import android.content.Context;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.android.util.AndroidUtils;

import app.process.chain.BaseProcess;

public class PostBytesDownloadTask extends BaseProcess<byte[]> {

    private Context context;
    private final String postName;

    public PostBytesDownloadTask(Context ctx, String postName) {
        super();
        this.context = ctx;
        this.postName = postName;
    }

    @Override
    protected void doProcess() {
        if (AndroidUtils.isNetworkConnected(context)) {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference ref = storage.getReference("publicaciones/" + postName);
            // The limit is 1024 × 1024 bytes, and Storage fails the task instead of returning data
            // when the object is larger.
            ref
                    // máximo 1 MB
                    .getBytes(1048576L)
                    .addOnSuccessListener(bytes -> PostBytesDownloadTask.this.succeed(bytes))
                    .addOnFailureListener(e -> PostBytesDownloadTask.this.fail(e));
        } else {
            fail(new IllegalStateException("Sin internet"));
        }
    }

}
