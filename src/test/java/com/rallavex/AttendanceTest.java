/*
 * Runs the student and parent attendance screens against a local backend that is started and reset
 * before each test, signing a user in by storing the backend's key and user meta in shared
 * preferences. Seeded classes are found by their month relative to today (next month, last month,
 * two months back), picked through the dashboard's date picker. The tests follow the class list to
 * the dashboard, a month's classes and the rating screen, checking each row's badge and status
 * text and colours, and also cover the dashboard's bottom tabs, a recording's player, a parent
 * viewing the child and a server that can't be reached.
 */
package com.rallavex;

import static com.rallavex.Screens.next;
import static com.rallavex.Screens.passResult;
import static com.rallavex.Screens.settle;
import static com.rallavex.Screens.tapRow;
import static com.rallavex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.StudentRankAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.UserClassAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.MaterialViewerFreePreviewAct;
import com.rallavex.engageapp.shawn.NewFeatures.Login.data.UserData;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentAttendDashAct;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentClassAttendListAct;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.StudentClassSignin;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.UserRatingAct;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

/** Attendance: class list, records dashboard, a class's month, rating, recordings (seed/attendance.json). */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /**
     * The app's own preferences singleton, so what signIn stores is what the screens read.
     */
    private final SharedPrefs prefs = SharedPrefs.getInstance();

    @Before
    public void startBackend() {
        BackendServer.start();
        // Reset puts the seeded rows back, so a rating stored by one test isn't seen by another.
        BackendServer.reset();
        Screens.newTest();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /**
     * Gets a key for userId from the backend and stores it, the logged-in flag and the user meta
     * parsed as UserData.
     */
    private void signIn(int userId) {
        String key = BackendServer.data().signIn(userId);
        prefs.setApiKey(key);
        prefs.setLoggedIn(true);
        JsonObject user = BackendServer.data().userMeta(key).getAsJsonObject("user");
        prefs.storeUserMeta(new Gson().fromJson(user, UserData.class));
    }

    /** {month 1-12, year} of today moved by months. */
    private static int[] month(int months) {
        // Day 1 is set first so the row months are compared on whole months; e.g. month(-1) in
        // January gives {12, last year}, as add rolls the year back.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        // Calendar.MONTH counts from 0, hence the +1.
        return new int[]{c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR)};
    }

    private static RecyclerView list(Activity act, int id, int rows) {
        // Waits on the adapter's item count, not the laid-out children, so rows outside the
        // visible area count too; the view is looked up again at the end.
        waitFor(rows + " rows", () -> {
            RecyclerView rv = act.findViewById(id);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows;
        });
        settle(300);
        return act.findViewById(id);
    }

    /** The month filter: picks the month in the dashboard's date picker. */
    private static void pickMonth(StudentAttendDashAct dash, int[] month) {
        // Opens the month picker, which the test reads as the latest dialog shown.
        dash.llFilter.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month counts from 0, so month[0] - 1; the day is 1.
        picker.updateDate(month[1], month[0] - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Checks the first class row by name, then taps it and returns the dashboard it opens.
     */
    private StudentAttendDashAct openDashboard(StudentClassAttendListAct classes, int rows, String className) {
        RecyclerView rv = list(classes, R.id.rvCLassList, rows);
        assertEquals(className, text(rv.getChildAt(0), R.id.tvClassName));
        tapRow(rv, 0);
        return next(classes, StudentAttendDashAct.class);
    }

    /** Each row's badge (letter, fill) and class status (text, colour), all rows bound first. */
    private static void assertRows(RecyclerView rv, String[][] expected) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every item is bound to its own new holder of view type 0, so rows the list hasn't
            // laid out are checked too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        for (int i = 0; i < expected.length; i++) {
            View row = rows.get(i);
            String where = "row " + i;
            // The colour resources travel as strings in the expected rows and are parsed back to
            // ids here.
            int badge = ContextCompat.getColor(rv.getContext(), Integer.parseInt(expected[i][1]));
            int status = ContextCompat.getColor(rv.getContext(), Integer.parseInt(expected[i][3]));
            assertEquals(where, expected[i][0], text(row, R.id.tvUserAttendance));
            GradientDrawable fill = (GradientDrawable) row.findViewById(R.id.tvUserAttendance).getBackground();
            // The badge's fill is its colour with translucent white "#20ffffff" laid over it, so
            // the expected value is composited the same way.
            assertEquals(where, ColorUtils.compositeColors(Color.parseColor("#20ffffff"), badge),
                    fill.getColor().getDefaultColor());
            assertEquals(where, expected[i][2], text(row, R.id.tvStatus));
            assertEquals(where, status, ((TextView) row.findViewById(R.id.tvStatus)).getCurrentTextColor());
        }
    }

    /**
     * Packs the resource ids as strings so one row fits a String array.
     */
    private static String[] row(String badge, int badgeColour, String status, int statusColour) {
        return new String[]{badge, "" + badgeColour, status, "" + statusColour};
    }

    @Test
    public void classListLeadsToTheDashboardItsMonthsAndTheMonthsClasses() {
        signIn(101);
        StudentClassAttendListAct classes = Robolectric.buildActivity(StudentClassAttendListAct.class).setup().get();
        // Student 101 has three classes; the first, id 201, opens the dashboard with role 1.
        StudentAttendDashAct dash = openDashboard(classes, 3, "Class 10 Mathematics");
        assertEquals(201, dash.getIntent().getIntExtra("class_id", -1));
        assertEquals(1, dash.getIntent().getIntExtra("user_role", -1));

        // Before any month is picked, the dashboard shows one record.
        list(dash, R.id.rvClassRecords, 1);
        int[] next = month(1), last = month(-1);
        pickMonth(dash, next);
        RecyclerView records = list(dash, R.id.rvClassRecords, 1);
        // Next month has a single future class: grey X badge, "Future Class" in dark grey.
        assertRows(records, new String[][]{row("X", R.color.chart_grey, "Future Class", R.color.chart_darkGrey)});

        pickMonth(dash, last);
        // Last month has nine classes, and the date line ends with that year.
        list(dash, R.id.rvClassRecords, 9);
        assertTrue(dash.tvDate.getText().toString().endsWith(", " + last[1]));
        ((ViewPager) dash.findViewById(R.id.viewpager)).setCurrentItem(1);
        settle(600);
        View counts = dash.findViewById(R.id.llAttendance);
        assertEquals("Present: 1", text(counts, R.id.tvPresent));
        assertEquals("Late: 1", text(counts, R.id.tvLate));
        assertEquals("Absent: 1", text(counts, R.id.tvAbsent));
        assertEquals("Excused: 2", text(counts, R.id.tvExcused));

        counts.performClick();
        // Tapping the counts opens that month's classes, with the month as a number 1 to 12 and
        // the year as extras.
        StudentClassSignin month = next(dash, StudentClassSignin.class);
        assertEquals(last[0], month.getIntent().getIntExtra("month_name", -1));
        assertEquals(last[1], month.getIntent().getIntExtra("year", -1));
        // Each status keeps its own colour: Signed blue, Cancelled and Postponed orange, Not
        // Marked dark red, Excused green; a Cancelled row in dark red also occurs.
        assertRows(list(month, R.id.rvAttendanceList, 9), new String[][]{
                row("P", R.color.chart_green, "Signed", R.color.chart_blue),
                row("A", R.color.chart_darkRed, "Signed", R.color.chart_blue),
                row("L", R.color.chart_orange, "Signed", R.color.chart_blue),
                row("E", R.color.chart_blue, "Signed", R.color.chart_blue),
                row("-", R.color.chart_grey, "Cancelled", R.color.chart_orange),
                row("-", R.color.chart_grey, "Postponed", R.color.chart_orange),
                row("-", R.color.chart_grey, "Not Marked", R.color.chart_darkRed),
                row("-", R.color.chart_grey, "Cancelled", R.color.chart_darkRed),
                row("E", R.color.chart_blue, "Excused", R.color.chart_green)});
    }

    @Test
    public void onlyASignedClassTheStudentAttendedIsRatedAndTheRatingShows() {
        signIn(101);
        int[] last = month(-1);
        // Opens last month's class list directly, with the extras the dashboard passes.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                StudentClassSignin.class)
                .putExtra("user_role", 1).putExtra("class_id", 201).putExtra("class_name", "Class 10 Mathematics")
                .putExtra("month_name", last[0]).putExtra("year", last[1]).putExtra("user_id", 101);
        ActivityController<StudentClassSignin> controller = Robolectric.buildActivity(StudentClassSignin.class, intent).setup();
        StudentClassSignin month = controller.get();
        RecyclerView rv = list(month, R.id.rvAttendanceList, 9);

        tapRow(rv, 1);  // absent
        assertEquals("You can't rate this class", ShadowToast.getTextOfLatestToast());
        // Cleared so the next check can't pass on the first toast.
        ShadowToast.reset();
        tapRow(rv, 4);  // cancelled
        assertEquals("You can't rate this class", ShadowToast.getTextOfLatestToast());
        // Neither refused row may start a screen.
        assertEquals(null, shadowOf(month).getNextStartedActivity());

        tapRow(rv, 0);  // signed, present, not rated yet
        UserRatingAct rating = next(month, UserRatingAct.class);
        // Row 0, present and signed, opens the rating screen for attendance 901.
        assertEquals(901, rating.getIntent().getIntExtra("attendance_id", -1));
        ((RadioButton) rating.findViewById(R.id.rbLate)).setChecked(true);
        ((RatingBar) rating.findViewById(R.id.rbTeacher)).setRating(4);
        rating.findViewById(R.id.btnSubmit).performClick();
        passResult(rating, month);
        JsonObject stored = BackendServer.data().rows("attendance_users").get(0);
        assertEquals(2, stored.get("uRatingTeacherArrival").getAsInt());
        assertEquals(4, stored.get("uRatingTeacher").getAsInt());

        // Pausing and resuming makes the screen load again, and the wait ends only when row 0
        // shows the rating and "Late".
        controller.pause().resume();
        waitFor("the rating shown", () -> {
            View row = rv.getLayoutManager().findViewByPosition(0);
            return row != null && "4".equals(text(row, R.id.tvRating))
                    && row.findViewById(R.id.tvRating).getVisibility() == View.VISIBLE;
        });
        TextView arrival = rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvRankArrival);
        assertEquals("Late", arrival.getText().toString());
        assertEquals(View.VISIBLE, arrival.getVisibility());
    }

    /** Class 201's class two months back has no rating of the student (seed: attendance 912). */
    @Test
    public void aClassWithoutTheStudentsRatingShowsUnmarkedAndCannotBeRated() {
        signIn(101);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                StudentAttendDashAct.class).putExtra("class_id", 201).putExtra("user_role", 1);
        StudentAttendDashAct dash = Robolectric.buildActivity(StudentAttendDashAct.class, intent).setup().get();
        // One record two months back, with a dark red X and Signed, and zero counts.
        list(dash, R.id.rvClassRecords, 1);
        pickMonth(dash, month(-2));
        assertRows(list(dash, R.id.rvClassRecords, 1),
                new String[][]{row("X", R.color.chart_darkRed, "Signed", R.color.chart_blue)});
        ((ViewPager) dash.findViewById(R.id.viewpager)).setCurrentItem(1);
        settle(600);
        View counts = dash.findViewById(R.id.llAttendance);
        assertEquals("Present: 0", text(counts, R.id.tvPresent));
        assertEquals("Absent: 0", text(counts, R.id.tvAbsent));

        counts.performClick();
        StudentClassSignin month = next(dash, StudentClassSignin.class);
        // Its only class is refused like an absent one.
        tapRow(list(month, R.id.rvAttendanceList, 1), 0);
        assertEquals("You can't rate this class", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(month).getNextStartedActivity());
    }

    @Test
    public void aDashboardThatCannotReachTheServerSaysSo() {
        signIn(101);
        // The server is stopped before the dashboard opens; any toast passes, its text isn't
        // checked.
        BackendServer.stop();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                StudentAttendDashAct.class).putExtra("class_id", 201).putExtra("user_role", 1);
        Robolectric.buildActivity(StudentAttendDashAct.class, intent).setup();
        waitFor("connection error", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aLiveClassRecordingPlaysFromTheClassRecords() {
        signIn(101);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                StudentAttendDashAct.class).putExtra("class_id", 201).putExtra("user_role", 1);
        ActivityController<StudentAttendDashAct> controller = Robolectric.buildActivity(StudentAttendDashAct.class, intent).setup();
        StudentAttendDashAct dash = controller.get();
        list(dash, R.id.rvClassRecords, 1);
        pickMonth(dash, month(-1));
        RecyclerView records = list(dash, R.id.rvClassRecords, 9);
        View recorded = records.getLayoutManager().findViewByPosition(0);
        // Only row 0 of last month has a recording, so only it shows the play button.
        assertEquals(View.VISIBLE, recorded.findViewById(R.id.llPlayVideo).getVisibility());
        assertEquals(View.GONE, records.getLayoutManager().findViewByPosition(1)
                .findViewById(R.id.llPlayVideo).getVisibility());

        recorded.findViewById(R.id.llPlayVideo).performClick();
        MaterialViewerFreePreviewAct viewer = next(dash, MaterialViewerFreePreviewAct.class);
        // The recording's id travels as a long extra and is appended to VIMEO_PLAYER for the page
        // the player loads.
        assertEquals(700901L, viewer.getIntent().getLongExtra("vimeoUrl", -1));
        assertEquals(MaterialViewerFreePreviewAct.VIMEO_PLAYER + "700901",
                shadowOf(viewer.webView).getLastLoadedUrl());

        // back from the player, which gives no result: the records come back into sight
        controller.pause();
        shadowOf(dash).receiveResult(viewer.getIntent(), Activity.RESULT_CANCELED, null);
        controller.resume();
        // The wait ends when the records panel is fully opaque again, and it must also be back in
        // place.
        waitFor("records back", () -> dash.rlData.getAlpha() == 1f);
        assertEquals(0f, dash.rlData.getTranslationX(), 0f);
    }

    /** Taps a bottom tab of the dashboard; it closes with 137, handed back with its navigation. */
    private static void leaveByTab(StudentAttendDashAct dash, int tab, Activity opener) {
        // The dashboard closes itself with 137 when a tab is tapped, and the test hands that
        // result to the opener.
        dash.findViewById(tab).performClick();
        waitFor("dashboard closed", dash::isFinishing);
        assertEquals(137, shadowOf(dash).getResultCode());
        shadowOf(opener).receiveResult(dash.getIntent(), 137, shadowOf(dash).getResultIntent());
        settle(600);
    }

    @Test
    public void theDashboardsBottomTabsLeadToTheClassAndItsStats() {
        signIn(101);
        StudentClassAttendListAct classes = Robolectric.buildActivity(StudentClassAttendListAct.class).setup().get();
        StudentAttendDashAct dash = openDashboard(classes, 3, "Class 10 Mathematics");
        list(dash, R.id.rvClassRecords, 1);
        leaveByTab(dash, R.id.navigation_classes, classes);
        // The classes tab leads to class 201's screen, whose attendance entry opens the dashboard
        // again.
        UserClassAct cls = next(classes, UserClassAct.class);
        assertEquals(201, cls.getIntent().getIntExtra("class_id", -1));

        settle(1000);
        cls.findViewById(R.id.nav_attendance).performClick();
        StudentAttendDashAct again = next(cls, StudentAttendDashAct.class);
        assertEquals(201, again.getIntent().getIntExtra("class_id", -1));
        list(again, R.id.rvClassRecords, 1);
        leaveByTab(again, R.id.navigation_stats, cls);
        // The stats tab leads to class 201's rank screen.
        StudentRankAct rank = next(cls, StudentRankAct.class);
        assertEquals(201, rank.getIntent().getIntExtra("class_id", -1));
    }

    @Test
    public void aParentSeesTheChildsMonth() {
        // User 105 is a parent with one class; the toolbar names the child.
        signIn(105);
        StudentClassAttendListAct classes = Robolectric.buildActivity(StudentClassAttendListAct.class).setup().get();
        StudentAttendDashAct dash = openDashboard(classes, 1, "Class 8 Mathematics");
        assertEquals("Class Records (Kiran Rao)", dash.tvToolbarName.getText().toString());
        pickMonth(dash, month(-1));
        RecyclerView records = list(dash, R.id.rvClassRecords, 2);
        // The child's last month: present, then absent, both signed.
        assertRows(records, new String[][]{
                row("P", R.color.chart_green, "Signed", R.color.chart_blue),
                row("A", R.color.chart_darkRed, "Signed", R.color.chart_blue)});
    }
}
