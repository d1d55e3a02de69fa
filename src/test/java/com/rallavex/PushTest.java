/*
 * Feeds push data messages straight into the app's messaging service under Robolectric and follows
 * what each one produces: either a notification whose tap intent names a screen and its extras, or
 * a JavaScript call into an open web page. receive builds each message with a title, text and item
 * id derived from its act code, and tapped finds the notification by that same id, so the two must
 * agree. A local BackendServer is started and reset for each test. restart replays the splash of a
 * signed-in user, which also syncs push topics with the user's channels.
 */
package com.rallavex;

import static com.rallavex.Screens.next;
import static com.rallavex.Screens.started;
import static com.rallavex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.rallavex.engageapp.App;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.FCMService.MyFirebaseMessagingService;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Schedules.UserMonth;
import com.rallavex.engageapp.shawn.NewFeatures.Base.GenericWebviewAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.LessonPlanAct;
import com.rallavex.engageapp.shawn.NewFeatures.Main.MainStudentAct;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentClassSignin;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.UserRatingAct;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final SharedPrefs prefs = SharedPrefs.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    private final String domain = ((App) RuntimeEnvironment.getApplication()).BASE_DOMAIN;
    /**
     * Last month as a 1-based month and its year, computed once per test instance. In January this
     * gives 12 and the previous year, since Calendar.add rolls the year back.
     */
    private final int[] lastMonth = lastMonth();

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
        Screens.newTest();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    private static int[] lastMonth() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        return new int[]{c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR)};
    }

    private void signIn(int userId) {
        // Unlike restart, this only stores the key and the flag, so no screen is open when a push
        // arrives.
        prefs.setApiKey(BackendServer.data().signIn(userId));
        prefs.setLoggedIn(true);
    }

    private static Map<String, String> data(String... pairs) {
        // Turns alternating key and value arguments into a map. A later duplicate key overwrites
        // the earlier one, and an odd count throws on reading the value past the end.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    /** A data message of type act as the push service hands it to the app. */
    private void receive(String act, String... pairs) {
        Map<String, String> map = data(pairs);
        map.put("act", act);
        map.put("title", "Title " + act);
        map.put("msg", "Text " + act);
        // The item id is 7 followed by the act, which tapped parses back as the notification id:
        // act 4 gives 74, act 16 gives 716.
        map.put("itemId", "7" + act);
        // The service is created through Robolectric and called directly, as a delivery from the
        // push service would call it; 100 ms of looper time then lets any posted work run.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("app").setData(map).build());
        Screens.settle(100);
    }

    /** The intent the notification of type act opens on a tap. */
    private Intent tapped(String act) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the notification up by the id receive gave it and returns the intent saved in its
        // content PendingIntent, which is what a tap would start.
        Notification n = shadowOf(manager).getNotification(Integer.parseInt("7" + act));
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private String[] attendancePush() {
        // One payload reused for acts 4, 5 and 7. It carries class 201, the id 901 under three key
        // spellings, last month with its year, and a class name.
        return new String[]{"cId", "201", "atId", "901", "aId", "901", "atID", "901", "month", "" + lastMonth[0],
                "year", "" + lastMonth[1], "cName", "Class 10 Mathematics"};
    }

    private GenericWebviewAct openPage(String url) {
        // Builds and resumes a web screen on url, so a later push finds that page open.
        return Robolectric.buildActivity(GenericWebviewAct.class,
                new Intent(context, GenericWebviewAct.class).putExtra("url", url)).setup().get();
    }

    private static String lastUrl(GenericWebviewAct page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void aMessageForTheOpenPageRefreshesIt() {
        signIn(101);
        GenericWebviewAct list = openPage(domain + "webviews/android/studentLogin/announcement-sms/message.php");
        // With the message list open, a message push (act 1) reloads the list through pageRefresh.
        receive("1", "tId", "5", "sId", "9", "name", "Ravi");
        assertEquals("javascript:pageRefresh();", lastUrl(list));

        // Opening the thread with id 5 makes it the latest page. A message on that thread (act 2,
        // tId 5) fetches new messages in place, while one on thread 6 is posted as notification
        // 71.
        GenericWebviewAct thread = openPage(domain + "webviews/android/studentLogin/announcement-sms/messageThread.php?id=5");
        receive("2", "tId", "5", "sId", "9", "name", "Ravi");
        assertEquals("javascript:getNewMsgs();", lastUrl(thread));
        receive("1", "tId", "6", "sId", "9", "name", "Ravi");
        assertTrue("another thread's message is notified", tapped("1") != null);
    }

    @Test
    public void aPushWithoutAnItemIdIsNoCrashWithTheAppOpen() {
        signIn(101);
        openPage(domain + "webviews/android/studentLogin/exam/examDash.php");
        // Built by hand without an itemId; the service must neither throw nor post anything.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("app").addData("act", "6").addData("title", "Exam").build());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void withTheAppClosedATapGoesThroughTheSplashAndTheHome() {
        signIn(101);
        // Signed in but with no screen open, act 4 posts notification 74, whose tap goes through
        // the splash.
        receive("4", attendancePush());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getNotification(74);
        assertEquals("Title 4", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text 4", n.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = tapped("4");
        assertEquals(SplashScreenAct.class.getName(), tap.getComponent().getClassName());

        // The tap replays a full start: splash, landing, home, and then the attendance month
        // screen that the home opens with the month from the push.
        SplashScreenAct splash = Robolectric.buildActivity(SplashScreenAct.class, tap).setup().get();
        LandingAct landing = next(splash, LandingAct.class);
        MainStudentAct home = next(landing, MainStudentAct.class);
        StudentClassSignin month = next(home, StudentClassSignin.class);
        assertEquals(lastMonth[0], month.getIntent().getIntExtra("month_name", -1));
        RecyclerView rows = month.findViewById(R.id.rvAttendanceList);
        waitFor("the month's classes", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        assertNull("the landing hands the screen on once", landing.getIntent().getStringExtra("fcm_open_activity"));
    }

    @Test
    public void withTheAppOpenEachTapOpensItsScreenWithTheExtrasItReads() {
        // restart leaves the app started and the exam page is opened on top, so each tap intent
        // names its screen directly instead of the splash.
        restart(101);
        openPage(domain + "webviews/android/studentLogin/exam/examDash.php");

        receive("4", attendancePush());
        Intent signin = tapped("4");
        assertEquals(StudentClassSignin.class.getName(), signin.getComponent().getClassName());
        assertEquals(lastMonth[0], signin.getIntExtra("month_name", -1));
        // Building the sign-in screen from the tap intent must load last month's classes from the
        // backend.
        StudentClassSignin month = Robolectric.buildActivity(StudentClassSignin.class, signin).setup().get();
        RecyclerView rows = month.findViewById(R.id.rvAttendanceList);
        waitFor("the month's classes", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);

        receive("5", attendancePush());
        // Act 5 opens the rating screen with attendance 901 and class 201 from the shared payload.
        Intent rating = tapped("5");
        assertEquals(UserRatingAct.class.getName(), rating.getComponent().getClassName());
        assertEquals(901, rating.getIntExtra("attendance_id", -1));
        assertEquals(201, rating.getIntExtra("class_id", -1));

        receive("7", attendancePush());
        // Act 7 opens the month schedule with last month's year and the signed-in user's id.
        Intent userMonth = tapped("7");
        assertEquals(UserMonth.class.getName(), userMonth.getComponent().getClassName());
        assertEquals(lastMonth[1], userMonth.getIntExtra("year", -1));
        assertEquals(101, userMonth.getIntExtra("user_id", -1));

        // Act 8 carries its own keys and opens the lesson plan for section 301.
        receive("8", "sId", "301", "cId", "201", "cNm", "Class 10 Mathematics");
        Intent lesson = tapped("8");
        assertEquals(LessonPlanAct.class.getName(), lesson.getComponent().getClassName());
        assertEquals(301, lesson.getIntExtra("section_id", -1));

        // the web pages: their route and query, a title as the user reads it, one query per url
        String[][] pages = {
                {"0", "announcementMessage.php", "announcementId=12&apikey="},
                {"1", "messageThread.php", "id=5&name=Ravi&sender_id=9&apikey="},
                {"2", "messageThread.php", "id=5&name=Ravi&sender_id=9&apikey="},
                {"6", "examDash.php", "exam_id=33&class_id=201&apikey="},
                {"10", "questionnaireUserHandout.php", "handout_id=4&class_id=201&isStudent=1&apikey="}};
        // Every web act gets the same superset payload, so each reads only its own keys. The url
        // extra must end with the page route, and getParams must start with that act's query up to
        // the API key.
        for (String[] page : pages) {
            receive(page[0], "rId", "12", "tId", "5", "sId", "9", "name", "Ravi", "eId", "33", "cId", "201",
                    "hID", "4", "cID", "201", "isSTU", "1");
            Intent web = tapped(page[0]);
            assertEquals(GenericWebviewAct.class.getName(), web.getComponent().getClassName());
            assertTrue(page[0], web.getStringExtra("url").endsWith(page[1]));
            assertTrue(page[0], web.getStringExtra("getParams").startsWith(page[2]));
        }
        // Act 16 needs no extra keys; its page is built from the tap intent and the loaded URL
        // inspected.
        receive("16");
        GenericWebviewAct handouts = Robolectric.buildActivity(GenericWebviewAct.class, tapped("16")).setup().get();
        String loaded = lastUrl(handouts);
        // indexOf equals lastIndexOf only for a single ? or none, and the contains check below
        // rules out none.
        assertEquals("one query: " + loaded, loaded.indexOf('?'), loaded.lastIndexOf('?'));
        assertTrue(loaded, loaded.contains("questionnaireUserHandoutList.php?apikey="));
        assertEquals("Questionnaires", ((TextView) handouts.findViewById(R.id.tvToolbarName)).getText().toString());
        // Act 11 opens the questionnaire report for handout 4 under its own toolbar title.
        receive("11", "hID", "4");
        GenericWebviewAct report = Robolectric.buildActivity(GenericWebviewAct.class, tapped("11")).setup().get();
        assertEquals("Questionnaire Report", ((TextView) report.findViewById(R.id.tvToolbarName)).getText().toString());
    }

    /** A restart of the signed-in user: the splash stores the user's meta and topics. */
    private SplashScreenAct restart(int userId) {
        signIn(userId);
        // Only the splash is built; started waits for it to ask for the landing, by which point
        // the user's data and topics are expected to be stored.
        SplashScreenAct splash = Robolectric.buildActivity(SplashScreenAct.class).setup().get();
        started(splash, LandingAct.class);
        return splash;
    }

    @Test
    public void aNewTokenIsStoredAndTheUsersChannelsBecomeTopics() {
        // A new token from the push service is stored in the prefs unchanged.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        assertEquals("token-1", prefs.getFirebaseToken());

        // An old topic is subscribed and recorded as a stored channel. The restart must
        // unsubscribe it and subscribe the user's current channels.
        FirebaseMessaging.getInstance().subscribeToTopic("org_12_old");
        prefs.setChannels(new ArrayList<>(Arrays.asList("org_12_old")));
        restart(101);
        assertFalse("the old topic is dropped", FirebaseMessaging.getInstance().getSubscribedTopics().contains("org_12_old"));
        List<String> channels = Arrays.asList("org_11", "org_11_students", "class_201");
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(channels));

        // a topic the user lost while keeping the others is dropped too
        FirebaseMessaging.getInstance().subscribeToTopic("org_12_old");
        // The stored channels now hold the current three plus the old one, so only the old one is
        // missing from the user's set.
        prefs.setChannels(new ArrayList<>(Arrays.asList("org_11", "org_11_students", "class_201", "org_12_old")));
        restart(101);
        assertFalse("the lost topic is dropped", FirebaseMessaging.getInstance().getSubscribedTopics().contains("org_12_old"));
        // The stored channels end up as exactly the current three, compared as sets because their
        // order is not fixed.
        assertEquals(new HashSet<>(channels), new HashSet<>(prefs.getChannels()));
    }
}
