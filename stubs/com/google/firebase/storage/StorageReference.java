// Stand-in for Firebase Storage's StorageReference: a file path in the stand-in's folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String path) {
        return new StorageReference((this.path + "/" + path).replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    public String getPath() {
        return "/" + path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private File file() {
        return new File(FirebaseStorage.DIR, path);
    }

    // Copies a file:// Uri's file in; the copy is done before this returns.
    public UploadTask putFile(Uri uri) {
        try {
            // Only file Uris are taken here, while Firebase also uploads content Uris.
            if (!"file".equals(uri.getScheme())) throw new IOException("Not a file Uri: " + uri);
            file().getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), file().toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(this)));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(e));
        }
    }

    /**
     * The copy finishes before this returns, unlike Firebase's download, which runs in the
     * background.
     */
    public FileDownloadTask getFile(File destination) {
        try {
            Files.copy(file().toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.forException(e));
        }
    }

    public Task<Uri> getDownloadUrl() {
        return file().isFile() ? Tasks.forResult(Uri.fromFile(file()))
                : Tasks.forException(new FileNotFoundException("No object at " + getPath()));
    }
}
