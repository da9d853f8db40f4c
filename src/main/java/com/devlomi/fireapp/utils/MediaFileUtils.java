/*
 * Path checks: whether a file exists, and whether its MIME type is a video type.
 */
package com.devlomi.fireapp.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

public class MediaFileUtils {
    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isVideo(String path) {
        // The extension is lowercased for the MimeTypeMap lookup, so "clip.MP4" matches. The
        // name-based guess is tried only when that lookup finds nothing.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getExtension(path).toLowerCase(Locale.US));
        if (mime == null) mime = URLConnection.guessContentTypeFromName(path);
        return mime != null && mime.startsWith("video");
    }
}
