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
                if (event != null) DatabaseManager.getInstance().saveGroupEvent(groupId, event)
            }

    // Reads groups/<groupId> ({"info": {"name"}, "users": {uid: true}}) and stores the group locally.
    fun fetchAndCreateGroup(groupId: String): Completable =
            FirebaseRxExtensionsKt.observeSingleValueEvent(FireConstants.groupsRef.child(groupId))
                    .doOnSuccess { saveGroup(groupId, it) }
                    .ignoreElement()

    private fun saveGroup(groupId: String, snapshot: DataSnapshot) {
        val db = DatabaseManager.getInstance()
        val groupName = snapshot.child("info").child("name").value as? String
        val members = snapshot.child("users").children.mapNotNull { it.key }
                .map { memberId -> db.getUserById(memberId) ?: User().apply { uid = memberId } }
        val user = db.getUserById(groupId) ?: User()
        user.uid = groupId
        if (groupName != null) user.userName = groupName
        user.setGroupBool(true)
        val group = Group()
        group.groupId = groupId
        group.name = user.userName
        group.users = members
        user.group = group
        db.saveUser(user)
    }
}
