/*
 * Maps a numeric page code to a relative webview path, choosing the student or management variant
 * from the user role stored in SharedPrefs. getRoute walks the codes in an if-else chain and
 * returns the empty string for any code it does not match.
 */
package com.rallavex.engageapp.shawn.FCMService;

import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;
import com.rallavex.engageapp.util.Constants;

public class PageRoutes {
    /**
     * FEEDBACK has no initializer, so it is 0, and codes 7 and 8 are not defined. These fields are
     * not final, so assigning them elsewhere changes what getRoute matches.
     */
    public static int MESSAGE=1,ANNOUNCEMENT=2,QUESTIONNAIRE_HANDOUT_LIST=3,TEST=4,MESSAGELIST=5,FEEDBACKLIST=6,FEEDBACK,STUDENT_QUESTIONNAIRE_HANDOUT=10;
    public static int QUESTIONNAIRE_REPORT =11,DAILY_BRANCH_REPORT=9;
    private static String STUDENT_MESSAGE_LIST_LNK ="webviews/android/studentLogin/announcement-sms/message.php";
    private static String MGMT_MESSAGE_LIST_LNK ="webviews/android/mgmtLogin/features/announcement-sms/message.php";
    private static String STUDENT_QUESTIONNAIRE_HANDOUT_LNK="webviews/android/studentLogin/questionnaire/questionnaireUserHandout.php";
    private static String STUDENT_MESSAGE_LNK ="webviews/android/studentLogin/announcement-sms/messageThread.php";
    private static String STUDENT_ANNOUNCEMENT_LNK ="webviews/android/studentLogin/announcement-sms/announcementMessage.php";
    private static String STUDENT_QUESTIONNAIRE_HANDOUT_LIST_LNK ="webviews/android/studentLogin/questionnaire/questionnaireUserHandoutList.php";
    private static String MGMT_MESSAGE_LNK ="webviews/android/mgmtLogin/features/announcement-sms/messageThread.php";
    private static String MGMT_ANNOUNCEMENT_LNK ="webviews/android/mgmtLogin/features/announcement-sms/announcementMessage.php";
    private static String MGMT_QUESTIONNAIRE_HANDOUT_LIST_LNK ="";
    private static String STUDENT_TESTS_LNK="webviews/android/studentLogin/exam/examDash.php";
    private static String MGMT_TESTS_LNK="webviews/android/mgmtLogin/features/classes-dash/exams.php";
    /**
     * The feedback thread paths are the same messageThread.php pages as the message thread paths
     * for each role.
     */
    private static String MGMT_FEEDBACK_LNK="webviews/android/mgmtLogin/features/announcement-sms/messageThread.php";
    private static String MGMT_FEEDBACK_LIST_LNK="webviews/android/mgmtLogin/features/announcement-sms/feedback.php";
    private static String STUDENT_FEEDBACK_LNK="webviews/android/studentLogin/announcement-sms/messageThread.php";
    private static String STUDENT_FEEDBACK_LIST_LNK="webviews/android/studentLogin/announcement-sms/feedback.php";
    private static String MGMT_QUESTIONNAIRE_HANDOUT_REPORT="webviews/android/mgmtLogin/features/questionnaire-reportcard/questionnaireReport.php";

    //dashboard analytics webviews
    private static String DAILY_BRANCH_REPORT_LNK="webviews/android/mgmtLogin/features/mgmt-reports/mgmtReports.php";

    /**
     * Reads the role on every call, so SharedPrefs must already hold the user; any role other than
     * student gets the management path.
     */
    public static String getRoute(int route){
        SharedPrefs sharedPrefs=SharedPrefs.getInstance();
        // Stays empty when no branch assigns it: for codes such as 7 or 8, and for a non-student
        // asking for QUESTIONNAIRE_HANDOUT_LIST.
        String url="";
        // Each unbraced inner if-else binds to its own route branch, so the chain tests the route
        // first and the role second. Because FEEDBACK is 0, route 0 takes the feedback thread
        // branch. For example, a student with route 4 (TEST) gets examDash.php, and anyone else
        // gets exams.php.
        if(route== FEEDBACKLIST)
            if(sharedPrefs.getUserRole()==Constants.ROLE_STUDENT)
                url= STUDENT_FEEDBACK_LIST_LNK;
            else url= MGMT_FEEDBACK_LIST_LNK;
        else if(route== FEEDBACK)
            if(sharedPrefs.getUserRole()==Constants.ROLE_STUDENT)
                url= STUDENT_FEEDBACK_LNK;
            else url= MGMT_FEEDBACK_LNK;
        else if(route==MESSAGELIST)
        {
            if(sharedPrefs.getUserRole()==Constants.ROLE_STUDENT)
                url= STUDENT_MESSAGE_LIST_LNK;
            else url= MGMT_MESSAGE_LIST_LNK;
        }
        else if(route==MESSAGE)
            if(sharedPrefs.getUserRole()==Constants.ROLE_STUDENT)
                url= STUDENT_MESSAGE_LNK;
            else url= MGMT_MESSAGE_LNK;
        else if(route==ANNOUNCEMENT)
            if(sharedPrefs.getUserRole()==Constants.ROLE_STUDENT)
                url= STUDENT_ANNOUNCEMENT_LNK;
            else url= MGMT_ANNOUNCEMENT_LNK;
        else if(route==QUESTIONNAIRE_HANDOUT_LIST)
            if(sharedPrefs.getUserRole()==Constants.ROLE_STUDENT)
                url= STUDENT_QUESTIONNAIRE_HANDOUT_LIST_LNK;
            else url= "";
        else if(route==TEST)
            if(sharedPrefs.getUserRole()==Constants.ROLE_STUDENT)
                url= STUDENT_TESTS_LNK;
            else url= MGMT_TESTS_LNK;
        else if(route==STUDENT_QUESTIONNAIRE_HANDOUT)
            url= STUDENT_QUESTIONNAIRE_HANDOUT_LNK;
        else if (route==QUESTIONNAIRE_REPORT)
            url=MGMT_QUESTIONNAIRE_HANDOUT_REPORT;
        else if (route==DAILY_BRANCH_REPORT)
            url = DAILY_BRANCH_REPORT_LNK;
        return url;
    }
}
