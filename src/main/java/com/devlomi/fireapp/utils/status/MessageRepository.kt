/*
 * Writes message, voice-message and typing states to the Realtime Database as Completables, and
 * marks a chat as read in the local database. Typing entries are keyed by chat and then by the
 * current uid, so each participant writes its own entry.
 */
package com.devlomi.fireapp.utils.status

import android.content.Context
import app.firebase.FirebaseRxExtensionsKt
import com.devlomi.fireapp.utils.CurrentUser
import com.devlomi.fireapp.utils.DatabaseManager
import com.devlomi.fireapp.utils.FireConstants
import io.reactivex.Completable

class MessageRepository {
    fun markChatAsRead(context: Context, chatId: String) {
        // This is local only; nothing is sent to the server.
        DatabaseManager.getInstance().setChatRead(chatId)
    }

    // messageStat/<myUid>/<messageId> = state
    fun updateMessageState(myUid: String, messageId: String, state: Int, isGroup: Boolean): Completable =
            FirebaseRxExtensionsKt.setValueRx(FireConstants.messageStat.child(myUid).child(messageId), state)

    // voiceMessageStat/<myUid>/<messageId> = true
    fun updateVoiceMessageState(myUid: String, messageId: String): Completable =
            FirebaseRxExtensionsKt.setValueRx(FireConstants.voiceMessageStat.child(myUid).child(messageId), true)

    // typingStat/<chatId>/<my uid> = state
    fun setTypingState(chatId: String, state: Int, isGroup: Boolean, isBroadcast: Boolean): Completable =
            FirebaseRxExtensionsKt.setValueRx(FireConstants.typingStat.child(chatId).child(CurrentUser.getUid()), state)

    companion object {
        @JvmStatic
        fun getCurrentUid(): String? = CurrentUser.getUid()
    }
}
