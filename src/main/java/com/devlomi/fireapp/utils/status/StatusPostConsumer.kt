/*
 * Consumer form of the same save-then-schedule steps, receiving the status as an emitted value;
 * the repository uses it after an upload succeeds.
 */
package com.devlomi.fireapp.utils.status

import com.devlomi.fireapp.job.StatusJobScheduler
import com.devlomi.fireapp.model.realms.Status
import com.devlomi.fireapp.utils.DatabaseManager
import io.reactivex.functions.Consumer

object StatusPostConsumer : Consumer<Status> {
    override fun accept(status: Status) {
        DatabaseManager.getInstance().saveStatus(SelfSenderId.uid, status)
        StatusJobScheduler.schedule(status.userId, status.statusId)
    }

}
