/*
 * Finishes a status upload: takes the storage snapshot, writes the content reference into the
 * status, saves the status map to the database, then emits the updated status.
 */
package com.devlomi.fireapp.utils.status

import com.devlomi.fireapp.model.realms.Status
import com.devlomi.fireapp.utils.FireConstants
import com.google.firebase.storage.UploadTask
import io.reactivex.Single
import io.reactivex.functions.Function
import app.firebase.FirebaseRxExtensionsKt

class UploadStatusMapper(private val isVideo: Boolean, private val status: Status, private val type: Int) : Function<UploadTask.TaskSnapshot, Single<Status>> {
    override fun apply(taskSnapshot: UploadTask.TaskSnapshot): Single<Status> {
        val returnedStorageRef = taskSnapshot.storage
        return if (isVideo) {
            // Videos store the storage path itself, not a download URL.
            status.content = returnedStorageRef.path
            val ref = FireConstants.getMyStatusRef(type).child(status.statusId)
            // toSingle turns the completed write into a value, then map replaces it with the
            // mutated status.
            FirebaseRxExtensionsKt.setValueRx(ref, status.toMap()).toSingle(StatusUpdateCallable).map {
                status
            }
        } else {
            // Images first fetch a download URL and store its string form as content.
            FirebaseRxExtensionsKt.getDownloadUrlRx(returnedStorageRef).flatMapSingle { uri ->
                status.content = uri.toString()
                val ref = FireConstants.getMyStatusRef(type).child(status.statusId)
                FirebaseRxExtensionsKt.setValueRx(ref, status.toMap()).toSingle(StatusUpdateUrlCallable).map {
                    status
                }

            }
        }

    }

}
