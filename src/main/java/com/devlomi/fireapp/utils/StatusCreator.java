/*
 * Creates new Status objects for the current user: text (type 3), image (1) or video (2). Each
 * gets a fresh id and timestamp, and media statuses also get a local path and a base64 thumbnail.
 */
package com.devlomi.fireapp.utils;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.devlomi.fireapp.model.realms.Status;
import com.devlomi.fireapp.model.realms.TextStatus;

public class StatusCreator {
    private static Status create(int type) {
        Status status = new Status();
        // The push key is made on the device; nothing is written to statusRef here.
        status.setStatusId(FireConstants.statusRef.push().getKey());
        status.setUserId(CurrentUser.getUid());
        status.setTimestamp(System.currentTimeMillis());
        status.setType(type);
        return status;
    }

    public static Status createTextStatus(TextStatus textStatus) {
        Status status = create(3);
        // The text status takes its Status's id, so the two stay linked.
        textStatus.setStatusId(status.getStatusId());
        status.setTextStatus(textStatus);
        return status;
    }

    public static Status createImageStatus(String path) {
        Status status = create(1);
        status.setLocalPath(path);
        // An unreadable image decodes to null, so the thumbnail stays null.
        status.setThumbImg(ImageUtils.encodeThumb(BitmapFactory.decodeFile(path)));
        return status;
    }

    public static Status createVideoStatus(String path) {
        Status status = create(2);
        status.setLocalPath(path);
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in milliseconds and is set before the frame is read, so a failing
            // frame still keeps it.
            if (duration != null) status.setDuration(Long.parseLong(duration));
            status.setThumbImg(ImageUtils.encodeThumb(retriever.getFrameAtTime()));
        } catch (Exception e) {
            // an unreadable video keeps duration 0 and no thumb
        }
        return status;
    }
}
