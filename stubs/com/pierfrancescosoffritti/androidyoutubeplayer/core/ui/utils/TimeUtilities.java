/*
 * Stand-in for the YouTube player library's time formatter.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.utils;

import java.util.Locale;

public class TimeUtilities {
    /** Formats seconds as m:ss. */
    public static String formatTime(float seconds) {
        int whole = (int) seconds;
        return String.format(Locale.US, "%d:%02d", whole / 60, whole % 60);
    }
}
