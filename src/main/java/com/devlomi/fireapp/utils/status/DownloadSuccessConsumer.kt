package com.devlomi.fireapp.utils.status

import com.devlomi.fireapp.utils.DatabaseManager
import io.reactivex.functions.Consumer
import java.io.File

class DownloadSuccessConsumer(private val id: String, private val file: File) : Consumer<String> {
    /**
     * t already equals file.path, since DownloadPathMapper emits exactly that.
     */
    override fun accept(t: String) {
        DatabaseManager.getInstance().setDownloadedPath(id, file.path)
    }
}
