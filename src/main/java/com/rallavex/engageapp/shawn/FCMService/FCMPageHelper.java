/*
 * Rebuilds the intent for a screen named by a notification, both on the route through the splash
 * screen and on the direct route. checkIfFCMDataExists and openFCMActivity copy the
 * fcm_open_activity, fcm_extras, url and getParams extras into the public fields.
 * getIntentAndExtras turns a target class and its JSON string into an Intent with that screen's
 * typed extras; it takes url and getParams from those fields for the web screen, and the
 * constructor's role and user id for student parameters and UserMonth. setIntentWithData needs an
 * earlier call to checkIfFCMDataExists that stored non-null extras.
 */
package com.rallavex.engageapp.shawn.FCMService;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Schedules.UserMonth;
import com.rallavex.engageapp.shawn.NewFeatures.Base.GenericWebviewAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.LessonPlanAct;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentClassSignin;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.UserRatingAct;
import com.rallavex.engageapp.util.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class FCMPageHelper {
    /**
     * Filled from intent extras by checkIfFCMDataExists or openFCMActivity; getIntentAndExtras
     * reads url and getParams for the web screen and appends to getParams.
     */
    public String fcmOpenActivity, fcmExtras, url, getParams;
    public Bundle extras;
    public int userType, user_id;
    public boolean isFCM = false;

    public FCMPageHelper(int userType, int user_id) {
        this.userType = userType;
        this.user_id = user_id;
    }

    /**
     * Returns true only when fcm_open_activity names a class that Class.forName can load; an
     * unknown name returns false and leaves isFCM unset. The bundle is stored even when the result
     * is false.
     */
    public boolean checkIfFCMDataExists(Bundle intentExtras, Context mContext) {
        extras = intentExtras;
        if (extras == null) return false;
        fcmOpenActivity = extras.getString("fcm_open_activity", "");
        if (!fcmOpenActivity.isEmpty()) {
            try {
                Class.forName(fcmOpenActivity);
                fcmExtras = extras.getString("fcm_extras", "");
                isFCM = true;
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Copies the stored values onto the given intent so the next screen can carry the same route;
     * extras must be non-null, so call this only after checkIfFCMDataExists returned true.
     */
    public Intent setIntentWithData(Intent toOpen) {
        toOpen.putExtra("fcm_open_activity", fcmOpenActivity);
        toOpen.putExtra("fcm_extras", fcmExtras);
        toOpen.putExtra("url", extras.getString("url", ""));
        toOpen.putExtra("getParams", extras.getString("getParams", ""));
        return toOpen;
    }

    /**
     * Starts the named screen with request code 1, so mContext must be an Activity. A bad class
     * name, a parse error or a class that getIntentAndExtras does not handle leaves nothing
     * started and throws nothing.
     */
    public void openFCMActivity(Bundle intentExtras, Context mContext) {
        if (intentExtras == null) return;
        try {
            fcmOpenActivity = intentExtras.getString("fcm_open_activity", "");
            if (!fcmOpenActivity.isEmpty()) {
                fcmExtras = intentExtras.getString("fcm_extras", "");
                url = intentExtras.getString("url", "");
                getParams = intentExtras.getString("getParams", "");
                Class activityToOpen = Class.forName(fcmOpenActivity);
                Intent toOpen = getIntentAndExtras(mContext, activityToOpen, fcmExtras);
                if (toOpen != null) {
                    ((Activity)mContext).startActivityForResult(toOpen, 1);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public Intent getIntentAndExtras(Context mContext, Class toOpenClass, String data) {
        Intent toOpen;
        if (toOpenClass == GenericWebviewAct.class) {
            toOpen = new Intent(mContext, GenericWebviewAct.class);
            if (userType == Constants.ROLE_STUDENT) {
                // Student example with user id 42: an empty getParams becomes user_id=42, and a=1
                // becomes a=1&user_id=42. The field itself changes, so each further call appends
                // again.
                if(getParams.isEmpty()){
                    getParams = getParams+ "user_id=" + user_id;
                }else{
                    getParams = getParams+ "&user_id=" + user_id;
                }
            }
            toOpen.putExtra("url", url);
            toOpen.putExtra("getParams", getParams);
            toOpen.putExtra("fromFCM", true);
        } else if (toOpenClass == StudentClassSignin.class) {
            toOpen = new Intent(mContext, toOpenClass);
            Gson gson = new Gson();
            // A missing JSON key makes get return null and getAsInt throw; openFCMActivity
            // swallows that, and getOpenNotificationActivity turns it into null.
            JsonObject extras = gson.fromJson(data, JsonObject.class);
            toOpen.putExtra("user_role", extras.get("user_role").getAsInt());
            toOpen.putExtra("class_id", extras.get("class_id").getAsInt());
            toOpen.putExtra("attendance_id", extras.get("attendance_id").getAsInt());
            toOpen.putExtra("month_name", extras.get("month_name").getAsInt());
            toOpen.putExtra("year", extras.get("year").getAsInt());
            toOpen.putExtra("class_name", extras.get("class_name").getAsString());
            // This screen gets from_fcm as a boolean, while the other screens get it as the int 1,
            // so each reader needs the matching getter.
            toOpen.putExtra("from_fcm", true);
        } else if (toOpenClass == UserRatingAct.class) {
            toOpen = new Intent(mContext, toOpenClass);
            Gson gson = new Gson();
            JsonObject extras = gson.fromJson(data, JsonObject.class);
            toOpen.putExtra("attendance_id", extras.get("attendance_id").getAsInt());
            toOpen.putExtra("class_id", extras.get("class_id").getAsInt());
            toOpen.putExtra("from_fcm", 1);
        } else if (toOpenClass == UserMonth.class) {
            toOpen = new Intent(mContext, toOpenClass);
            Gson gson = new Gson();
            JsonObject extras = gson.fromJson(data, JsonObject.class);
            toOpen.putExtra("attendance_id", extras.get("attendance_id").getAsInt());
            toOpen.putExtra("class_id", extras.get("class_id").getAsInt());
            toOpen.putExtra("month", extras.get("month").getAsInt());
            toOpen.putExtra("year", extras.get("year").getAsInt());
            toOpen.putExtra("class_name", extras.get("class_name").getAsString());

            toOpen.putExtra("user_id", user_id);
            toOpen.putExtra("type", userType);
            toOpen.putExtra("from_fcm", 1);

        } else if (toOpenClass == LessonPlanAct.class) {
            toOpen = new Intent(mContext, toOpenClass);
            Gson gson = new Gson();
            JsonObject extras = gson.fromJson(data, JsonObject.class);

            toOpen.putExtra("section_id", extras.get("section_id").getAsInt());
            toOpen.putExtra("class_id", extras.get("class_id").getAsInt());
            toOpen.putExtra("from_fcm", 1);
        } else {
            // Any other class gives null, and openFCMActivity then starts nothing.
            toOpen = null;
        }
        return toOpen;
    }
}
