// Stands in for Firebase's com.google.firebase.storage.StorageReference: an object is a file under
// the bucket folder; operations run on the main looper, where their tasks complete.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) childPath.append(childPath.length() == 0 ? "" : "/").append(part);
        }
        return new StorageReference(storage, childPath.toString());
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private File file() {
        return new File(storage.bucket, path);
    }

    private File existingFile() throws FirebaseException {
        // A missing object fails with a plain FirebaseException here, while the real client raises
        // a StorageException with the object-not-found code.
        if (!file().isFile()) throw new FirebaseException("Object does not exist at location: " + path);
        return file();
    }

    public UploadTask putBytes(byte[] bytes) {
        return putBytes(bytes, null);
    }

    /**
     * The metadata is ignored and not stored with the file, while the real upload saves it with
     * the object.
     */
    public UploadTask putBytes(byte[] bytes, StorageMetadata metadata) {
        UploadTask task = new UploadTask();
        task.start(() -> {
            file().getParentFile().mkdirs();
            Files.write(file().toPath(), bytes);
            return task.new TaskSnapshot();
        });
        return task;
    }

    public UploadTask putFile(Uri uri) {
        return putFile(uri, null);
    }

    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        UploadTask task = new UploadTask();
        task.start(() -> {
            file().getParentFile().mkdirs();
            try (InputStream in = uri.getScheme() == null || uri.getScheme().equals("file")
                    ? Files.newInputStream(new File(uri.getPath()).toPath())
                    : openContent(uri)) {
                Files.copy(in, file().toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return task.new TaskSnapshot();
        });
        return task;
    }

    private static InputStream openContent(Uri uri) throws FileNotFoundException {
        return com.google.firebase.FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri);
    }

    public FileDownloadTask getFile(File destinationFile) {
        FileDownloadTask task = new FileDownloadTask();
        task.start(() -> {
            Files.copy(existingFile().toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return task.new TaskSnapshot();
        });
        return task;
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        StorageTask<byte[]> task = new StorageTask<>();
        task.start(() -> {
            if (existingFile().length() > maxDownloadSizeBytes) {
                throw new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded.");
            }
            return Files.readAllBytes(existingFile().toPath());
        });
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        StorageTask<Uri> task = new StorageTask<>();
        // Gives a file URI for the local copy, not the https link with an access token that the
        // real service returns.
        task.start(() -> Uri.fromFile(existingFile()));
        return task;
    }

    public Task<Void> delete() {
        StorageTask<Void> task = new StorageTask<>();
        task.start(() -> {
            if (!existingFile().delete()) throw new FirebaseException("Could not delete " + path);
            return null;
        });
        return task;
    }

    public Task<ListResult> listAll() {
        StorageTask<ListResult> task = new StorageTask<>();
        task.start(() -> {
            List<StorageReference> items = new ArrayList<>();
            File[] files = file().listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) items.add(child(f.getName()));
                }
            }
            items.sort((a, b) -> a.path.compareTo(b.path));
            return new ListResult(items);
        });
        return task;
    }
}
