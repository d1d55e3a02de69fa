/*
 * Process-wide singleton over one SharedPreferences store, holding login state, the API key, the
 * organization selection, course-filter switches, tokens and cached user data. init must be called
 * once with the preferences before any other method, because it creates the Gson instance and
 * loads the JSON-encoded UserData and the current organization index into memory. The user getters
 * read that cached UserData and its orgData entry at currOrgIndex, while the other settings go
 * straight through the private typed helpers. storeUserMeta and setLoggedIn(false) keep the cache
 * and the stored copy in step.
 */
package com.rallavex.engageapp.shawn.Singletons;

import android.content.SharedPreferences;

import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Data.SupportItem;
import com.rallavex.engageapp.shawn.NewFeatures.Login.data.UserData;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.rallavex.engageapp.util.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SharedPrefs {
    public static final String PREFS_FILE = "rallavex.engageapp.prefs";
    private static final String IS_LOGGED_IN = "is_logged_in";
    private static final String USER_DATA = "prefs_user_data";
    private static final String CURR_ORG_INDEX = "prefs_curr_org_index";
    private static final String API_KEY = "prefs_api_key";
    private static final String USER_ORG_ID = "prefs_user_org_id";
    private static final String FIRST_TIME = "prefs_first_time";
    private static final String NUM_PACKAGES = "prefs_num_pkgs";
    private static final String GOOGLE_TOKEN = "prefs_google_token";
    private static final String USER_INSTITUTION_ID = "prefs_user_institution_id";
    private static final String USER_INST_NAME = "prefs_user_institution_name";
    private static final String DL_AUTOCONTINUE = "prefs_autostart_dl";
    private static final String PAYMENT_GATEWAY = "prefs_payment_gateway";
    private static final String FIREBASE_TOKEN = "prefs_firebase_token";
    private static final String COURSE_FILTER_IS_ONLINE = "prefs_courses_filter_is_online";
    private static final String COURSE_FILTER_INSTITUTION_IS = "prefs_courses_filter_institution_id";
    private static final String ENROLL_NEW_STUDENT_AS_FREE_PREVIEW = "prefs_enroll_new_student_as_free_preview";
    private static final String FREE_PREVIEW_PKG_ORG_ID = "prefs_free_preview_pkg_org_id";
    private static final String SHOW_COURSE_FILTER = "prefs_show_courses_filter";
    private static final String SHOW_COURSE_TYPE_FILTER = "prefs_course_type_filter";
    private static final String SHOW_COURSE_BRANCH_FILTER = "prefs_course_branch_filter";
    private static final String SHOW_COURSE_FILTER_PAGE = "prefs_course_filter_page_filter";
    private static final String SUPPORT_ITEM = "prefs_support_item";
    private static final String USER_CHANNELS = "prefs_channels";
    private static final String CHANNELS_SUCCESS = "prefs_channel_success";
    private static final String OPEN_APP_COUNT = "prefs_open_cnt";
    private static final String STREAM_VISIBLE = "prefs_stream_visible";
    private static final String ABOUT_US = "prefs_about_us";
    private static final String TAKEN_TEST_COUNT = "prefs_taken_test";
    private static final String USER_HAS_RATED = "prefs_user_has_rated";


    /**
     * Created eagerly, but unusable until init supplies the preferences.
     */
    private static final SharedPrefs ourInstance = new SharedPrefs();
    private SharedPreferences preferences;
    private Gson gson;
    /**
     * Index into userData.orgData. -1 means no organization is selected, and then the unguarded
     * organization getters throw.
     */
    private int currOrgIndex;
    private UserData userData;

    public static SharedPrefs getInstance() {
        return ourInstance;
    }

    public void init(SharedPreferences preferences) {
        gson = new Gson();
        this.preferences = preferences;
        // An empty string means no user was ever stored, so a blank UserData is used instead of
        // parsing.
        String data = getString(USER_DATA, "");
        if (data.isEmpty()) {
            userData = new UserData();
            currOrgIndex = getInt(CURR_ORG_INDEX, -1);
        } else {
            userData = gson.fromJson(data, UserData.class);
        }
        // -1 when the index has never been written.
        currOrgIndex = getInt(CURR_ORG_INDEX, -1);
    }

    private SharedPrefs() {
    }

    // First time
    public boolean isFirstTime() {
        // Defaults to true, so a fresh install reports first time until setFirstTime(false) is
        // stored.
        return getBoolean(FIRST_TIME, true);
    }

    public void setFirstTime(Boolean isFirstTime) {
        putBoolean(FIRST_TIME, isFirstTime);
    }

    // LOGIN
    public boolean isLoggedIn() {
        return getBoolean(IS_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        // CLEAR USER DATA ON LOGOUT
        putBoolean(IS_LOGGED_IN, isLoggedIn);
        // Clear user layer
        if (!isLoggedIn) {
            // Memory and storage are reset together, so both the cached getters and a later init
            // see an empty user and index -1.
            userData = new UserData();
            currOrgIndex = -1;
            putString(USER_DATA, gson.toJson(userData));
            putInt(CURR_ORG_INDEX, -1);
        }
    }

    /**
     * Requires orgData with at least one entry. It selects index 0 and copies that organization's
     * id into USER_ORG_ID, which getOrgId reads separately from the cached UserData.
     */
    public void storeUserMeta(UserData userData) {
        putString(USER_DATA, gson.toJson(userData));
        putInt(CURR_ORG_INDEX, 0);
        this.userData = userData;
        currOrgIndex = 0;
        setOrgId(this.userData.orgData.get(0).organizationId);
    }

    public String getApiKey() {
        // null when no key has been stored.
        return getString(API_KEY, null);
    }

    public void setApiKey(String api_key) {
        putString(API_KEY, api_key);
    }

    // USER DATA
    public String getUserEmail() {
        // These user getters read the cached UserData and throw if init was never called.
        return userData.email;
    }

    public String getUserContact() {
        return userData.contact_number;
    }

    public int getUserId() {
        return userData.userId;
    }

    public String getUserUsername() {
        return userData.username;
    }

    public String getName() {
        return userData.name;
    }

    public String getUserImage() {
        return userData.imgUrl;
    }

    public int getUserRole() {
        // Any failure becomes -1, such as index -1 after logout or missing organization data. That
        // is the same value getUserType gives for an unknown role.
        try {
            return getUserType(userData.orgData.get(currOrgIndex).role);
        } catch (Exception e) {
            return -1;
        }

    }

    public int getOrgId() {
        // Reads the stored id, not orgData, so the value survives logout because setLoggedIn does
        // not reset it.
        return getInt(USER_ORG_ID, -1);
    }

    public void setOrgId(int orgId) {
        this.putInt(USER_ORG_ID, orgId);
    }

    public String getOrgName() {
        // Unlike getUserRole, these organization getters have no guard and throw when currOrgIndex
        // is -1 or outside orgData.
        return userData.orgData.get(currOrgIndex).organizationName;
    }

    public String getOrgContactNumber() {
        return userData.orgData.get(currOrgIndex).organization_contact_number;
    }

    public String getJustDialLink() {
        return userData.orgData.get(currOrgIndex).justdial_link;
    }

    public String getFbLink() {
        return userData.orgData.get(currOrgIndex).fb_link;
    }

    public String getGoogleBusinessLink() {
        return userData.orgData.get(currOrgIndex).google_business_link;
    }

    public String getYoutubeLink() {
        return userData.orgData.get(currOrgIndex).youtube_link;
    }

    public int getSocialLoginVerified() {
        return userData.number_verified;
    }

    public int getCustomFormFilled() {
        return userData.customFormFilled;
    }

    public int getNumberVerified() {
        return userData.number_verified;
    }

    public long getBirthday() {
        return userData.birthday;
    }

    public void setNumPackages(int packages) {
        putInt(NUM_PACKAGES, packages);
    }

    public int getNumPackages() {
        // 0 when never stored.
        return getInt(NUM_PACKAGES, 0);
    }

    // Google token
    public String getGoogleToken() {
        return getString(GOOGLE_TOKEN, null);
    }

    public void setGoogleToken(String token) {
        putString(GOOGLE_TOKEN, token);
    }

    // Institution
    public void setInstitutionID(int id) {
        putInt(USER_INSTITUTION_ID, id);
    }

    public int getInstitutionId() {
        return getInt(USER_INSTITUTION_ID, -1);
    }

    public String getInstitutionName() {
        return getString(USER_INST_NAME, "");
    }

    public void setInstitutionName(String val) {
        putString(USER_INST_NAME, val);
    }

    // DOWNLOAD AUTOCONTINUE
    public void setDownloadAutoContinue(boolean isTrue) {
        putBoolean(DL_AUTOCONTINUE, isTrue);
    }

    public boolean getDownloadAutoContinue() {
        return getBoolean(DL_AUTOCONTINUE, false);
    }

    // Payment Gateway
    public void setPaymentGateway(int mode) {
        putInt(PAYMENT_GATEWAY, mode);
    }

    public int getPaymentGateway() {
        // Defaults to 2 when no mode has been stored.
        return getInt(PAYMENT_GATEWAY, 2);
    }

    // Firebase Token
    public String getFirebaseToken() {
        return getString(FIREBASE_TOKEN, "");
    }

    public void setFirebaseToken(String token) {
        putString(FIREBASE_TOKEN, token);
    }

    // Online courses filter
    public int getOnlineCourseFilter() {
        return getInt(COURSE_FILTER_IS_ONLINE, -1);
    }

    public void setIsOnlineCourseFilter(int val) {
        putInt(COURSE_FILTER_IS_ONLINE, val);
    }

    // Online course filter organization id
    public String getOnlineCourseOrgIdFilter() {
        return getString(COURSE_FILTER_INSTITUTION_IS, "");
    }

    public void setOnlineCourseOrgIdFilter(String val) {
        putString(COURSE_FILTER_INSTITUTION_IS, val);
    }

    // Show Course type filter
    public void setShowCourseTypeFilter(boolean val) {
        putBoolean(SHOW_COURSE_TYPE_FILTER, val);
    }

    public boolean getShowCourseTypeFilter() {
        return getBoolean(SHOW_COURSE_TYPE_FILTER, false);
    }

    // Show course branch filter
    public void setShowCourseBranchFilter(boolean val) {
        putBoolean(SHOW_COURSE_BRANCH_FILTER, val);
    }

    public boolean getShowCourseBranchFilter() {
        return getBoolean(SHOW_COURSE_BRANCH_FILTER, false);
    }

    // Show filter page
    public void setShowFilterPage(boolean val) {
        putBoolean(SHOW_COURSE_FILTER_PAGE, val);
    }

    public boolean getShowFilterPage() {
        return getBoolean(SHOW_COURSE_FILTER_PAGE, false);
    }

    // Enroll new student as free preview
    public void setEnrollNewStudentAsFreePreview(boolean val) {
        putBoolean(ENROLL_NEW_STUDENT_AS_FREE_PREVIEW, val);
    }

    public boolean getEnrollNewStudentAsFreePreview() {
        return getBoolean(ENROLL_NEW_STUDENT_AS_FREE_PREVIEW, false);
    }

    // Free preview pkg org id
    public void setFreePreviewPkgOrgId(int val) {
        putInt(FREE_PREVIEW_PKG_ORG_ID, val);
    }

    public int getFreePreviewPkgOrgId() {
        return getInt(FREE_PREVIEW_PKG_ORG_ID, -1);
    }

    // Support Item
    public void setSupportItem(SupportItem item) {
        Gson gson = new Gson();
        String json = gson.toJson(item);
        putString(SUPPORT_ITEM, json);
    }

    public SupportItem getSupportItem() {
        Gson gson = new Gson();
        String json = getString(SUPPORT_ITEM, "");
        // When nothing is stored, this returns a new empty SupportItem rather than null.
        if (!json.isEmpty()) {
            return (gson.fromJson(json, SupportItem.class));
        } else {
            return new SupportItem();
        }
    }

    public String getUserType() {
        // Passes the numeric role, -1 included, through StaticHelperFunctions.getUserRole.
        return StaticHelperFunctions.getUserRole(getUserRole());
    }

    public void setChannels(ArrayList<String> value) {
        // Saved as a string set, so duplicates are dropped and order is lost: ["b","a","b"] reads
        // back as two entries in any order.
        putList(USER_CHANNELS, value);
    }

    public void setChannelsSuccess(boolean val) {
        putBoolean(CHANNELS_SUCCESS, val);
    }

    public ArrayList<String> getChannels() {
        // The null default lets an unset key produce an empty list.
        Set<String> set = getList(USER_CHANNELS, null);
        if (set != null) {
            return new ArrayList<String>(set);
        } else {
            return new ArrayList<>();
        }
    }


    // String
    private void putString(String key, String value) {
        // apply writes to disk asynchronously, but the in-memory map updates at once, so a
        // following get sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    private String getString(String key, String defVal) {
        return preferences.getString(key, defVal);
    }

    // Boolean
    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    private boolean getBoolean(String key, boolean defVal) {
        return preferences.getBoolean(key, defVal);
    }

    // Int
    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private int getInt(String key, int defVal) {
        return preferences.getInt(key, defVal);
    }

    // Set
    private void putList(String key, ArrayList<String> val) {
        Set<String> set = new HashSet<>();
        // val must be non-null, and copying into a new HashSet keeps the stored set apart from the
        // caller's list.
        set.addAll(val);
        preferences.edit().putStringSet(key, set).apply();
    }

    private int getUserType(String role) {
        // Exact, case-sensitive match on the role string. Any other value maps to -1, and a null
        // role throws, which getUserRole catches.
        if (role.equals("tutor")) {
            return Constants.ROLE_TEACHER;
        } else if (role.equals("student")) {
            return Constants.ROLE_STUDENT;
        } else if (role.equals("admin")) {
            return Constants.ROLE_ADMIN;
        } else if (role.equals("institute")) {
            return Constants.ROLE_INSTITUTE_ADMIN;
        } else if (role.equals("parent")) {
            return Constants.ROLE_PARENT;
        } else {
            return -1;
        }
    }

    private Set<String> getList(String key, List<String> def) {
        // The raw cast lets a List default stand where a Set is expected, and callers here pass
        // only null.
        return preferences.getStringSet(key, (Set) def);
    }

    public void clearSharedPrefs() {
        // commit writes synchronously and removes every key, but the cached userData and
        // currOrgIndex keep their values until init or setLoggedIn(false).
        ourInstance.preferences.edit().clear().commit();
    }
}
