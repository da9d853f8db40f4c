// Stand-in for the gallery picker's MediaType: the media kinds offered, with their mime types.
package lib.gallery.picker;

import java.util.EnumSet;
import java.util.Set;

public enum MediaType {
    MP4("video/mp4"), THREEGPP("video/3gpp"), THREEGPP2("video/3gpp2"),
    JPEG("image/jpeg"), BMP("image/bmp"), PNG("image/png"), GIF("image/gif");

    final String mimeType;

    MediaType(String mimeType) {
        this.mimeType = mimeType;
    }

    public static Set<MediaType> of(MediaType first, MediaType... others) {
        return EnumSet.of(first, others);
    }
}
