package com.devlomi.fireapp.utils.status

import java.util.concurrent.Callable

/**
 * Gives toSingle a value once the video write completes; that value is discarded.
 */
object StatusUpdateCallable : Callable<Unit> {
    override fun call() {
        // only completes the chain; the status is emitted by the following map
    }

}
