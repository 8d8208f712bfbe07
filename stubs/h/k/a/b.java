package h.k.a;

import java.util.EnumSet;
import java.util.Set;

/** Stand-in for the gallery picker library's media types. */
public enum b {
    MP4("video/mp4"), THREEGPP("video/3gpp"), THREEGPP2("video/3gpp2"),
    JPEG("image/jpeg"), BMP("image/bmp"), PNG("image/png"), GIF("image/gif");

    final String mimeType;

    b(String mimeType) {
        this.mimeType = mimeType;
    }

    public static Set<b> l(b first, b... others) {
        return EnumSet.of(first, others);
    }
}
