/*
 * Hands a message to NetworkService by starting it with a send action, the message id and the chat
 * id.
 */
package com.devlomi.fireapp.utils;

import android.content.Context;
import android.content.Intent;

import com.devlomi.fireapp.services.NetworkService;

public class MessageSender {

    // NetworkService sends the stored message found by id and chat id.
    public static void send(Context context, String messageId, String recipientId) {
        Intent intent = new Intent(context, NetworkService.class);
        intent.setAction("intent-action-send-message");
        intent.putExtra("messageId", messageId);
        // The recipient id travels as the chat id, and these strings must match the ones the
        // service reads.
        intent.putExtra("extra-chat-id", recipientId);
        context.startService(intent);
    }
}
