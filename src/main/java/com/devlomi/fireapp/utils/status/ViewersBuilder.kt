/*
 * Builds StatusViewer entries from the seen snapshot, matching each child key to a loaded user by
 * uid and tagging the result with the status id.
 */
package com.devlomi.fireapp.utils.status

import com.devlomi.fireapp.model.realms.StatusViewer
import com.devlomi.fireapp.model.realms.User
import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

class ViewersBuilder(private val statusId: String) : Function<Pair<List<User>, DataSnapshot>, Pair<String, List<StatusViewer>>> {
    override fun apply(usersAndSnapshot: Pair<List<User>, DataSnapshot>): Pair<String, List<StatusViewer>> {
        val users = usersAndSnapshot.first
        val snapshot = usersAndSnapshot.second

        return Pair(statusId, snapshot.children.mapNotNull { data ->
            val uid = data.key ?: ""
            // A missing seenAt, or one not read back as a Long, becomes 0 rather than failing the
            // chain.
            val seenAt = data.child("seenAt").value as? Long ?: 0L
            val user = users.firstOrNull { it.uid == uid }
            // entries without a loaded user are skipped
            user?.let { StatusViewer(it, seenAt) }
        })
    }
}
