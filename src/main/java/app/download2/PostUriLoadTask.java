/*
 * Resolves the download URL of a stored post under "publicaciones/" plus the post name and passes
 * the Uri to succeed, without fetching the content. With no network it fails immediately with an
 * IllegalStateException. Storage errors, such as a missing object, arrive through fail.
 */
package app.download2;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.android.util.AndroidUtils;

import app.process.chain.BaseProcess;

public class PostUriLoadTask extends BaseProcess<Uri> {

    private Context context;
    private final String postName;

    public PostUriLoadTask(Context context, String postName) {
        this.context = context;
        this.postName = postName;
    }

    @Override
    protected void doProcess() {
        if (AndroidUtils.isNetworkConnected(context)) {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference ref = storage.getReference("publicaciones/" + postName);
            ref
                    .getDownloadUrl()
                    .addOnSuccessListener(uri -> PostUriLoadTask.this.succeed(uri))
                    .addOnFailureListener(e -> PostUriLoadTask.this.fail(e));
        } else {
            fail(new IllegalStateException("Sin internet"));
        }
    }

}
