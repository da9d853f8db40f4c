/*
 * Gives the icon and preview text for a chat message. Each sent/received pair of types is grouped
 * into one kind, and that kind indexes both resource arrays.
 */
package com.devlomi.fireapp.utils;

import com.appzdigital.helloindiaApp.R;
import com.devlomi.fireapp.model.realms.ChatMessage;

public class MessageUtils {
    /**
     * ICONS and LABELS are indexed by kind, so their order must match the numbering in kind.
     */
    private static final int[] ICONS = {R.drawable.ic_photo, R.drawable.ic_videocam, R.drawable.ic_audiotrack,
            R.drawable.ic_mic, R.drawable.ic_insert_drive_file, R.drawable.ic_person, R.drawable.ic_location_on};
    private static final int[] LABELS = {R.string.photo, R.string.video, R.string.audio, R.string.voice_message,
            R.string.file, R.string.contact, R.string.location};

    // The kind of a sent or received type: 0 image, 1 video, 2 audio, 3 voice, 4 file, 5 contact, 6 location; -1 text.
    private static int kind(int type) {
        switch (type) {
            case 2: case 3: return 0;
            case 5: case 6: return 1;
            case 9: case 10: return 2;
            case 11: case 12: return 3;
            case 13: case 14: return 4;
            case 16: case 17: return 5;
            case 18: case 19: return 6;
            default: return -1;
        }
    }

    public static int getIconRes(int type) {
        int kind = kind(type);
        // Text and other unlisted types give -1, meaning no icon.
        return kind < 0 ? -1 : ICONS[kind];
    }

    public static String getPreviewText(ChatMessage message, boolean forNotification) {
        // Deleted messages are checked first, whatever their type.
        if (message.isDeleted()) return MyApp.getContext().getString(R.string.message_deleted);
        int kind = kind(message.getType());
        if (kind < 0) return message.getContent();
        if (message.getStatus() != null) return StatusTextUtils.helper.getText(message.getStatus());
        // For example, type 11 gives kind 3, so the voice_message label.
        return MyApp.getContext().getString(LABELS[kind]);
    }
}
