// Stand-in for Firebase Storage's StorageTask: the outcome of an upload or a download.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Unlike Firebase's StorageTask, this is not a Task itself and only forwards these two listeners.
 */
public class StorageTask<T> {
    private final Task<T> task;

    StorageTask(Task<T> task) {
        this.task = task;
    }

    public StorageTask<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public StorageTask<T> addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }
}
