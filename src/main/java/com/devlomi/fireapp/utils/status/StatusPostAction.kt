/*
 * After a remote post completes, saves the status locally under the current sender and schedules a
 * job keyed by the status's owner and id.
 */
package com.devlomi.fireapp.utils.status

import com.devlomi.fireapp.job.StatusJobScheduler
import com.devlomi.fireapp.model.realms.Status
import com.devlomi.fireapp.utils.DatabaseManager
import io.reactivex.functions.Action

class StatusPostAction(private val status: Status) : Action {
    override fun run() {
        DatabaseManager.getInstance().saveStatus(SelfSenderId.uid, status)
        StatusJobScheduler.schedule(status.userId, status.statusId)
    }
}
