/*
 * Loads users for a list of uids one at a time and in order, and emits them together as one list,
 * which may be empty. Each user comes from the local database when present, or else from
 * users/<uid>.
 */
package com.devlomi.fireapp.utils.status

import app.firebase.FirebaseRxExtensionsKt
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.utils.DatabaseManager
import com.devlomi.fireapp.utils.FireConstants
import io.reactivex.Flowable
import io.reactivex.Maybe

object UsersLoader {
    // Emits one list, in the order of uids; users found nowhere are skipped.
    fun loadUsers(uids: List<String>): Flowable<List<User>> =
            Flowable.fromIterable(uids).concatMapMaybe { loadUser(it) }.toList().toFlowable()

    private fun loadUser(uid: String): Maybe<User> {
        val local = DatabaseManager.getInstance().getUserById(uid)
        if (local != null) return Maybe.just(local)
        return FirebaseRxExtensionsKt.observeSingleValueEvent(FireConstants.usersRef.child(uid))
                .map { snapshot ->
                    val user = snapshot.getValue(User::class.java)!!
                    // The uid is taken from the path before saving, so the cached record carries
                    // it, and later loads find it locally.
                    user.uid = uid
                    DatabaseManager.getInstance().saveUser(user)
                    user
                }
    }
}
