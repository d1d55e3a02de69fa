package com.rallavex.engageapp.shawn.Utils;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import com.rallavex.engageapp.util.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Response;

/**
 * Small helpers shared by the screens.
 */
public class StaticHelperFunctions {

    private static final long DOUBLE_CLICK_MS = 500;
    private static int lastClickKey;
    private static long lastClickTime;

    /**
     * The role name for a role number of SharedPrefs.getUserRole: tutor 0, student 1, admin 2,
     * institute 3, parent 4; anything else gives "".
     */
    public static String getUserRole(int role) {
        switch (role) {
            case Constants.ROLE_TEACHER: return "tutor";
            case Constants.ROLE_STUDENT: return "student";
            case Constants.ROLE_ADMIN: return "admin";
            case Constants.ROLE_INSTITUTE_ADMIN: return "institute";
            case Constants.ROLE_PARENT: return "parent";
            default: return "";
        }
    }

    public static float convertDpToPx(float dp, float density) {
        return dp * density;
    }

    /**
     * True when the same key was clicked again within half a second, so a caller can drop the
     * second tap.
     */
    public static boolean isDoubleClick(int key) {
        long now = SystemClock.elapsedRealtime();
        boolean isDouble = key == lastClickKey && now - lastClickTime < DOUBLE_CLICK_MS;
        lastClickKey = key;
        lastClickTime = now;
        return isDouble;
    }

    /**
     * The time of day of a Unix time in seconds, e.g. "9:05 AM", in the device's time zone.
     */
    public static String amPmFormat(long seconds) {
        return new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(new Date(seconds * 1000L));
    }

    /**
     * The date of a Unix time in seconds with its weekday, e.g. "07/03 Tue", or "07/03/2024 Tue"
     * with the year.
     */
    public static String ddmm_day_str(long seconds, boolean withYear) {
        return new SimpleDateFormat(withYear ? "dd/MM/yyyy EEE" : "dd/MM EEE", Locale.ENGLISH).format(new Date(seconds * 1000L));
    }

    /**
     * A byte count for display, e.g. 512 gives "512 B", 1536 gives "1.5 KB", 5242880 gives "5.0 MB".
     */
    public static String getFileSizeStr(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024L * 1024) return String.format(Locale.ENGLISH, "%.1f KB", bytes / 1024.0);
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.ENGLISH, "%.1f MB", bytes / (1024.0 * 1024));
        return String.format(Locale.ENGLISH, "%.2f GB", bytes / (1024.0 * 1024 * 1024));
    }

    /**
     * The value of the query parameter key in url (e.g. "id" in "...thread.php?id=5&name=a"
     * gives "5"), or null when url has no such parameter.
     */
    public static String findGetParamInUrl(String url, String key) {
        int query = url.indexOf('?');
        if (query < 0) {
            return null;
        }
        for (String param : url.substring(query + 1).split("&")) {
            int eq = param.indexOf('=');
            String name = eq < 0 ? param : param.substring(0, eq);
            if (name.equals(key)) {
                return eq < 0 ? "" : param.substring(eq + 1);
            }
        }
        return null;
    }

    /**
     * Whether a call answered with a packet; on any other answer the caller tells the user.
     */
    public static boolean checkReceiveResponse_DEPRECATED(Response<?> response, Activity act) {
        return response.isSuccessful() && response.body() != null;
    }

    /**
     * Tells the user that a call could not reach the server.
     */
    public static void ConnError(Activity act, Throwable t) {
        Toast.makeText(act, "Connection error, please try again" + (t.getMessage() == null ? "" : " (" + t.getMessage() + ")"), Toast.LENGTH_LONG).show();
    }
}
