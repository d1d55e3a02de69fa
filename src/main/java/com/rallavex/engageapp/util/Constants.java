/*
 * Gathers the app's shared codes in one place: download states, video quality levels, currencies,
 * payment gateway ids, activity request and result codes, sign-in, role, teacher and attendance
 * statuses, and MIME type strings. Every member is static, so callers read the codes straight off
 * the class without an instance. Each group keeps its own numbering, so the same number means
 * different things in different groups. A value should only be compared with constants from its
 * own group.
 */
package com.rallavex.engageapp.util;

public class Constants {
    public static final String LOCAL_STORAGE_VIDEO_DIR = "offlineVideos";
    public static final int DL_OFFLINE_VIDEO = 0;
    /**
     * Download status codes run from DL_PAUSE 0 to DL_COMPLETED 4, with DL_TEST_REPORT taking 5.
     */
    public static final int DL_PAUSE = 0;
    public static final int DL_DOWNLOADING = 1;
    public static final int DL_STOP = 2;
    public static final int DL_ERROR = 3;
    public static final int DL_COMPLETED = 4;
    public static final int DL_TEST_REPORT = 5;

    /**
     * Quality levels are numbered 1 to 5 in the same order as the resolutions in their names, so a
     * larger value names a larger resolution.
     */
    public static final int TYPE_240P = 1;
    public static final int TYPE_360P = 2;
    public static final int TYPE_480P = 3;
    public static final int TYPE_720P = 4;
    public static final int TYPE_1040P = 5;

    /**
     * Currency ids: INR is 1 and USD is 2, whatever their declaration order.
     */
    public static final int USD = 2;
    public static final int INR = 1;

    /**
     * Gateway ids run 1 to 5 and then jump to 8 for RAZORPAY_GATEWAY, so 6 and 7 match no gateway
     * in this class.
     */
    public static final int PAYU_GATEWAY = 1;
    public static final int INSTAMOJO_GATEWAY = 2;
    public static final int PAYPAL_GATEWAy = 3;
    public static final int PAYTM_GATEWAY = 4;
    public static final int CCAVENUE_GATEWAY = 5;
    public static final int RAZORPAY_GATEWAY = 8;

    // user result from activity
    public static final int RESULT_CANCEL = 100;
    public static final int RESULT_IMAGE = 101;

    // signin status
    public static final int SIGNIN_NOTSIGNED = 0;
    public static final int SIGNIN_ONTIME = 1;
    public static final int SIGNIN_POSTPONED = 2;
    public static final int SIGNIN_CANCELLED = 3;
    public static final int SIGNIN_LATE = 4;

    // role id
    public static final int ROLE_TEACHER = 0;
    public static final int ROLE_STUDENT = 1;
    public static final int ROLE_ADMIN = 2;
    public static final int ROLE_INSTITUTE_ADMIN = 3;
    public static final int ROLE_PARENT = 4;

    /**
     * These continue the sign-in status codes 0 to 4 above, not the role ids they follow; note
     * EXCUSED is 6 and ABSENT is 7.
     */
    public static final int SIGNIN_ADMIN = 5;
    public static final int SIGNIN_ABSENT = 7;
    public static final int SIGNIN_EXCUSED = 6;

    // signout status
    public static final int SIGNOUT_NOTSIGNED = 0;
    public static final int SIGNOUT_SIGNED = 1;

    /**
     * Teacher rating codes use their own numbering: late is 2 here but SIGNIN_LATE is 4, so a
     * value from one group must not be checked against the other.
     */
    public static final int TEACHER_NOTRATED = 0;
    public static final int TEACHER_ONTIME = 1;
    public static final int TEACHER_LATE = 2;
    public static final int TEACHER_ABSENT = 3;
    public static final int TEACHER_EXCUSED = 4;

    public static final int ATTEND_ABSENT = 0;
    public static final int ATTEND_PRESENT = 1;
    public static final int ATTEND_LATE = 2;
    public static final int ATTEND_EXCUSED = 3;
    /**
     * -1 lies outside the 0 to 3 range of real marks, so an unmarked record is never read as
     * absent.
     */
    public static final int ATTEND_NOTMARKED = -1;

