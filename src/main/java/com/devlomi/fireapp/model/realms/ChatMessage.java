/*
 * Holds one chat message in memory: ids, sender, chat, type code, content, media details, transfer
 * and delivery states, and an optional quoted status. toMap builds the form sent remotely: it
 * renames recipientId to toId and leaves out null fields through Status.map. chatId, time, thumb,
 * localPath, both states, the deleted and group flags and the quoted status are not included. Two
 * messages are equal exactly when their message ids are equal, so sets and maps treat copies with
 * different states as one message.
 */
package com.devlomi.fireapp.model.realms;

import java.util.Map;
import java.util.Objects;

// Transfer states: 1 loading, 2 done, 3 failed, 4 cancelled/none. Message states: 0 pending, 1 sent, 2 received, 3 read.
public class ChatMessage {
    private String messageId, chatId, fromId, fromPhone, recipientId, content, time, fileSize, quotedMessageId,
            thumb, localPath, mediaDuration, metadata;
    /**
     * type is a numeric message kind; FileTypeChecker.isUploadType tests it, and
     * Status.statusToMessage sets it.
     */
    private int type, transferState, messageState;
    /**
     * timestamp is the numeric time, while time is a display string, which Status.statusToMessage
     * fills through TimeFormatter.
     */
    private long timestamp;
    private boolean deleted, group;
    private Status status; // the quoted status, if any

    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getChatId() { return chatId; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public String getFromId() { return fromId; }
    public void setFromId(String fromId) { this.fromId = fromId; }
    public String getFromPhone() { return fromPhone; }
    public void setFromPhone(String fromPhone) { this.fromPhone = fromPhone; }
    public String getRecipientId() { return recipientId; }
    public void setRecipientId(String recipientId) { this.recipientId = recipientId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getFileSize() { return fileSize; }
    public void setFileSize(String fileSize) { this.fileSize = fileSize; }
    public String getQuotedMessageId() { return quotedMessageId; }
    public void setQuotedMessageId(String quotedMessageId) { this.quotedMessageId = quotedMessageId; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getMediaDuration() { return mediaDuration; }
    public void setMediaDuration(String mediaDuration) { this.mediaDuration = mediaDuration; }
    public String getMetadata() { return metadata; }
    public void setMetadata(String metadata) { this.metadata = metadata; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public int getTransferState() { return transferState; }
    public void setTransferState(int transferState) { this.transferState = transferState; }
    public int getMessageState() { return messageState; }
    public void setMessageState(int messageState) { this.messageState = messageState; }
    public boolean isDeleted() { return deleted; }
    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public boolean isGroup() { return group; }
    public void setGroup(boolean group) { this.group = group; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }

    // The remote form.
    public Map<String, Object> toMap() {
        // type and timestamp are boxed primitives, so they are always written, even as 0; string
        // fields that are null are dropped.
        return Status.map("messageId", messageId, "fromId", fromId, "fromPhone", fromPhone, "toId", recipientId,
                "type", type, "content", content, "timestamp", timestamp, "quotedMessageId", quotedMessageId,
                "metadata", metadata, "mediaDuration", mediaDuration, "fileSize", fileSize);
    }

    @Override
    public boolean equals(Object o) {
        // Two messages whose messageId is null compare equal, so unsaved messages all count as
        // one.
        return o instanceof ChatMessage && Objects.equals(messageId, ((ChatMessage) o).messageId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: only the id is hashed, and a null id hashes to 0.
        return Objects.hashCode(messageId);
    }
}
