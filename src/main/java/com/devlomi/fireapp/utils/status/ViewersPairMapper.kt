/*
 * Pairs the loaded users with the snapshot captured at construction, so the snapshot survives the
 * user-loading step for ViewersBuilder.
 */
package com.devlomi.fireapp.utils.status

import com.devlomi.fireapp.model.realms.User
import com.google.firebase.database.DataSnapshot
import io.reactivex.functions.Function

class ViewersPairMapper(private val snapshot: DataSnapshot) : Function<List<User>, Pair<List<User>, DataSnapshot>> {
    override fun apply(users: List<User>): Pair<List<User>, DataSnapshot> {
        return Pair(users, snapshot)
    }

}