    // actvity request id
    public static final int TEACHER_SCHEDULE = 103;
    public static final int SIGNIN_MANAGER = 102;
    public static final int OPEN_TEACHER_PAYSLIP = 101;
    public static final int CREATE_MSG_THREAD = 100;
    public static final int ADMIN_USER_UPDATE = 105;
    public static final int STUDENT_TIMETABLE = 104;
    public static final int TAKE_PIC = 106;
    public static final int CANCEL_ACTIVITY = 107;
    public static final int PARENT_CHILD_INFO = 108;
    public static final int CHOOSE_TEACHER = 109;
    public static final int OPEN_CLASS = 110;
    public static final int CLASS_ADMIN = 120;
    public static final int ENROLL_STUDENT = 122;
    public static final int OPEN_DETAILS = 123;
    public static final int HELP_INSTRUCIONS = 121;
    public static final int TERMS_CONDITION = 124;
    public static final int PRIVACY_POLICY = 125;
    public static final int RETURN_TO_LANDING = 126;
    public static final int ABOUT_US = 153;
    public static final int OTP_VERIFIED = 127;
    public static final int SOCIAL_OTP_VERIFICATION = 128;
    public static final int OPEN_LOGIN = 129;
    public static final int OPEN_SIGN_IN = 130;
    public static final int OPEN_SIGN_UP = 131;
    public static final int RETURN_TO_LANDING_NO_DATA = 132;
    public static final int OPEN_COURSE_DETAILS = 133;
    public static final int OPEN_FEATURE = 134;
    public static final int OPEN_PAYMENT_PARTS = 134;
    public static final int OPEN_PACKAGE_DISPLAY = 135;
    public static final int RETURN_MAIN_STUDENT_ACT = 136;
    public static final int JUMP_TO_NEXT = 137;
    public static final int OPEN_WALLET = 138;
    public static final int OPEN_REFERRAL = 139;
    public static final int PURCHASE_COMPLETE = 140;
    public static final int PURCHASE_CANCEL = 141;
    public static final int PRE_PURCHASE_OK = 142;
    public static final int OPEN_MYDOWNLOADS = 143;
    public static final int LOGIN_SUCCESS = 144;
    public static final int LOGIN_FAIL = 145;
    public static final int OPEN_OFFLINE_VIDEO_LIST = 146;
    public static final int OPEN_LOGIN_PAGE = 147;
    public static final int RETURN_TO_LANDING_FINISH = 148;
    public static final int OPEN_MAIN_STUDENT_ACT = 149;
    public static final int OPEN_PURCHASE_PACKAGE = 150;
    public static final int OPEN_UPDATE_PROFILE = 151;
    public static final int OPEN_COURSE_FILTER = 152;

    public static final int ADD_NEW = 0;
    public static final int EDIT_EXISTING = 1;
    public static final String DATA = "data";


    /**
     * Ends with "url=", so the address of the document to display is appended directly to this
     * string.
     */
    public static final String GOOGLE_DOC_URL = "http://docs.google.com/gview?embedded=true&url=";
    public static final int BACKGROUND_DELAY = 400;

    public static final class ResourceType{
        /**
         * Standard MIME type strings for the three resource kinds.
         */
        public static final String PDF = "application/pdf";
        public static final String IMAGE = "image/png";
        public static final String VIDEO = "video/mp4";
    }

    /**
     * Unlike the rest, these content-type codes are not final, so they are not compile-time
     * constants, cannot serve as switch case labels, and any code may reassign them.
     */
    public static int TYPE_SECTION = 1;
    public static int TYPE_QUIZ = 2;
    public static int TYPE_ASSIGNMENT = 3;
    public static int TYPE_MATERIALS = 4;
    public static int TYPE_TEST = 5;

    /**
     * Logout and session result codes sit at 8004 and above 10000, well clear of the 100 to 153
     * request ids.
     */
    public static final int RESULT_LOGGED_OUT = 10002;
    public static final int RESULT_LOGGED_OUT_NO_MSG = 10003;
    public static final int PREREQUISITE = 8004;
    public static final int CLEAR_ACTIVE_SESSION = 10013;
    public static String ZOOM_SDK_KEY = "YOUR_ZOOM_SDK_KEY";
    public static String ZOOM_SDK_SECRET = "YOUR_ZOOM_SDK_SECRET";
    public static final String APP_CLUSTER = "ap2";

}
