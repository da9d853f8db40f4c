/*
 * Turns a status's seen-list snapshot into the loaded viewer users paired with that same snapshot,
 * so later steps can read each viewer's seen time.
 */
package com.devlomi.fireapp.utils.status

import com.devlomi.fireapp.model.realms.User
import com.google.firebase.database.DataSnapshot
import io.reactivex.Flowable
import io.reactivex.functions.Function

object SeenByLoader : Function<DataSnapshot, Flowable<Pair<List<User>, DataSnapshot>>> {
    override fun apply(snapshot: DataSnapshot): Flowable<Pair<List<User>, DataSnapshot>> {
        // A missing node completes with no items.
        if (!snapshot.exists())
            return Flowable.empty()

        // the keys of the seen entries are the viewers' uids
        val uids = snapshot.children.map {
            it.key
        }.filterNotNull()
        return UsersLoader.loadUsers(uids).map(ViewersPairMapper(snapshot))

    }

}
