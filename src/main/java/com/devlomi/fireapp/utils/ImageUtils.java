/*
 * Turns bitmaps into thumbnails: encodeThumb shrinks one to a 100-pixel-wide JPEG inside a data
 * URL, decodeThumb reverses that, and prepareThumb scales to the screen width.
 */
package com.devlomi.fireapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    private static final String PREFIX = "data:image/jpeg;base64,";

    // A small JPEG as a base64 data URL, so Glide can load it as it is.
    public static String encodeThumb(Bitmap bitmap) {
        if (bitmap == null) return null;
        // Height keeps the aspect ratio using integer math, so 400x300 becomes 100x75. A 1000x5
        // strip would give 0, so the height is held at 1.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 100, Math.max(1, 100 * bitmap.getHeight() / bitmap.getWidth()), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        small.compress(Bitmap.CompressFormat.JPEG, 60, out);
        return PREFIX + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // Takes plain base64 or a data URL.
    public static Bitmap decodeThumb(String thumb) {
        if (thumb == null || thumb.isEmpty()) return null;
        // With no comma, indexOf returns -1 and the whole string is decoded. Bytes that aren't an
        // image make decodeByteArray return null.
        byte[] bytes = Base64.decode(thumb.substring(thumb.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // Scales the bitmap to the screen width.
    public static Bitmap prepareThumb(Context context, Bitmap bitmap) {
        if (bitmap == null) return null;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // A 200x100 bitmap on a 1080-pixel-wide screen becomes 1080x540. Small images are scaled
        // up too.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
