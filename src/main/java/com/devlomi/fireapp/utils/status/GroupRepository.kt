/*
 * Refreshes a group from the Realtime Database into the local database. It reads the group node,
 * loads each member through UsersLoader, then saves the group as a User record marked as a group.
 * updateGroup runs that first and stores the optional event only after it completes.
 */
package com.devlomi.fireapp.utils.status

import app.firebase.FirebaseRxExtensionsKt
import com.devlomi.fireapp.model.realms.Group
import com.devlomi.fireapp.model.realms.GroupEvent
import com.devlomi.fireapp.model.realms.User
import com.devlomi.fireapp.utils.DatabaseManager
import com.devlomi.fireapp.utils.FireConstants
import com.google.firebase.database.DataSnapshot
import io.reactivex.Completable

class GroupRepository {
    fun updateGroup(groupId: String, event: GroupEvent?): Completable =
            fetchAndCreateGroup(groupId).doOnComplete {
                // This runs only on success, so a failed fetch saves no event.
                if (event != null) DatabaseManager.getInstance().saveGroupEvent(groupId, event)
            }

    // Reads groups/<groupId> ({"info": {"name"}, "users": {uid: true}}) and stores the group locally,
    // with the members that UsersLoader finds.
    fun fetchAndCreateGroup(groupId: String): Completable =
            FirebaseRxExtensionsKt.observeSingleValueEvent(FireConstants.groupsRef.child(groupId))
                    .flatMapCompletable { snapshot ->
                        UsersLoader.loadUsers(snapshot.child("users").children.mapNotNull { it.key })
                                .doOnNext { saveGroup(groupId, snapshot, it) }
                                .ignoreElements()
                    }

    private fun saveGroup(groupId: String, snapshot: DataSnapshot, members: List<User>) {
        val db = DatabaseManager.getInstance()
        val groupName = snapshot.child("info").child("name").value as? String
        // An existing local record is reused, so fields not set below keep their stored values.
        val user = db.getUserById(groupId) ?: User()
        user.uid = groupId
        // Without a name in the snapshot, the stored name stays, and the group copies it too.
        if (groupName != null) user.userName = groupName
        user.setGroupBool(true)
        val group = Group()
        group.groupId = groupId
        group.name = user.userName
        // The member list is replaced, not merged.
        group.users = members
        user.group = group
        db.saveUser(user)
    }
}
