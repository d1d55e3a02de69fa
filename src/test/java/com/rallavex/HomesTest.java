/*
 * Runs the signed-in home screens end to end under Robolectric against a local BackendServer,
 * which each test starts, resets and stops, so rows a test edits before opening a screen shape
 * what that screen loads. The home helper replays a restart: it stores a backend API key as signed
 * in, builds the splash, and opens each screen the one before it starts. It keeps the splash and
 * landing in fields so the back and log-out tests can hand results to them. Tests then tap rows,
 * tiles and dialogs and check the intents, dialogs, toasts and texts that follow, waiting on the
 * main looper.
 */
package com.rallavex;

import static com.rallavex.Screens.next;
import static com.rallavex.Screens.passResult;
import static com.rallavex.Screens.settle;
import static com.rallavex.Screens.started;
import static com.rallavex.Screens.tap;
import static com.rallavex.Screens.tapRow;
import static com.rallavex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.rallavex.engageapp.App;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Schedules.UserMonth;
import com.rallavex.engageapp.shawn.NewFeatures.Base.GenericWebviewAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.StudentClassesAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.UserClassAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.MyCoursesPartPaymentAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.PayTmAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.TransactionResultAct;
import com.rallavex.engageapp.shawn.NewFeatures.InstaMojo.InstaMojoAct;
import com.rallavex.engageapp.shawn.NewFeatures.Main.Anim.MainFinalAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Main.MainParentAct;
import com.rallavex.engageapp.shawn.NewFeatures.Main.MainStudentAct;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentClassAttendListAct;
import com.rallavex.engageapp.shawn.NewFeatures.UpdateProfile.UpdateProfileAct;
import com.rallavex.engageapp.shawn.NewFeatures.Zoom.LiveClassesAct;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomesTest {

    /**
     * The app's preferences singleton: tests write the API key and signed-in flag here before the
     * splash is built, and read them back after log-out.
     */
    private final SharedPrefs prefs = SharedPrefs.getInstance();
    /**
     * Base address the app builds its web page URLs from; the feature tile test prefixes every
     * expected URL with it.
     */
    private final String domain = ((App) RuntimeEnvironment.getApplication()).BASE_DOMAIN;
    /**
     * Set by each home call so passResult can deliver a finishing home's result to the landing,
     * and so the log-out test can check that neither screen starts another.
     */
    private SplashScreenAct splash;
    private LandingAct landing;

    /**
     * Reset runs after start so each test begins from the same fixture rows. newTest pauses the
     * choreographer and moves the clock on by an hour per test, so earlier taps cannot pair with
     * new ones.
     */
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

    /** The user signed in, as a restart finds them: the splash opens their home over the landing. */
    private <T extends Activity> T home(int userId, Class<T> home) {
        // The key comes from the fixture's sign-in for userId. It and the logged-in flag are
        // written before the splash exists, as a restart would find them.
        prefs.setApiKey(BackendServer.data().signIn(userId));
        prefs.setLoggedIn(true);
        splash = Robolectric.buildActivity(SplashScreenAct.class).setup().get();
        // next waits until the screen starts an activity and checks its class. It then builds that
        // activity from the intent and settles for a second, so a home of the wrong class fails
        // here.
        landing = next(splash, LandingAct.class);
        return next(landing, home);
    }

    private MainStudentAct studentHome(int userId) {
        MainStudentAct home = home(userId, MainStudentAct.class);
        // Loading ends either with an adapter on the batch list or with the empty-batch message
        // shown. The second branch lets users without batches, such as 110 in the log-out test,
        // get past this wait.
        waitFor("batches", () -> home.rvClasses.getAdapter() != null
                || home.tvNoClass.getVisibility() == View.VISIBLE && home.tvNoClass.getText().toString().startsWith("You"));
        return home;
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static String loadedUrl(Intent intent, Class<? extends Activity> screen) {
        // Builds the web screen from the intent the caller sent and gives it 600 ms of looper
        // time. It then reads the URL its WebView was last told to load, which is the address the
        // screen composed.
        Activity act = Robolectric.buildActivity(screen, intent).setup().get();
        settle(600);
        return shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void studentHomeGreetsTheUserWithCountsAndBatches() {
        MainStudentAct home = studentHome(101);
        assertEquals("Welcome Asha Rao", text(home, R.id.tvLoginType));
        // The counts arrive after the greeting, so the note count is waited for; once it shows,
        // the message count and the second note label are checked without waiting.
        waitFor("counts", () -> text(home, R.id.tvNoteCntMain).equals("3"));
        assertEquals("2", text(home, R.id.tvMsgCntMain));
        assertEquals("3", home.tvNoteCnt.getText().toString());
        assertEquals(4, home.rvClasses.getAdapter().getItemCount());
        // getChildAt indexes visible children, which match adapter positions here because the list
        // has not been scrolled.
        assertEquals("Class 10 Mathematics", ((TextView) home.rvClasses.getChildAt(0).findViewById(R.id.tvBatchName)).getText().toString());
        assertEquals("2 classes", ((TextView) home.rvClasses.getChildAt(1).findViewById(R.id.tvBatchClasses)).getText().toString());

        // Expected greeting for each local hour: 21 to 2 late evening, 3 to 5 early morning, 6 to
        // 11 morning, 12 to 15 afternoon, 16 to 20 evening.
        String[] greeting = new String[24];
        for (int h = 0; h < 24; h++)
            greeting[h] = h < 3 || h >= 21 ? "Good Late Evening" : h < 6 ? "Good Early Morning" : h < 12 ? "Good Morning"
                    : h < 16 ? "Good Afternoon" : "Good Evening";
        TimeZone zone = TimeZone.getDefault();
        try {
            for (int hour : new int[]{1, 4, 9, 13, 18, 22}) {
                int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
                // Whole-hour GMT offset that makes the local hour equal the sample hour. Example:
                // at 20 UTC, hour 9 gives ((9 - 20) % 24 + 24) % 24 = 13, which is over 12 and so
                // becomes GMT-11, and 20 - 11 = 9. Offsets fall in -11 to +12.
                int offset = ((hour - utc) % 24 + 24) % 24;
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
                // setTime is called after each zone change so the greeting is redrawn for the new
                // local hour.
                home.setTime();
                assertEquals(greeting[hour], text(home, R.id.tvGreeting));
            }
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails;
            // otherwise later tests would run in the last sample zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void settledHomeShowsItsSettingsButtonInFullAndDownloadsNoMissingPicture() {
        MainStudentAct home = studentHome(101);
        // A second of looper time lets any animation on the settings button end before its alpha
        // is read.
        settle(1000);
        assertEquals(1f, home.llSettings.getAlpha(), 0f);
        // 101 has no picture: a download of the empty address would fail and log under "Error"
        assertTrue(ShadowLog.getLogsForTag("Error").isEmpty());
    }

    @Test
    public void batchesOpenTheirClassOrTheirListOfClasses() {
        MainStudentAct home = studentHome(101);
        assertEquals(4, home.rvClasses.getAdapter().getItemCount());

        // Row 0 is a batch with a single class, so the home opens that class directly.
        tapRow(home.rvClasses, 0);
        Intent one = started(home, UserClassAct.class);
        assertEquals(201, one.getIntExtra("class_id", -1));
        assertEquals(0, one.getIntExtra("payment_id", -1));
        assertEquals(71, one.getIntExtra("institution_bundle_id", -1));
        // Each default is the opposite of the expected value, so a missing extra fails the check.
        assertFalse(one.getBooleanExtra("enrolledAsFreePreview", true));

        // Row 3 is a free-preview enrolment carrying its payment id; inside that class, tapping
        // the second section must offer payment instead of opening it.
        tapRow(home.rvClasses, 3);
        Intent preview = started(home, UserClassAct.class);
        assertEquals(9041, preview.getIntExtra("payment_id", -1));
        assertTrue(preview.getBooleanExtra("enrolledAsFreePreview", false));
        UserClassAct previewClass = Robolectric.buildActivity(UserClassAct.class, preview).setup().get();
        RecyclerView sections = previewClass.findViewById(R.id.rvCurriculumItem);
        waitFor("sections", () -> sections.getAdapter() != null && sections.getAdapter().getItemCount() == 2);
        settle(600);
        tapRow(sections, 1);
        assertEquals("Pay Now", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Row 1 is a batch with two classes, so it opens the class list for its master batch
        // rather than a class.
        tapRow(home.rvClasses, 1);
        StudentClassesAct classes = next(home, StudentClassesAct.class);
        assertEquals(602, classes.getIntent().getIntExtra("master_batch_id", -1));
        RecyclerView list = classes.findViewById(R.id.rvClasses);
        waitFor("two classes", () -> list.getChildCount() == 2);
        assertEquals("Class 8 Mathematics", ((TextView) list.getChildAt(1).findViewById(R.id.tvBatchName)).getText().toString());
        tapRow(list, 1);
        Intent second = started(classes, UserClassAct.class);
        assertEquals(202, second.getIntExtra("class_id", -1));
        assertEquals(72, second.getIntExtra("institution_bundle_id", -1));
    }

    @Test
    public void batchWithPaymentDueAsksToPayAndOpensThePaymentParts() {
        MainStudentAct home = studentHome(101);
        assertEquals(4, home.rvClasses.getAdapter().getItemCount());
        // Row 2 has a payment due: the tap shows a dialog and starts nothing until its positive
        // button is pressed.
        tapRow(home.rvClasses, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment Incomplete!", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pay = started(home, MyCoursesPartPaymentAct.class);
        assertEquals(9031, pay.getIntExtra("payment_id", -1));
        MyCoursesPartPaymentAct parts = Robolectric.buildActivity(MyCoursesPartPaymentAct.class, pay).setup().get();
        // Called directly, as a finished payment would call it, for payment 9031; the amount on
        // the result screen appears once the booking loads.
        parts.showBookingSuccess(9031);
        TransactionResultAct booking = next(parts, TransactionResultAct.class);
        waitFor("the booking", () -> text(booking, R.id.tvAmt).equals("\u20B92999.00"));
    }

    @Test
    public void featureTilesOpenTheirScreens() {
        MainStudentAct home = studentHome(101);
        // The query most tile URLs end in: the stored API key and organisation 11 from the
        // fixture.
        String query = "?apikey=" + prefs.getApiKey() + "&ORGID=11";
        String student = domain + "webviews/android/studentLogin/";

        tapRow(home.rvFeatures, 0);
        Intent month = started(home, UserMonth.class);
        assertEquals(1, month.getIntExtra("type", -1));
        // This tile's URL is read from the loaded page because UserMonth composes it from the type
        // extra. The other web tiles are checked on their url extra.
        assertEquals(domain + "webviews/android/schedules/userMonth.php" + query + "&user_id=101&type=1", loadedUrl(month, UserMonth.class));

        tapRow(home.rvFeatures, 1);
        assertEquals(student + "exam/examDash.php" + query + "&showToolbar=true&toolbarTitle=Tests&isStudent=1",
                started(home, GenericWebviewAct.class).getStringExtra("url"));

        tapRow(home.rvFeatures, 2);
        // The live classes page gets a query that begins with ?& instead of the shared query.
        assertEquals(student + "zoom/todaysClasses.php?&apikey=" + prefs.getApiKey() + "&ORGID=11",
                loadedUrl(started(home, LiveClassesAct.class), LiveClassesAct.class));

        tapRow(home.rvFeatures, 3);
        started(home, StudentClassAttendListAct.class);

        tapRow(home.rvFeatures, 4);
        assertEquals(student + "questionnaire/questionnaireUserHandoutList.php" + query + "&showToolbar=true&toolbarTitle=Questionnaires&isStudent=1",
                started(home, GenericWebviewAct.class).getStringExtra("url"));

        tapRow(home.rvFeatures, 5);
        assertEquals(student + "announcement-sms/feedback.php" + query + "&user_id=101&showToolbar=true&toolbarTitle=Feedback&isStudent=1",
                started(home, GenericWebviewAct.class).getStringExtra("url"));

        tapRow(home.rvFeatures, 6);
        // The last tile shows a rating dialog and no screen.
        assertEquals("Rate Us", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tabsFollowTheStripAfterATabScrollIsCutShort() {
        MainStudentAct home = studentHome(101);
        settle(1000);
        TabLayout tabs = home.findViewById(R.id.slider);
        // Selecting tab 3 scrolls the feature strip toward that tile. After only 100 ms the strip
        // is still on its way when the drag below starts.
        tabs.getTabAt(3).select();
        settle(100);
        // the user takes the strip before it gets to its tab, and drags it back to the start
        RecyclerView strip = home.rvFeatures;
        long now = SystemClock.uptimeMillis();
        float y = strip.getHeight() / 2f;
        // The drag moves right from x 10 to 310 in 20-pixel steps, with event times matching the
        // steps, which pulls the strip back to its start. The selected tab must then follow the
        // strip, not the tab chosen earlier.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 30; x <= 310; x += 20)
            strip.dispatchTouchEvent(MotionEvent.obtain(now, now + x, MotionEvent.ACTION_MOVE, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, 310, y, 0));
        settle(1000);
        assertEquals(0, tabs.getSelectedTabPosition());
        // Scrolling 200 pixels from the start must move the selection to tab 1, showing that the
        // strip still drives the tabs after the interrupted scroll.
        strip.scrollBy(200, 0);
        settle(300);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void batchWithoutClassesSaysSo() {
        // The first batch row loses its classes before the home opens, so the home loads the
        // edited row.
        BackendServer.data().rows("master_batches").get(0).addProperty("class_ids", "");
        MainStudentAct home = studentHome(101);
        tapRow(home.rvClasses, 0);
        assertEquals("This batch is not associated with any class.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void gatewayStepsOpenTheirPaymentScreens() {
        MainStudentAct home = studentHome(101);
        // paymentDetails is set by hand and the toolbar callback is invoked with each gateway
        // code; each payment screen must receive the same string under its own extra name.
        home.paymentDetails = "{\"payment_id\":9031}";
        home.callback_from_toolbar(MainFinalAnim.PAYTM_GATEWAY);
        assertEquals(home.paymentDetails, started(home, PayTmAct.class).getStringExtra("paytmDetails"));
        home.callback_from_toolbar(MainFinalAnim.INSTAMOJO_GATEWAY);
        assertEquals(home.paymentDetails, started(home, InstaMojoAct.class).getStringExtra("instaMojoDetails"));
    }

    @Test
    public void newerForcedVersionShowsTheUpdateDialogWithoutDismiss() {
        // The first version row is raised to 105 and marked forced before the home opens, so the
        // check made on opening finds a forced update.
        JsonObject version = BackendServer.data().rows("app_versions").get(0);
        version.addProperty("version", 105);
        version.addProperty("is_force_update", 1);
        MainStudentAct home = studentHome(101);
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A New Update is Available", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
        // A forced update hides the dismiss button, and isVersionChecked stays false while the
        // dialog is up.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(home.isVersionChecked);
    }

    @Test
    public void doubleBackLeavesTheApp() {
        MainStudentAct home = studentHome(101);
        // The first back only warns. The second comes 300 ms later and finishes the home with
        // result code 148, which makes the landing finish as well.
        home.onBackPressed();
        settle(300);
        assertEquals("Press back to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertEquals(148, shadowOf(home).getResultCode());
        // passResult waits for the home to finish and delivers its code to the landing the way the
        // system would.
        passResult(home, landing);
        assertTrue(landing.isFinishing());
    }

    @Test
    public void parentHomeOpensTheSchedules() {
        // User 105 is a parent, so the restart lands on the parent home.
        MainParentAct home = home(105, MainParentAct.class);
        assertEquals("Sunil Rao (Parent)", home.tvToolbarName.getText().toString());
        tap(home.findViewById(R.id.tvSchedules));
        Intent schedules = started(home, UserMonth.class);
        assertEquals(105, schedules.getIntExtra("user_id", -1));
        // The schedules screen gets the parent's own id and type 4, where the student's tile used
        // type 1.
        assertEquals(4, schedules.getIntExtra("type", -1));
    }

    @Test
    public void settingsOpenTheProfileAndLogOutEndsAtTheLandingSignedOut() {
        // User 110 has no batches, so the empty message shows; the wait on a 64-pixel-wide bitmap
        // shows the picture was loaded.
        MainStudentAct home = studentHome(110);
        assertEquals(View.VISIBLE, home.tvNoClass.getVisibility());
        waitFor("the user's picture", () -> ((BitmapDrawable) home.ivUserPicture.getDrawable()).getBitmap().getWidth() == 64);
        // The API key and push instance token are read before log-out, so the test can show
        // afterwards that the key is signed out on the backend and the token replaced.
        String apiKey = prefs.getApiKey();
        String instanceId = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();

        home.llSettings.performClick();
        // Item 0 of the settings list opens the profile screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        UpdateProfileAct profile = next(home, UpdateProfileAct.class);
        assertEquals("Pooja Nair", text(profile, R.id.tvProfileName));

        home.llSettings.performClick();
        // Item 5 logs out: the home finishes with a result that passResult delivers to the
        // landing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        passResult(home, landing);
        settle(1000);
        assertFalse(prefs.isLoggedIn());
        assertFalse(BackendServer.data().isSignedIn(apiKey));
        waitFor("the instance id deleted", () -> !instanceId.equals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken()));
        // After log-out neither the landing nor the splash starts another screen, so the user
        // stays on the landing.
        assertNull(shadowOf(landing).getNextStartedActivity());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
