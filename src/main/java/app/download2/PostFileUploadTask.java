package app.download2;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import app.android.util.AndroidUtils;

import app.process.chain.BaseProcess;

import java.io.File;

public class PostFileUploadTask extends BaseProcess<Void> {

    private Context context;
    private final String postName;
    private final File file;

    public PostFileUploadTask(Context context, String postName, File appPostFile) {
        this.context = context;
        this.postName = postName;
        this.file = appPostFile;
    }

    /**
     * Uploads the file to "publicaciones/" plus postName, which replaces any object already at
     * that path.
     */
    @Override
    protected void doProcess() {
        // Without a connection it fails at once instead of starting an upload.
        if (AndroidUtils.isNetworkConnected(context)) {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference ref = storage.getReference("publicaciones/" + postName);
            UploadTask upload = ref.putFile(Uri.fromFile(file));
            upload.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    PostFileUploadTask.this.succeed(null);
                }
            });
            upload.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    PostFileUploadTask.this.fail(e);
                }
            });
        }else{
            // Fails with a "Sin internet" IllegalStateException when offline.
            fail(new IllegalStateException("Sin internet"));
        }
    }
}
