/*
 * Formats a millisecond timestamp as a short time of day in the device's default locale and time
 * zone.
 */
package com.devlomi.fireapp.utils;

import java.text.DateFormat;
import java.util.Date;

public class TimeFormatter {
    public static String formatTime(long timestamp) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(timestamp));
    }
}
