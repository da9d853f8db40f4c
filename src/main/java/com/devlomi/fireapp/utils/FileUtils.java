/*
 * Small path and file helpers: parsing names and extensions, formatting minute:second durations,
 * and making files under the app's cache and files directories through MyApp's context.
 */
package com.devlomi.fireapp.utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

public class FileUtils {
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    // "" when the name has no extension
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the last path segment is searched, so "a.b/file" gives "", "x.tar.gz" gives "gz"
        // and ".nomedia" gives "nomedia".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    // 65000 -> "1:05"
    public static String formatDuration(long ms) {
        // Partial seconds are dropped and minutes never roll over into hours: 3725000 ms gives
        // "62:05".
        long seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    // A new empty file in the cache, named by message type (the recorder writes WAV for voice).
    public static File createTempFile(int type) {
        String ext = type == 11 ? ".wav" : type == 2 ? ".jpg" : type == 5 ? ".mp4" : ".tmp";
        try {
            // Each call creates a distinct empty file. The "msg" prefix meets createTempFile's
            // three-character minimum, and the IOException is rethrown unchecked.
            return File.createTempFile("msg", ext, MyApp.getContext().getCacheDir());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static File getStatusFile(String id, int type) {
        File dir = new File(MyApp.getContext().getFilesDir(), "statuses");
        dir.mkdirs();
        // Only the path is returned; no file is created here. Type 2 gets .mp4 and any other type
        // gets .jpg.
        return new File(dir, id + (type == 2 ? ".mp4" : ".jpg"));
    }
}
