package com.devlomi.fireapp.utils.status

import java.util.concurrent.Callable

/**
 * Gives toSingle a value once the image write completes; that value is discarded.
 */
object StatusUpdateUrlCallable : Callable<Unit> {
    override fun call() {
        // only completes the chain; the status is emitted by the following map
    }

}
