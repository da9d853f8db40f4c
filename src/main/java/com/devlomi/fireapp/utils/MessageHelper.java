/*
 * Sends a locally stored chat message to the Realtime Database. A file-type message with a local
 * path is first uploaded to Storage, and the download URL becomes the content that is written.
 * Other messages are written directly. On the outcome, the message's states are updated locally
 * and the optional callback gets true or false. All subscriptions sit in one static
 * CompositeDisposable that cleanUp clears.
 */
package com.devlomi.fireapp.utils;

import android.net.Uri;

import com.devlomi.fireapp.model.realms.ChatMessage;
import com.google.firebase.storage.StorageReference;

import java.io.File;

import app.files.FileTypeChecker;
import app.firebase.FirebaseRxExtensionsKt;
import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;

public class MessageHelper {
    /**
     * clear() disposes every running send, so their callbacks never fire, but later sends can
     * still be added.
     */
    private static final CompositeDisposable disposables = new CompositeDisposable();

    public interface MessageCallback {
        void onResult(boolean isSuccess);
    }

    // Uploads the file first (if any), then writes the message under userMessages/<recipientId>.
    public static void sendMessage(ChatMessage message, MessageCallback callback) {
        // An upload type with no local path is written as it is, with no upload.
        boolean isFile = FileTypeChecker.isUploadType(message.getType()) && message.getLocalPath() != null;
        Completable work;
        if (isFile) {
            File file = new File(message.getLocalPath());
            // Each message id gets its own folder, so two messages with the same file name don't
            // collide.
            StorageReference ref = FireConstants.storageRef.child("messages")
                    .child(message.getMessageId()).child(file.getName());
            work = FirebaseRxExtensionsKt.putFileRx(ref, Uri.fromFile(file))
                    .flatMap(snapshot -> FirebaseRxExtensionsKt.getDownloadUrlRx(ref).toSingle())
                    .flatMapCompletable(uri -> {
                        message.setContent(uri.toString());
                        return write(message);
                    });
        } else {
            work = write(message);
        }
        disposables.add(work.subscribe(() -> {
            if (isFile) message.setTransferState(2);
            message.setMessageState(1);
            DatabaseManager.getInstance().updateMessage(message);
            if (callback != null) callback.onResult(true);
        }, error -> {
            // A failed plain write changes nothing locally, so the message keeps its earlier
            // state.
            if (isFile) {
                message.setTransferState(3);
                DatabaseManager.getInstance().updateMessage(message);
            }
            if (callback != null) callback.onResult(false);
        }));
    }

    public static void resendMessage(ChatMessage message, MessageCallback callback) {
        // A file message with a local path is uploaded again, even if an earlier attempt already
        // uploaded it.
        sendMessage(message, callback);
    }

    public static void cleanUp() {
        disposables.clear();
    }

    private static Completable write(ChatMessage message) {
        return FirebaseRxExtensionsKt.setValueRx(FireConstants.userMessages
                .child(message.getRecipientId()).child(message.getMessageId()), message.toMap());
    }
}
