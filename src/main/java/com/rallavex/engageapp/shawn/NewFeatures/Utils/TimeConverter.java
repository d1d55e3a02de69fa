package com.rallavex.engageapp.shawn.NewFeatures.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and times as the class lists show them.
 */
public class TimeConverter {

    /**
     * A day given in epoch seconds (its midnight, UTC), as short day, short month and date, e.g.
     * "Tue, Mar 3".
     */
    public static String shortDate(int epochSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, MMM d", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(epochSeconds * 1000L));
    }

    /**
     * Minutes after midnight as a short clock time, e.g. 570 gives "9:30 AM".
     */
    public static String shortTime(int minutes) {
        int hour = (minutes / 60) % 24;
        return String.format(Locale.ENGLISH, "%d:%02d %s", hour % 12 == 0 ? 12 : hour % 12, minutes % 60,
                hour < 12 ? "AM" : "PM");
    }
}
