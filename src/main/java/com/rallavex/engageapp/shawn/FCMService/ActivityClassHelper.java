/*
 * Turns the type code and data map of a Firebase Cloud Messaging notification into a PendingIntent
 * that opens the matching screen when the notification is tapped. getOpenNotificationActivity
 * picks a branch by type. When the App has no current activity, the intent targets SplashScreenAct
 * and names the real screen in the fcm_open_activity extra; otherwise it targets the screen
 * itself. Web screens get a url built from BASE_DOMAIN and a PageRoutes route, plus a getParams
 * query to which getRoleParams adds a student's credentials. Native screens get their values as a
 * Gson JSON string in fcm_extras, and directIntent passes that JSON to FCMPageHelper so the direct
 * intent carries the same typed extras the splash route later rebuilds.
 */
package com.rallavex.engageapp.shawn.FCMService;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.rallavex.SplashScreenAct;
import com.rallavex.engageapp.App;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Schedules.UserMonth;
import com.rallavex.engageapp.shawn.NewFeatures.Base.GenericWebviewAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.LessonPlanAct;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentClassSignin;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.UserRatingAct;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;
import com.rallavex.engageapp.util.Constants;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A class which converts the fcm data into a PendingIntent instance<br></br>
 * Use the
 * <ul>
 * <li>{@link com.rallavex.engageapp.shawn.FCMService.ActivityClassHelper#ANNOUNCEMENT}</li>
 * <br>
 * <li>{@link com.rallavex.engageapp.shawn.FCMService.ActivityClassHelper#MESSAGE}</li>
 * <br>
 * <li>{@link com.rallavex.engageapp.shawn.FCMService.ActivityClassHelper#FEEDBACK}</li>
 * <br>
 * <li>{@link com.rallavex.engageapp.shawn.FCMService.ActivityClassHelper#ABSENT}</li>
 * <br>
 * <li>{@link com.rallavex.engageapp.shawn.FCMService.ActivityClassHelper#CLASS_RATING}</li>
 * <br>
 * <li>{@link com.rallavex.engageapp.shawn.FCMService.ActivityClassHelper#NEW_EXAM}</li>
 * <br>
 * </ul>
 * types to get the respective PendingIntent
 */

public abstract class ActivityClassHelper extends FirebaseMessagingService {

    /**
     * Type codes compared against the type argument of getOpenNotificationActivity; any int that
     * equals none of them makes it return null.
     */
    protected final int ANNOUNCEMENT = 0;
    protected final int MESSAGE = 1;
    protected final int FEEDBACK = 2;
    protected final int ABSENT = 4;
    protected final int CLASS_RATING = 5;
    protected final int NEW_EXAM = 6;
    protected final int NEW_CLASS = 7;

    //Lesson plan new material
    protected final int NEW_MATERIAL_ADDED = 8;

    /**
     * Opens a web report page that needs no notification data, only the role parameters.
     */
    protected final int DAILY_BRANCH_REPORT = 9;

    //Questionnaire
    protected final int QUESTIONNAIRE = 10;
    protected final int QUESTIONNAIRE_REPORT = 11;

    /**
     * TEACHER_SIGNIN shares the ABSENT branch and TEACHER_SIGN_OUT shares the CLASS_RATING branch,
     * so each pair opens the same screen and reads the same data keys.
     */
    protected final int TEACHER_SIGNIN = 12;
    protected final int TEACHER_SIGN_OUT = 13;
    /**
     * Opens the questionnaire handout list, whose url carries its own query string in addition to
     * getParams.
     */
    protected final int STUDENT_QUESTIONNAIRE_HANDOUT_LIST = 16;


    /**
     * Every branch uses request code 0. The method returns null for an unmatched type and also
     * when any step throws, for example Integer.parseInt on a missing or non-numeric data value,
     * or a JSON key that directIntent cannot find, so callers must handle null.
     */
    public PendingIntent getOpenNotificationActivity(Context mContext, int type, Map<String, String> data) {
        // The current activity of the App decides between the direct screen and the splash route;
        // native branches check it again after building their JSON.
        App applicationObject = (App) getApplicationContext();
        Intent toOpen;
        try {
            if (type == ANNOUNCEMENT) {
                // Without a current activity the intent goes to SplashScreenAct, carrying the
                // target class name under fcm_open_activity, the key FCMPageHelper reads to
                // rebuild the intent.
                if (applicationObject.getCurrentActivity() == null) {
                    String fcmOpenActivity = GenericWebviewAct.class.getName();
                    toOpen = new Intent(this, SplashScreenAct.class);
                    toOpen.putExtra("fcm_open_activity", fcmOpenActivity);
                } else {
                    toOpen = new Intent(this, GenericWebviewAct.class);
                }
                String url = applicationObject.BASE_DOMAIN + PageRoutes.getRoute(PageRoutes.ANNOUNCEMENT);
                // For a student with rId 7 this gives
                // announcementId=7&apikey=…&ORGID=…&showToolbar=true&toolbarTitle=Announcements&isStudent=1;
                // for any other role it is only announcementId=7.
                String getParams = "announcementId=" + data.get("rId") + getRoleParams(true, "Announcements");
                toOpen.putExtra("url", url);
                toOpen.putExtra("getParams", getParams);
                toOpen.putExtra("fromFCM", true);
                toOpen.putExtra("announcementId", data.get("rId"));
                // A unique action makes each Intent differ under Intent.filterEquals, which
                // ignores extras, so with request code 0 a new notification gets its own
                // PendingIntent instead of matching an earlier one that holds older extras.
                toOpen.setAction(Long.toString(System.currentTimeMillis()));
                // Android 12 and later require a mutability flag, so every branch sets
                // FLAG_IMMUTABLE. The others add FLAG_ONE_SHOT, which lets the intent be sent only
                // once.
                return PendingIntent.getActivity(this, 0, toOpen, PendingIntent.FLAG_IMMUTABLE);
            } else if (type == MESSAGE) {
                if (applicationObject.getCurrentActivity() == null) {
                    String fcmOpenActivity = GenericWebviewAct.class.getName();
                    toOpen = new Intent(this, SplashScreenAct.class);
                    toOpen.putExtra("fcm_open_activity", fcmOpenActivity);
                } else {
                    toOpen = new Intent(this, GenericWebviewAct.class);
                }
                String url = applicationObject.BASE_DOMAIN + PageRoutes.getRoute(PageRoutes.MESSAGE);
                // The name is URL-encoded so spaces or ampersands in it cannot break the query.
                // String.valueOf turns a missing name into the text null instead of throwing, and
                // the ids are copied unparsed.
                String getParams = "id=" + data.get("tId") + "&name=" + URLEncoder.encode(String.valueOf(data.get("name")), "UTF-8") + "&sender_id=" + data.get("sId") + getRoleParams(true, "Messages");
                toOpen.putExtra("url", url);
                toOpen.putExtra("getParams", getParams);
                toOpen.putExtra("fromFCM", true);
                toOpen.setAction(Long.toString(System.currentTimeMillis()));
                return PendingIntent.getActivity(this, 0, toOpen, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else if (type == FEEDBACK) {
                if (applicationObject.getCurrentActivity() == null) {
                    String fcmOpenActivity = GenericWebviewAct.class.getName();
                    toOpen = new Intent(this, SplashScreenAct.class);
                    toOpen.putExtra("fcm_open_activity", fcmOpenActivity);
                } else {
                    toOpen = new Intent(this, GenericWebviewAct.class);
                }
                String url = applicationObject.BASE_DOMAIN + PageRoutes.getRoute(PageRoutes.FEEDBACK);
                // Integer.parseInt makes tId and sId required numeric values; a missing or
                // non-numeric one throws, and the method returns null.
                String getParams = "id=" + Integer.parseInt(data.get("tId")) + "&name=" + URLEncoder.encode(String.valueOf(data.get("name")), "UTF-8") + "&sender_id=" + Integer.parseInt(data.get("sId")) + getRoleParams(true, "Feedback");
                toOpen.putExtra("url", url);
                toOpen.putExtra("getParams", getParams);
                toOpen.putExtra("fromFCM", true);
                toOpen.setAction(Long.toString(System.currentTimeMillis()));
                return PendingIntent.getActivity(this, 0, toOpen, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else if (type == ABSENT || type == TEACHER_SIGNIN) {
                if (applicationObject.getCurrentActivity() == null) {
                    String className = StudentClassSignin.class.getName();
                    toOpen = new Intent(this, SplashScreenAct.class);
                    toOpen.putExtra("fcm_open_activity", className);
                } else {
                    toOpen = new Intent(this, StudentClassSignin.class);
                }
                // These keys must match what FCMPageHelper.getIntentAndExtras reads for
                // StudentClassSignin, including month_name for the month number; user_role is the
                // student role whichever role the device user has.
                Map<String, Object> dataToPass = new HashMap<>();
                dataToPass.put("user_role", Constants.ROLE_STUDENT);
                dataToPass.put("class_id", Integer.parseInt(data.get("cId")));
                dataToPass.put("attendance_id", Integer.parseInt(data.get("atId")));
                dataToPass.put("month_name", Integer.parseInt(data.get("month")));
                dataToPass.put("year", Integer.parseInt(data.get("year")));
                dataToPass.put("class_name", data.get("cName"));
                String json = new Gson().toJson(dataToPass);
                // With an activity showing, the intent built above is replaced by one from
                // FCMPageHelper that holds the JSON values as separate typed extras. fcm_extras is
                // then added to whichever intent is used.
                if (applicationObject.getCurrentActivity() != null)
                    toOpen = directIntent(StudentClassSignin.class, json);
                toOpen.putExtra("fcm_extras", json);
                toOpen.setAction(Long.toString(System.currentTimeMillis()));
                return PendingIntent.getActivity(this, 0, toOpen, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else if (type == CLASS_RATING || type == TEACHER_SIGN_OUT) {
                if (applicationObject.getCurrentActivity() == null) {
                    String fcmOpenActivity = UserRatingAct.class.getName();
                    toOpen = new Intent(this, SplashScreenAct.class);
                    toOpen.putExtra("fcm_open_activity", fcmOpenActivity);
                } else {
                    toOpen = new Intent(this, UserRatingAct.class);
                }
                Map<String, Object> dataToPass = new HashMap<>();
                // Here the attendance id comes from the aId key, and only attendance_id and
                // class_id are passed on.
                dataToPass.put("attendance_id", Integer.parseInt(data.get("aId")));
                dataToPass.put("class_id", Integer.parseInt(data.get("cId")));
                String json = new Gson().toJson(dataToPass);
                if (applicationObject.getCurrentActivity() != null)
                    toOpen = directIntent(UserRatingAct.class, json);
                toOpen.putExtra("fcm_extras", json);
                toOpen.setAction(Long.toString(System.currentTimeMillis()));
                return PendingIntent.getActivity(this, 0, toOpen, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else if (type == NEW_EXAM) {
                if (applicationObject.getCurrentActivity() == null) {
                    String fcmOpenActivity = GenericWebviewAct.class.getName();
                    toOpen = new Intent(this, SplashScreenAct.class);
                    toOpen.putExtra("fcm_open_activity", fcmOpenActivity);
                } else {
                    toOpen = new Intent(this, GenericWebviewAct.class);
                }
                String url = applicationObject.BASE_DOMAIN + PageRoutes.getRoute(PageRoutes.TEST);
                // Both ids must parse as integers. For example, eId 12 and cId 3 give
                // exam_id=12&class_id=3, followed by any role parameters.
                String getParams = "exam_id=" + Integer.parseInt(data.get("eId")) + "&class_id=" + Integer.parseInt(data.get("cId")) + getRoleParams(true, "Exams");
                toOpen.putExtra("url", url);
                toOpen.putExtra("getParams", getParams);
                toOpen.putExtra("fromFCM", true);
                toOpen.setAction(Long.toString(System.currentTimeMillis()));
                return PendingIntent.getActivity(this, 0, toOpen, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else if (type == NEW_CLASS) {
                if (applicationObject.getCurrentActivity() == null) {
                    String fcmOpenActivity = UserMonth.class.getName();
                    toOpen = new Intent(this, SplashScreenAct.class);
                    toOpen.putExtra("fcm_open_activity", fcmOpenActivity);
                } else {
                    toOpen = new Intent(this, UserMonth.class);
                }
                Map<String, Object> dataToPass = new HashMap<>();
                dataToPass.put("class_id", Integer.parseInt(data.get("cId")));
                // The attendance id is read from atID and the month is stored under month, the
                // keys getIntentAndExtras reads for UserMonth.
                dataToPass.put("attendance_id", Integer.parseInt(data.get("atID")));
                dataToPass.put("month", Integer.parseInt(data.get("month")));
                dataToPass.put("year", Integer.parseInt(data.get("year")));
                dataToPass.put("class_name", data.get("cName"));
                String json = new Gson().toJson(dataToPass);
                if (applicationObject.getCurrentActivity() != null)
                    toOpen = directIntent(UserMonth.class, json);
                toOpen.putExtra("fcm_extras", json);
                toOpen.setAction(Long.toString(System.currentTimeMillis()));
                return PendingIntent.getActivity(this, 0, toOpen, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else if (type == QUESTIONNAIRE) {
                if (applicationObject.getCurrentActivity() == null) {
                    String fcmOpenActivity = GenericWebviewAct.class.getName();
                    toOpen = new Intent(this, SplashScreenAct.class);
                    toOpen.putExtra("fcm_open_activity", fcmOpenActivity);
                } else {
                    toOpen = new Intent(this, GenericWebviewAct.class);
                }
                String url = applicationObject.BASE_DOMAIN + PageRoutes.getRoute(PageRoutes.STUDENT_QUESTIONNAIRE_HANDOUT);
                // These three values are copied as given, so a missing key becomes the text null
                // in the query instead of an error.
                String getParams = "handout_id=" + data.get("hID") + "&class_id=" + data.get("cID") + "&isStudent=" + data.get("isSTU") + getRoleParams(true, "Questionnaire");
                toOpen.putExtra("url", url);
                toOpen.putExtra("getParams", getParams);
                toOpen.putExtra("fromFCM", true);
                toOpen.setAction(Long.toString(System.currentTimeMillis()));
                return PendingIntent.getActivity(this, 0, toOpen, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else if (type == QUESTIONNAIRE_REPORT) {
                if (applicationObject.getCurrentActivity() == null) {
                    String fcmOpenActivity = GenericWebviewAct.class.getName();
                    toOpen = new Intent(this, SplashScreenAct.class);
                    toOpen.putExtra("fcm_open_activity", fcmOpenActivity);
                } else {
                    toOpen = new Intent(this, GenericWebviewAct.class);
                }
                String url = applicationObject.BASE_DOMAIN + PageRoutes.getRoute(PageRoutes.QUESTIONNAIRE_REPORT);
                // getRoleParams encodes the title, so for a student this ends with
                // toolbarTitle=Questionnaire+Report&isStudent=1.
                String getParams = "handout_id=" + data.get("hID") + getRoleParams(true, "Questionnaire Report");
                toOpen.putExtra("url", url);
                toOpen.putExtra("getParams", getParams);
                toOpen.putExtra("fromFCM", true);
                toOpen.setAction(Long.toString(System.currentTimeMillis()));
                return PendingIntent.getActivity(this, 0, toOpen, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else if (type == NEW_MATERIAL_ADDED) {
                if (applicationObject.getCurrentActivity() == null) {
                    String fcmOpenActivity = LessonPlanAct.class.getName();
                    toOpen = new Intent(this, SplashScreenAct.class);
                    toOpen.putExtra("fcm_open_activity", fcmOpenActivity);
                } else {
                    toOpen = new Intent(this, LessonPlanAct.class);
                }
                // This branch never calls directIntent. The values go straight onto the intent as
                // extras and also into fcm_extras for the splash route. class_name is included,
                // but getIntentAndExtras reads only section_id and class_id for LessonPlanAct.
                Map<String, Object> dataToPass = new HashMap<>();
                dataToPass.put("section_id", Integer.parseInt(data.get("sId")));
                dataToPass.put("class_id", Integer.parseInt(data.get("cId")));
                dataToPass.put("class_name", data.get("cNm"));

                toOpen.putExtra("section_id", Integer.parseInt(data.get("sId")));
                toOpen.putExtra("class_id", Integer.parseInt(data.get("cId")));
                toOpen.putExtra("class_name", data.get("cNm"));

                String json = new Gson().toJson(dataToPass);
                toOpen.putExtra("fcm_extras", json);
                toOpen.setAction(Long.toString(System.currentTimeMillis()));
                return PendingIntent.getActivity(this, 0, toOpen, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else if (type == DAILY_BRANCH_REPORT) {
                if (applicationObject.getCurrentActivity() == null) {
                    String fcmOpenActivity = GenericWebviewAct.class.getName();
                    toOpen = new Intent(this, SplashScreenAct.class);
                    toOpen.putExtra("fcm_open_activity", fcmOpenActivity);
                } else {
                    toOpen = new Intent(this, GenericWebviewAct.class);
                }
                String url = applicationObject.BASE_DOMAIN + PageRoutes.getRoute(PageRoutes.DAILY_BRANCH_REPORT);
                // For a non-student this is an empty string, so the page gets no query parameters.
                String getParams = getRoleParams(true, "Management Reports");
                toOpen.putExtra("url", url);
                toOpen.putExtra("getParams", getParams);
                toOpen.putExtra("fromFCM", true);
                toOpen.setAction(Long.toString(System.currentTimeMillis()));
                return PendingIntent.getActivity(this, 0, toOpen, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
            else if (type == STUDENT_QUESTIONNAIRE_HANDOUT_LIST) {
                if (applicationObject.getCurrentActivity() == null) {
                    String fcmOpenActivity = GenericWebviewAct.class.getName();
                    toOpen = new Intent(this, SplashScreenAct.class);
                    toOpen.putExtra("fcm_open_activity", fcmOpenActivity);
                } else {
                    toOpen = new Intent(this, GenericWebviewAct.class);
                }
                String getParams = getRoleParams(true, "Questionnaire");
                // The url itself carries apikey, ORGID, the toolbar settings and isStudent=1 for
                // every role, and for a student getParams repeats the role parameters.
                String url = PageRoutes.getRoute(PageRoutes.QUESTIONNAIRE_HANDOUT_LIST) + "?apikey=" + SharedPrefs.getInstance().getApiKey() + "&ORGID=" + SharedPrefs.getInstance().getOrgId() + "&showToolbar=true&toolbarTitle=Questionnaires&isStudent=1";
                toOpen.putExtra("url", applicationObject.BASE_DOMAIN + url);
                toOpen.putExtra("getParams", getParams);
                toOpen.putExtra("fromFCM", true);
                toOpen.setAction(Long.toString(System.currentTimeMillis()));
                return PendingIntent.getActivity(this, 0, toOpen, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
        } catch (Exception e) {
            // Catches parse, encoding and JSON errors from every branch, including those thrown
            // inside directIntent.
            return null;
        }
        // Reached only when type matches no branch.
        return null;
    }

    /**
     * The screen with the extras it reads, as FCMPageHelper gives them on the route through the
     * splash.
     */
    private Intent directIntent(Class<?> screen, String json) {
        // A new helper is built on each call from the stored role and user id; for UserMonth these
        // become the user_id and type extras.
        SharedPrefs prefs = SharedPrefs.getInstance();
        return new FCMPageHelper(prefs.getUserRole(), prefs.getUserId()).getIntentAndExtras(this, screen, json);
    }

    /**
     * Returns the query parameters a student's web page needs, with a leading & when addAMP is
     * true. Any other role gets an empty string, so callers can always append the result.
     */
    private String getRoleParams(boolean addAMP, String title) {
        // If encoding fails, the raw title is used unchanged.
        try {
            title = URLEncoder.encode(title, "UTF-8");
        } catch (Exception ignored) {

        }
        SharedPrefs mSharedPrefs = SharedPrefs.getInstance();
        if (mSharedPrefs.getUserRole() == Constants.ROLE_STUDENT) {
            String params = "apikey=" + mSharedPrefs.getApiKey() + "&ORGID=" + mSharedPrefs.getOrgId() + "&showToolbar=true&toolbarTitle=" + title + "&isStudent=1";
            return addAMP ? "&" + params : params;
        }
        return "";
    }
}
