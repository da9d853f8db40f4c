// Stand-in for rxfirebase2's RxFirebaseDatabase: Rx over the Realtime Database stand-in.
package durdinapps.rxfirebase2;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

import durdinapps.rxfirebase2.RxFirebaseChildEvent.EventType;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Maybe;

public class RxFirebaseDatabase {
    public static Completable setValue(DatabaseReference ref, Object value) {
        return Completable.create(emitter -> ref.setValue(value)
                .addOnSuccessListener(v -> emitter.onComplete()).addOnFailureListener(emitter::onError));
    }

    public static Completable updateChildren(DatabaseReference ref, Map<String, Object> children) {
        return Completable.create(emitter -> ref.updateChildren(children)
                .addOnSuccessListener(v -> emitter.onComplete()).addOnFailureListener(emitter::onError));
    }

    // Emits the snapshot when something is stored there, else completes empty.
    public static Maybe<DataSnapshot> observeSingleValueEvent(Query query) {
        return Maybe.create(emitter -> query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) emitter.onSuccess(snapshot);
                else emitter.onComplete();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                emitter.onError(error.toException());
            }
        }));
    }

    // The listener is removed when the subscriber cancels.
    public static Flowable<RxFirebaseChildEvent<DataSnapshot>> observeChildEvent(Query query) {
        return Flowable.create(emitter -> {
            ChildEventListener listener = query.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                    emit(emitter, snapshot, previousChildName, EventType.ADDED);
                }

                @Override
                public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                    emit(emitter, snapshot, previousChildName, EventType.CHANGED);
                }

                @Override
                public void onChildRemoved(DataSnapshot snapshot) {
                    emit(emitter, snapshot, null, EventType.REMOVED);
                }

                @Override
                public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
                    emit(emitter, snapshot, previousChildName, EventType.MOVED);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    emitter.onError(error.toException());
                }
            });
            emitter.setCancellable(() -> query.removeEventListener(listener));
        }, BackpressureStrategy.BUFFER);
    }

    private static void emit(FlowableEmitter<RxFirebaseChildEvent<DataSnapshot>> emitter, DataSnapshot snapshot,
                             String previousChildName, EventType type) {
        emitter.onNext(new RxFirebaseChildEvent<>(snapshot.getKey(), snapshot, previousChildName, type));
    }
}
