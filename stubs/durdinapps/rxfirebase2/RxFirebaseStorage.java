// Stand-in for rxfirebase2's RxFirebaseStorage: Rx over the Storage stand-in.
package durdinapps.rxfirebase2;

import android.net.Uri;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;

import io.reactivex.Maybe;
import io.reactivex.Single;

public class RxFirebaseStorage {
    public static Maybe<Uri> getDownloadUrl(StorageReference ref) {
        return Maybe.create(emitter -> ref.getDownloadUrl().addOnSuccessListener(uri -> {
            if (uri != null) emitter.onSuccess(uri);
            else emitter.onComplete();
        }).addOnFailureListener(emitter::onError));
    }

    public static Single<UploadTask.TaskSnapshot> putFile(StorageReference ref, Uri uri) {
        return Single.create(emitter -> ref.putFile(uri).addOnSuccessListener(emitter::onSuccess).addOnFailureListener(emitter::onError));
    }

    public static Single<FileDownloadTask.TaskSnapshot> getFile(StorageReference ref, File file) {
        return Single.create(emitter -> ref.getFile(file).addOnSuccessListener(emitter::onSuccess).addOnFailureListener(emitter::onError));
    }
}
