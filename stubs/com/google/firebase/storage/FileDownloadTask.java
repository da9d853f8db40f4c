// Stand-in for Firebase Storage's FileDownloadTask: the outcome of a download to a file.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    FileDownloadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    /**
     * This snapshot is empty here, while Firebase's snapshot reports the bytes transferred.
     */
    public static class TaskSnapshot {
    }
}
