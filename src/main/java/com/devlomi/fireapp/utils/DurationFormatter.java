/*
 * Three static helpers: whether the active network is connected, a length formatted as mm:ss, and
 * a lower-case file extension.
 */
package com.devlomi.fireapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class DurationFormatter {
    public static boolean isConnected() {
        NetworkInfo network = ((ConnectivityManager) MyApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** mm:ss */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        // Minutes are not capped at 59, so 3,725,000 ms gives 3725 s and "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The extension of a file's name in lower case, or "" when it has none. */
    public static String getExtension(String path) {
        // Only the part after the last slash is checked, so "a.b/file" has no extension, while
        // "x/Photo.JPG" gives "jpg".
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
    }
}
