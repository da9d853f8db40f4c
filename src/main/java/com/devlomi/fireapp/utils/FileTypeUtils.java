/*
 * Checks a bare file extension, without its dot, against a fixed set of lowercase extensions. Case
 * is ignored, so "PDF" passes, while ".pdf" and null fail.
 */
package com.devlomi.fireapp.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FileTypeUtils {
    private static final Set<String> SUPPORTED = new HashSet<>(Arrays.asList("pdf", "doc", "docx", "xls", "xlsx",
            "ppt", "pptx", "txt", "rtf", "csv", "zip", "rar", "7z", "apk", "mp3", "wav", "ogg", "m4a"));

    public static boolean isSupported(String extension) {
        return extension != null && SUPPORTED.contains(extension.toLowerCase(Locale.US));
    }
}
