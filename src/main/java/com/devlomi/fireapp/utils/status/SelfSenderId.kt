/*
 * Builds Storage references for the current user's status uploads. The uid is fetched on every
 * access rather than stored.
 */
package com.devlomi.fireapp.utils.status

import com.devlomi.fireapp.utils.CurrentUser
import com.devlomi.fireapp.utils.FireConstants
import com.google.firebase.storage.StorageReference

object SelfSenderId {
    val uid: String
        get() = CurrentUser.getUid()

    // type is the upload's kind (8888 = a status); status files go under status/<my uid>.
    fun getRef(type: Int, fileName: String): StorageReference =
            FireConstants.storageRef.child("status").child(uid).child(fileName)
}
