/*
 * Marks the status sent in the local database once the seen write completes.
 */
package com.devlomi.fireapp.utils.status

import com.devlomi.fireapp.utils.DatabaseManager
import io.reactivex.functions.Action

class StatusSentAction(private val statusId: String) : Action {
    override fun run() {
        DatabaseManager.getInstance().markStatusSent(statusId)
    }
}
