/*
 * RxJava 2 wrappers around Firebase Realtime Database, Storage and Messaging calls, so callers can
 * compose them as Completable, Single, Maybe and Flowable streams. Most methods delegate to the
 * RxFirebase library; the two topic methods and observeRefExists build their emitters by hand from
 * task and listener callbacks, and start that work only on subscription. toMap flattens one level
 * of a snapshot's children into a map.
 */
package app.firebase;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import durdinapps.rxfirebase2.RxFirebaseChildEvent;
import durdinapps.rxfirebase2.RxFirebaseDatabase;
import durdinapps.rxfirebase2.RxFirebaseStorage;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

public final class FirebaseRxExtensionsKt {

    /**
     * Copies direct children only, keeping the snapshot's iteration order in the LinkedHashMap;
     * nested children arrive as whatever getValue builds, such as maps or lists. Children with a
     * null key or value are dropped, and a snapshot without children yields an empty map.
     */
    public static final Map<String, Object> toMap(DataSnapshot dataSnapshot) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            String key = snapshot.getKey();
            if (key != null) {
                Object value = snapshot.getValue();
                if (value != null) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    public static final Completable setValueRx(DatabaseReference reference, Object value) {
        return RxFirebaseDatabase.setValue(reference, value);
    }

    public static final Completable updateChildrenRx(DatabaseReference reference, Map<String, ?> map) {
        // The raw cast is needed because the library expects Map<String, Object>, which a
        // Map<String, ?> cannot be passed as directly.
        return RxFirebaseDatabase.updateChildren(reference, (Map) map);
    }

    public static final Completable subscribeToTopicRx(FirebaseMessaging messaging, String topicId) {
        // Completes when the topic subscription task succeeds, otherwise forwards the task's
        // exception to the subscriber as the error.
        return Completable.create(emitter ->
                FirebaseMessaging.getInstance().subscribeToTopic(topicId).addOnCompleteListener((Task<Void> task) -> {
                    if (task.isSuccessful()) {
                        emitter.onComplete();
                    } else {
                        Exception exception = task.getException();
                        if (exception == null) {
                            // A failed task is expected to carry an exception; if it has none, a
                            // NullPointerException is thrown here instead of anything reaching the
                            // emitter.
                            throw new NullPointerException();
                        }
                        emitter.onError(exception);
                    }
                }));
    }

    public static final Flowable<RxFirebaseChildEvent<DataSnapshot>> observeChildEvent(Query query) {
        return RxFirebaseDatabase.observeChildEvent(query);
    }

    public static final Maybe<Uri> getDownloadUrlRx(StorageReference reference) {
        return RxFirebaseStorage.getDownloadUrl(reference);
    }

    public static final Single<UploadTask.TaskSnapshot> putFileRx(StorageReference reference, Uri uri) {
        return RxFirebaseStorage.putFile(reference, uri);
    }

    public static final Single<FileDownloadTask.TaskSnapshot> getFileRx(StorageReference reference, File file) {
        return RxFirebaseStorage.getFile(reference, file);
    }

    public static final Completable unsubscribeFromTopicRx(FirebaseMessaging messaging, String topicId) {
        // Mirror of subscribeToTopicRx for leaving a topic, with the same success and failure
        // handling.
        return Completable.create(emitter ->
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topicId).addOnCompleteListener((Task<Void> task) -> {
                    if (task.isSuccessful()) {
                        emitter.onComplete();
                    } else {
                        Exception exception = task.getException();
                        if (exception == null) {
                            throw new NullPointerException();
                        }
                        emitter.onError(exception);
                    }
                }));
    }

    public static final Maybe<DataSnapshot> observeSingleValueEvent(Query query) {
        // Reads the current value once.
        return RxFirebaseDatabase.observeSingleValueEvent(query);
    }

    /**
     * Emits once whether the query currently has data, then terminates; a database cancellation
     * becomes the Single's error.
     */
    public static final Single<Boolean> observeRefExists(Query query) {
        // The listener is removed after the first result, or when the subscriber disposes.
        return Single.create(emitter -> {
                ValueEventListener listener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // exists() is false for a missing node, so absence arrives as a false
                        // value rather than as an error.
                        emitter.onSuccess(dataSnapshot.exists());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        emitter.onError(databaseError.toException());
                    }
                };
                // Set before the listener is added, so no dispose can happen while the listener is
                // attached without a way to remove it.
                emitter.setCancellable(() -> query.removeEventListener(listener));
                query.addValueEventListener(listener);
        });
    }
}
