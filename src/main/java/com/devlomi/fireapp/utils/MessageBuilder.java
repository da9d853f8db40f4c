/*
 * Builds outgoing chat messages and stores them locally before any send. A Builder collects the
 * recipient, the type and optional parts. build makes one message with file details, a place or
 * the first contact, and buildAll makes one message per contact. Both go through create, which
 * stamps the id, sender, recipient and time, and then through save, which links and stores any
 * quoted message before the new one.
 */
package com.devlomi.fireapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.devlomi.fireapp.model.realms.ChatMessage;
import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.placespicker.PlaceItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.extensions.AppExtensionsKt;
import lib.common.ui.contacts.ContactItem;

public class MessageBuilder {

    /**
     * Only the recipient and type are required; every other part stays null or false unless set.
     */
    public static class Builder {
        private final User user;
        private final int type;
        private ChatMessage quotedMessage;
        private PlaceItem place;
        private String filePath;
        private String duration;
        private String text;
        private boolean compressed;
        private List<ContactItem> contacts;
        /**
         * Used only to format the file size; when it is unset, the application context is used
         * instead.
         */
        private Context context;

        public Builder(User user, int type) {
            this.user = user;
            this.type = type;
        }

        public Builder setQuotedMessage(ChatMessage quotedMessage) {
            this.quotedMessage = quotedMessage;
            return this;
        }

        public Builder setPlace(PlaceItem place) {
            this.place = place;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setDuration(String duration) {
            this.duration = duration;
            return this;
        }

        // Kept for images; the file is sent as it is.
        public Builder setCompressed(boolean compressed) {
            this.compressed = compressed;
            return this;
        }

        public Builder setContacts(List<ContactItem> contacts) {
            this.contacts = contacts;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        // Returns null when a file path was given but the file can't be read.
        public ChatMessage build() {
            // The id comes from a push key made on the device, so when the file check below
            // returns null, nothing has been written anywhere.
            ChatMessage message = create();
            if (filePath != null) {
                File file = new File(filePath);
                // Directories, missing files and unreadable files all fail here.
                if (!file.isFile() || !file.canRead()) return null;
                message.setLocalPath(file.getPath());
                Context ctx = context != null ? context : MyApp.getContext();
                message.setFileSize(Formatter.formatShortFileSize(ctx, file.length()));
                message.setMediaDuration(duration);
                // Transfer state starts at 1. sendMessage later sets it to 2 after a successful
                // upload or 3 on failure.
                message.setTransferState(1);
            }
            // A place wins over contacts. It replaces any text content with the coordinates string
            // and stores the place name as metadata. When there are contacts instead, only the
            // first one is used here.
            if (place != null) {
                message.setContent(AppExtensionsKt.toLatLngString(place.getLatLng()));
                message.setMetadata(place.getName());
            } else if (contacts != null && !contacts.isEmpty()) {
                setContact(message, contacts.get(0));
            }
            return save(message);
        }

        // One message per contact.
        public List<ChatMessage> buildAll() {
            List<ChatMessage> messages = new ArrayList<>();
            // With no contacts the result is an empty list. The file path and place are ignored
            // here, and each message gets its own id and timestamp.
            if (contacts == null) return messages;
            for (ContactItem contact : contacts) {
                ChatMessage message = create();
                setContact(message, contact);
                messages.add(save(message));
            }
            return messages;
        }

        private ChatMessage create() {
            long now = System.currentTimeMillis();
            ChatMessage message = new ChatMessage();
            // push().getKey() makes a unique, time-ordered key on the device without writing to
            // userMessages.
            message.setMessageId(FireConstants.userMessages.push().getKey());
            message.setFromId(CurrentUser.getUid());
            User me = CurrentUser.getCurrentUser();
            if (me != null) message.setFromPhone(me.getPhone());
            message.setRecipientId(user.getUid());
            // The chat id is the recipient's uid, which for a group is the group's uid.
            message.setChatId(user.getUid());
            message.setGroup(user.isGroupBool());
            message.setType(type);
            message.setTimestamp(now);
            message.setTime(TimeFormatter.format(now));
            // The state starts at 0, which MessageStatusIcons shows as pending; sendMessage sets
            // it to 1 once the write succeeds.
            message.setMessageState(0);
            // This may be null, and a place or contact overwrites it afterwards.
            message.setContent(text);
            return message;
        }

        private void setContact(ChatMessage message, ContactItem contact) {
            message.setContent(contact.getName());
            // A contact with the numbers "111" and "222" gets the metadata "111,222".
            message.setMetadata(TextUtils.join(",", contact.getNumbers()));
        }

        private ChatMessage save(ChatMessage message) {
            DatabaseManager db = DatabaseManager.getInstance();
            if (quotedMessage != null) {
                message.setQuotedMessageId(quotedMessage.getMessageId());
                // A quoted status has no stored message yet: store it so the quote can be shown.
                if (quotedMessage.getStatus() != null) db.saveMessage(quotedMessage);
            }
            db.saveMessage(message);
            return message;
        }
    }
}
