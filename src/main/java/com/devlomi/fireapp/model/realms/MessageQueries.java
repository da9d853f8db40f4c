/*
 * Looks up a chat message by id through the shared DatabaseManager instance.
 */
package com.devlomi.fireapp.model.realms;

import com.devlomi.fireapp.utils.DatabaseManager;

public class MessageQueries {
    public static ChatMessage findMessage(String messageId) {
        return DatabaseManager.getInstance().getMessage(messageId);
    }
}
