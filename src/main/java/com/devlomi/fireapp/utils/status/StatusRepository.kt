/*
 * Coordinates status operations against Firebase and the local database: each method builds a
 * remote reference, performs an Rx write, read, upload or download, and attaches a callback that
 * mirrors the result locally. Local side effects run only after the remote step succeeds, because
 * they are attached with doOnComplete or doOnSuccess. downloadStatus keeps an in-memory list of
 * ids and rejects a second download of the same id while one is running.
 */
package com.devlomi.fireapp.utils.status

import android.net.Uri
import com.devlomi.fireapp.model.realms.Status
import com.devlomi.fireapp.model.realms.StatusViewer
import com.devlomi.fireapp.model.realms.TextStatus
import com.devlomi.fireapp.utils.FileUtils
import com.devlomi.fireapp.utils.FireConstants
import com.devlomi.fireapp.utils.StatusCreator
import com.google.firebase.database.ServerValue
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import app.firebase.FirebaseRxExtensionsKt
import java.io.File

class StatusRepository {
    /**
     * Ids with a download in flight; doFinally removes each entry on success, error or dispose.
     */
    private val downloadingIds = mutableListOf<String>()
    fun postTextStatus(textStatus: TextStatus): Completable {
        val status = StatusCreator.createTextStatus(textStatus)
        val ref = FireConstants.getMyStatusRef(3).child(status.statusId)
        return FirebaseRxExtensionsKt.setValueRx(ref, status.toMap()).doOnComplete(StatusPostAction(status))
    }

    fun deleteStatus(statusId: String, type: Int): Completable {
        val ref = FireConstants.getMyStatusRef(type).child(statusId)
        // Writing null removes the node remotely.
        return FirebaseRxExtensionsKt.setValueRx(ref, null).doOnComplete(StatusDeleteAction(statusId))
    }

    fun markStatusSeen(uid: String, statusId: String): Completable {
        // ServerValue.TIMESTAMP lets the server fill in the seen time, which ViewersBuilder later
        // reads as seenAt.
        val map = mapOf("uid" to SelfSenderId.uid, "seenAt" to ServerValue.TIMESTAMP)
        // Written under the owner's uid and status id, keyed by the viewer's own uid, so repeat
        // views overwrite one entry.
        val ref = FireConstants.statusSeen.child(uid).child(statusId).child(SelfSenderId.uid)
        return FirebaseRxExtensionsKt.setValueRx(ref, map).doOnComplete(StatusSentAction(statusId))
    }

    fun deleteStatuses(statuses: List<Status>): Completable {
        // flatMapCompletable runs the deletes concurrently; the result completes when all finish
        // and errors if any fails.
        return Flowable.fromIterable(statuses).flatMapCompletable {
            deleteStatus(it.statusId, it.type)
        }
    }

    fun getStatusViewers(statusId: String): Flowable<Pair<String, List<StatusViewer>>> {
        return FireConstants.statusSeen.child(SelfSenderId.uid)
                .child(statusId)
                .let { FirebaseRxExtensionsKt.observeSingleValueEvent(it) }.flatMapPublisher(SeenByLoader)
                .map(ViewersBuilder(statusId))
                .doOnNext(ViewersSaveConsumer(statusId))


    }

    fun uploadStatus(filePath: String, type: Int, isVideo: Boolean): Single<Status> {
        val fileName = FileUtils.getFileName(filePath)
        val status = if (isVideo) {
            StatusCreator.createVideoStatus(filePath)
        } else {
            StatusCreator.createImageStatus(filePath)
        }
        val ref = SelfSenderId.getRef(8888, fileName)
        val uploadUri = Uri.fromFile(File(filePath))
        return FirebaseRxExtensionsKt.putFileRx(ref, uploadUri).flatMap(UploadStatusMapper(isVideo, status, type)).doOnSuccess(StatusPostConsumer)
    }

    fun downloadStatus(id: String, url: String, file: File): Single<String> {
        return if (downloadingIds.contains(id)) {
            Single.error(Throwable("already downloading"))
        } else {
            downloadingIds.add(id)
            val storageRef = FireConstants.storageRef.child(url)
            FirebaseRxExtensionsKt.getFileRx(storageRef, file).map(DownloadPathMapper(file)).doOnSuccess(DownloadSuccessConsumer(id, file)).doFinally {
                downloadingIds.remove(id)
            }

        }
    }
}
