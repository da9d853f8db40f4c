package com.devlomi.fireapp.utils;

import java.io.File;
import java.util.Locale;

public class FileUtils {
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    // "" when the name has no extension
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    // 65000 -> "1:05"
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
