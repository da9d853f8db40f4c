/*
 * Android background service with no binding that turns each start intent into a group or message
 * operation: updating or fetching a group, sending a stored reply, updating a message's delivery
 * or voice state, or resending a stored message. Group and state work goes through the
 * repositories as RxJava streams whose subscriptions share one CompositeDisposable, while replies
 * and resends go through MessageHelper. onStartCommand picks the operation from the intent action
 * and always returns START_STICKY.
 */
package com.devlomi.fireapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.devlomi.fireapp.model.realms.ChatMessage;
import com.devlomi.fireapp.model.realms.GroupEvent;
import com.devlomi.fireapp.utils.MessageHelper;
import com.devlomi.fireapp.utils.DatabaseManager;
import com.devlomi.fireapp.utils.status.GroupRepository;
import com.devlomi.fireapp.utils.status.MessageRepository;

import io.reactivex.disposables.CompositeDisposable;

public class NetworkService extends Service {
    /**
     * Collects every repository subscription this instance starts, so onDestroy can dispose them
     * together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private MessageRepository messageRepository = new MessageRepository();
    private GroupRepository groupRepository = new GroupRepository();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is driven only by start intents.
        return null;
    }


    @Override
    public void onDestroy() {
        MessageHelper.cleanUp();

        super.onDestroy();
        // restart the service so it keeps running
        startService(new Intent(this, NetworkService.class));
        // Disposal runs after the restart request and stops any repository work still pending for
        // this instance.
        disposables.dispose();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; that case, and an intent with no action,
        // does nothing.
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }


        // Read for every action, though the two group actions never use it.
        String chatId = intent.getStringExtra("extra-chat-id");

        if (intent.getAction().equals("intent-action-update-group")) {

            GroupEvent groupEvent = intent.getParcelableExtra("extra-group-event");

            String groupId = intent.getStringExtra("extra-group-id");

            disposables.add(groupRepository.updateGroup(groupId, groupEvent).subscribe());


        } else if (intent.getAction().equals("intent-action-fetch-and-create-group")) {

            String groupId = intent.getStringExtra("extra-group-id");

            disposables.add(groupRepository.fetchAndCreateGroup(groupId).subscribe());


        } else if (intent.getAction().equals("intent-action-handle-reply")) {
            String messageId = intent.getStringExtra("messageId");

            ChatMessage chatMessage = DatabaseManager.getInstance().getMessage(messageId, chatId);

            // If the message is not in the local database, nothing is sent.
            if (chatMessage != null) {

                MessageHelper.sendMessage(chatMessage, new MessageHelper.MessageCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        // The chat is marked read only after a successful send, and never for
                        // group chats.
                        if (isSuccess && !chatMessage.isGroup()) {


                            messageRepository.markChatAsRead(NetworkService.this, chatMessage.getChatId());


                        }
                    }
                });
            }

        } else {

            // Every action reaching this branch reads its message id from the same extra.
            String messageId = intent.getStringExtra("messageId");

            if (intent.getAction().equals("intent-action-update-message-state")) {
                String myUid = intent.getStringExtra("my_uid");
                // A missing "stat" extra gives state 0.
                int state = intent.getIntExtra("stat", 0);
                updateMessageState(messageId, myUid, chatId, state);
            } else if (intent.getAction().equals("intent-action-update-voice-message-state")) {
                String myUid = intent.getStringExtra("my_uid");

                updateVoiceMessageState(messageId, chatId, myUid);
            } else {
                // Any other action resends the stored message with no callback.
                ChatMessage chatMessage = DatabaseManager.getInstance().getMessage(messageId, chatId);
                if (chatMessage != null) {
                    MessageHelper.resendMessage(chatMessage, null);
                }
            }


        }


        return START_STICKY;
    }

    public void updateVoiceMessageState(String messageId, String chatId, String myUid) {


        disposables.add(messageRepository.updateVoiceMessageState(myUid, messageId).subscribe());


    }

    public void updateMessageState(final String messageId, final String myUid, String chatId, final int state) {


        disposables.add(messageRepository.updateMessageState(myUid, messageId, state, false).subscribe());


    }

}
