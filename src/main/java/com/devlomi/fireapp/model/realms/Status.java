/*
 * Holds one posted status and its viewers, and converts it two ways: into a flat map for the
 * remote store, and into a ChatMessage that a reply can quote. The map helper, which
 * ChatMessage.toMap also uses, takes alternating keys and values and drops entries whose value is
 * null.
 */
package com.devlomi.fireapp.model.realms;

import com.devlomi.fireapp.utils.TimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Status {
    private String statusId, userId, content, localPath, thumbImg;
    private int type; // 1 image, 2 video, 3 text
    private long timestamp, duration;
    private TextStatus textStatus;
    /**
     * seenBy starts empty rather than null, and DatabaseManager.saveStatusViewers changes its
     * contents in place.
     */
    private List<StatusViewer> seenBy = new ArrayList<>();
    private boolean seen, seenCountSent;

    public String getStatusId() { return statusId; }
    public void setStatusId(String statusId) { this.statusId = statusId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getThumbImg() { return thumbImg; }
    public void setThumbImg(String thumbImg) { this.thumbImg = thumbImg; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public TextStatus getTextStatus() { return textStatus; }
    public void setTextStatus(TextStatus textStatus) { this.textStatus = textStatus; }
    public List<StatusViewer> getSeenBy() { return seenBy; }
    public void setSeenBy(List<StatusViewer> seenBy) { this.seenBy = seenBy; }
    public boolean isSeen() { return seen; }
    public void setSeen(boolean seen) { this.seen = seen; }
    public boolean isSeenCountSent() { return seenCountSent; }
    public void setSeenCountSent(boolean seenCountSent) { this.seenCountSent = seenCountSent; }

    // The remote form; a text status keeps its text fields flat on the same node.
    public Map<String, Object> toMap() {
        // With no textStatus, the three text keys are left out entirely because map drops nulls;
        // type, timestamp and duration are boxed, so they are always present.
        return map("statusId", statusId, "userId", userId, "type", type, "content", content, "thumbImg", thumbImg,
                "timestamp", timestamp, "duration", duration, "text", textStatus == null ? null : textStatus.getText(),
                "backgroundColor", textStatus == null ? null : textStatus.getBackgroundColor(),
                "fontName", textStatus == null ? null : textStatus.getFontName());
    }

    // A map of the given key/value pairs, nulls left out.
    static Map<String, Object> map(Object... pairs) {
        // Expects an even number of arguments, with String keys at even indexes; a non-String key
        // throws ClassCastException.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            // A pair with a null value is skipped, so it never overwrites an earlier entry with
            // the same key.
            if (pairs[i + 1] != null) map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    // The message a reply quotes.
    public static ChatMessage statusToMessage(Status status, String uid) {
        ChatMessage m = new ChatMessage();
        m.setMessageId(status.getStatusId());
        m.setFromId(status.getUserId());
        // The given uid becomes the chat id, and the status id becomes the message id.
        m.setChatId(uid);
        // Status type 1 becomes message type 2, type 2 becomes 5, and every other type, 3
        // included, becomes 1.
        m.setType(status.getType() == 1 ? 2 : status.getType() == 2 ? 5 : 1);
        // Only a status with textStatus gets content; others leave content null and carry only the
        // thumbnail.
        if (status.getTextStatus() != null) m.setContent(status.getTextStatus().getText());
        m.setThumb(status.getThumbImg());
        m.setTimestamp(status.getTimestamp());
        m.setTime(TimeFormatter.format(status.getTimestamp()));
        m.setStatus(status);
        return m;
    }
}
