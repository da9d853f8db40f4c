/*
 * Resolves a picked audio Uri through the content resolver into its file path and a formatted
 * duration.
 */
package com.devlomi.fireapp.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class AudioPickerUtils {
    // {path, "m:ss"} of a picked audio item, or null when it can't be resolved.
    public static String[] getAudioInfo(Context context, Uri uri) {
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // A null cursor, no row or a null path all give null; try-with-resources closes the
            // cursor on every return path.
            if (cursor == null || !cursor.moveToFirst() || cursor.getString(0) == null) return null;
            return new String[]{cursor.getString(0), FileUtils.formatDuration(cursor.getLong(1))};
        }
    }
}
