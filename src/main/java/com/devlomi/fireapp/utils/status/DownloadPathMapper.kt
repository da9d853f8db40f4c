/*
 * Maps a finished Firebase Storage download snapshot to the local path of the target file,
 * ignoring the snapshot.
 */
package com.devlomi.fireapp.utils.status

import com.google.firebase.storage.FileDownloadTask
import io.reactivex.functions.Function
import java.io.File

class DownloadPathMapper(private val file: File) : Function<FileDownloadTask.TaskSnapshot, String> {
    override fun apply(taskSnapshot: FileDownloadTask.TaskSnapshot): String {
        return file.path
    }
}
