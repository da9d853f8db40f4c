package com.devlomi.fireapp.utils.status

import com.devlomi.fireapp.utils.DatabaseManager
import io.reactivex.functions.Consumer
import java.io.File

class DownloadSuccessConsumer(private val id: String, private val file: File) : Consumer<String> {
    /**
     * path already equals file.path, since DownloadPathMapper emits exactly that.
     */
    override fun accept(path: String) {
        DatabaseManager.getInstance().setDownloadedPath(id, file.path)
    }
}
