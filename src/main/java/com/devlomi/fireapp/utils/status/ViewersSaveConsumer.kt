/*
 * Saves the built viewer list locally as a side effect; it keys by the constructor's status id,
 * which getStatusViewers also passes to ViewersBuilder.
 */
package com.devlomi.fireapp.utils.status

import com.devlomi.fireapp.model.realms.StatusViewer
import com.devlomi.fireapp.utils.DatabaseManager
import io.reactivex.functions.Consumer

class ViewersSaveConsumer(private val statusId: String) : Consumer<Pair<String, List<StatusViewer>>> {
    override fun accept(idAndViewers: Pair<String, List<StatusViewer>>) {
        DatabaseManager.getInstance().saveStatusViewers(statusId, idAndViewers.second)
    }
}
