/*
 * Deletes the current sender's status from the local database, run after the remote delete
 * completes.
 */
package com.devlomi.fireapp.utils.status

import com.devlomi.fireapp.utils.DatabaseManager
import io.reactivex.functions.Action

class StatusDeleteAction(private val statusId: String) : Action {
    override fun run() {
        DatabaseManager.getInstance().deleteStatus(SelfSenderId.uid, statusId)
    }

}
