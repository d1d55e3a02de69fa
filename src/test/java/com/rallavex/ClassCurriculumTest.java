/*
 * Drives the class curriculum screens under Robolectric against the local BackendServer, so every
 * load, tap and download goes through real HTTP to in-memory data. Each test gets a fresh backend
 * and a signed-in user 101 whose key, org id and support flags sit in the SharedPrefs singleton
 * before any screen is built. A test opens UserClassAct, StudentRankAct or LessonPlanAct with
 * intent extras, waits with Screens.waitFor for the asynchronous answers, then taps rows and
 * checks text, toasts, dialogs and the next started activity. Some tests change backend state
 * mid-test, by adding rows, logging the key out or putting an error gateway in the path, to drive
 * the failure branches.
 */
package com.rallavex;

import static com.rallavex.Screens.emptyErrorGateway;
import static com.rallavex.Screens.next;
import static com.rallavex.Screens.passResult;
import static com.rallavex.Screens.settle;
import static com.rallavex.Screens.tap;
import static com.rallavex.Screens.tapRow;
import static com.rallavex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.GenericWebviewAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.FragmentLessonPlan.LessonPlan;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.LessonPlanAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.StudentRankAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.UserClassAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Data.SupportItem;
import com.rallavex.engageapp.shawn.NewFeatures.OfflineVideos.VideoPlayerNewAct;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.AsyncDownload.AsyncDownloadAct;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;
import com.rallavex.engageapp.shawn.Utils.FileHandler;
import com.rallavex.engageapp.util.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;

/**
 * The class curriculum: a student's class screen, its rank lists, and a section's lesson plan with
 * each kind of material, offline documents and videos, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassCurriculumTest {

    /**
     * A process-wide singleton, so its values outlive a test; signIn and support rewrite the ones
     * these screens depend on before each test.
     */
    private final SharedPrefs prefs = SharedPrefs.getInstance();
    /**
     * Kept so a test can end this session on the backend while a screen is open, as the
     * prerequisite test does before its last tap.
     */
    private String apiKey;

    @Before
    public void signIn() {
        // start is followed by reset so rows seeded or added by an earlier test do not leak into
        // this one.
        BackendServer.start();
        BackendServer.reset();
        Screens.newTest();
        // The key returned for user 101 goes into prefs, where the screens' requests pick it up.
        apiKey = BackendServer.data().signIn(101);
        prefs.setApiKey(apiKey);
        prefs.setOrgId(11);
        // Default flags are buy now on, video download on and iSpring off; a test needing others
        // calls support again before opening a screen.
        support(1, 1, 0);
    }

    /** FileProvider keeps the folders of the first test that named a file; each test has its own. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        // The field is static, hence get(null); clearing the map makes FileProvider resolve its
        // folders again under the storage paths of this test.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
    }

    @After
    public void stopBackend() {
        // Pairs with the start in signIn, so each test begins with a backend started for it.
        BackendServer.stop();
    }

    /**
     * Builds a SupportItem from three 0/1 flags and stores it; for example support(1, 0, 1) keeps
     * buy now, turns off Android video download and turns on iSpring cloud.
     */
    private void support(int buyNow, int videoDownload, int ispring) {
        SupportItem item = new SupportItem();
        item.enable_buy_now = buyNow;
        item.enable_video_download_android = videoDownload;
        item.ispring_cloud_enabled = ispring;
        prefs.setSupportItem(item);
    }

    /**
     * setup() runs the activity through create, start and resume; sections and the class name
     * arrive later from the backend, so the wait requires all 3 sections and a non-empty name
     * before returning.
     */
    private UserClassAct openClass(boolean freePreview) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserClassAct.class);
        intent.putExtra("class_id", 201);
        intent.putExtra("payment_id", 0);
        intent.putExtra("enrolledAsFreePreview", freePreview);
        UserClassAct act = Robolectric.buildActivity(UserClassAct.class, intent).setup().get();
        RecyclerView sections = act.findViewById(R.id.rvCurriculumItem);
        waitFor("sections", () -> sections.getAdapter() != null && sections.getAdapter().getItemCount() == 3
                && !text(act, R.id.tvName).isEmpty());
        return act;
    }

    /**
     * The fragment and its list are filled asynchronously; waiting for at least one laid-out child
     * makes sure tapRow has rows to tap.
     */
    private LessonPlanAct openLessonPlan() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonPlanAct.class);
        intent.putExtra("section_id", 301);
        intent.putExtra("class_id", 201);
        intent.putExtra("class_name", "Algebra");
        LessonPlanAct act = Robolectric.buildActivity(LessonPlanAct.class, intent).setup().get();
        waitFor("lesson plan", () -> act.frag != null && ((LessonPlan) act.frag).rvLessonPlan.getChildCount() > 0);
        return act;
    }

    private static RecyclerView lessons(LessonPlanAct act) {
        // The cast assumes the activity's fragment is a LessonPlan; any other fragment type throws
        // ClassCastException here.
        return ((LessonPlan) act.frag).rvLessonPlan;
    }

    /** Taps the list's row at position, scrolled into view. */
    private static String text(Activity act, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if the
        // activity has no such view.
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static String webUrl(Activity from) {
        // Expects the last tap to have started GenericWebviewAct and returns the "url" extra it
        // was given.
        return next(from, GenericWebviewAct.class).getIntent().getStringExtra("url");
    }

    @Test
    public void classScreenShowsStatsAndSectionsAndOpensTheLessonPlan() {
        // The expected strings are the backend's seeded data for class 201 and user 101 as the
        // screen formats them.
        UserClassAct act = openClass(false);
        assertEquals("Class 10 Mathematics", text(act, R.id.tvName));
        assertEquals("1/3", text(act, R.id.tvExerciseAttempt));
        assertEquals("1/9", text(act, R.id.tvMaterial));
        assertEquals("65%", text(act, R.id.tvAvg));
        assertEquals("T 2", text(act, R.id.tvRank));
        assertEquals("out of 3", text(act, R.id.tvNumStudent));

        RecyclerView sections = act.findViewById(R.id.rvCurriculumItem);
        // Row 2 does not navigate; it only raises an "Only available from" toast, while row 0
        // starts the lesson plan for section 301.
        tapRow(sections, 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Only available from "));

        tapRow(sections, 0);
        LessonPlanAct plan = next(act, LessonPlanAct.class);
        assertEquals(301, plan.getIntent().getIntExtra("section_id", -1));
        // Lessons and exercises come from the same load: 9 lesson items and 2 exercises, and the
        // exercise list's adapter shows the same 2.
        waitFor("lessons and exercises", () -> lessons(plan) != null && plan.lessonItems.size() == 9);
        assertEquals(2, plan.mExerciseItems.size());
        RecyclerView exercises = plan.findViewById(R.id.rvExercise);
        assertEquals(2, exercises.getAdapter().getItemCount());
    }

    @Test
    public void bottomBarLabelsReadOnALightFill() {
        BottomNavigationView nav = openClass(false).findViewById(R.id.navigationView);
        // The bar's fill is taken from its GradientDrawable; luminance above 0.5 marks it as
        // light, and a contrast of at least 4.5 is the WCAG AA threshold for normal text.
        int fill = ((GradientDrawable) nav.getBackground()).getColor().getDefaultColor();
        TextView stats = nav.findViewById(R.id.navigation_stats).findViewById(R.id.smallLabel);
        assertEquals("Stats", stats.getText().toString());
        assertTrue(ColorUtils.calculateLuminance(fill) > 0.5);
        assertTrue(ColorUtils.calculateContrast(stats.getCurrentTextColor(), fill) >= 4.5);
    }

    @Test
    public void freePreviewCourseLetsOnlyFreeSectionsThrough() {
        // A free_preview payment for user 101 on batch 601 makes the class load as a free-preview
        // enrolment; its payment_id 9011 is what the lesson plan intent must carry.
        JsonObject pay = new JsonObject();
        pay.addProperty("userId", 101);
        pay.addProperty("master_batch_id", 601);
        pay.addProperty("kind", "free_preview");
        pay.addProperty("payment_id", 9011);
        BackendServer.data().rows("batch_payments").add(pay);
        UserClassAct act = openClass(true);
        RecyclerView sections = act.findViewById(R.id.rvCurriculumItem);

        // Row 1 is closed to a free preview, so a Pay Now dialog appears; the negative button
        // dismisses it so the next tap reaches the list.
        tapRow(sections, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pay Now", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        tapRow(sections, 0);
        LessonPlanAct plan = next(act, LessonPlanAct.class);
        assertEquals(9011, plan.getIntent().getIntExtra("payment_id", 0));
        assertTrue(plan.getIntent().getBooleanExtra("enrolledAsFreePreview", false));
    }

    @Test
    public void rankListsInClassModeAndTestMode() {
        UserClassAct act = openClass(false);
        BottomNavigationView nav = act.findViewById(R.id.navigationView);
        // Selecting the stats item starts StudentRankAct in class mode; the first of its 3 rows
        // holds the top-ranked student.
        nav.setSelectedItemId(R.id.navigation_stats);
        StudentRankAct rank = next(act, StudentRankAct.class);
        RecyclerView rows = rank.findViewById(R.id.rvRank);
        waitFor("class ranks", () -> rows.getChildCount() == 3);
        assertEquals("Class 10 Mathematics", text(rank, R.id.tvClassName));
        assertEquals("Ravi Kumar", text(rank, R.id.tvTutorName));
        assertEquals("Nisha Verma", ((TextView) rows.getChildAt(0).findViewById(R.id.tvRankName)).getText().toString());

        // Test mode is reached by launching directly with a resource id, resource type and
        // fromTestDetails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentRankAct.class);
        intent.putExtra("class_id", 201);
        intent.putExtra("resource_id", 701);
        intent.putExtra("resource_type", 2);
        intent.putExtra("fromTestDetails", true);
        intent.putExtra("title", "Linear equations drill");
        StudentRankAct testRank = Robolectric.buildActivity(StudentRankAct.class, intent).setup().get();
        RecyclerView testRows = testRank.findViewById(R.id.rvRank);
        waitFor("test ranks", () -> testRows.getChildCount() == 3);
        String[] ranks = new String[3];
        for (int i = 0; i < 3; i++)
            ranks[i] = ((TextView) testRows.getChildAt(i).findViewById(R.id.tvRankNo)).getText().toString();
        // "1 2 2" means two students share rank 2. In this mode the attempts label reads Marks
        // Obtained and the rlTop header is hidden.
        assertEquals("1 2 2", String.join(" ", ranks));
        assertEquals("Marks Obtained", text(testRank, R.id.tvAttemptsLabel));
        assertEquals(View.GONE, testRank.findViewById(R.id.rlTop).getVisibility());
    }

    @Test
    public void eachKindOfLessonTakesItsWay() {
        // iSpring is turned on before the screen opens, so row 3 opens the iSpring web view
        // instead of another path.
        support(1, 0, 1);
        LessonPlanAct act = openLessonPlan();
        RecyclerView list = lessons(act);

        tapRow(list, 6);
        assertTrue(webUrl(act).startsWith(Constants.GOOGLE_DOC_URL + "http%3A%2F%2F127.0.0.1%3A18089%2Ffiles%2Flinear-equations.pdf"));
        tapRow(list, 3);
        assertTrue(webUrl(act).endsWith("/webviews/ispring/quadratic-equations"));
        tapRow(list, 5);
        assertEquals("This material can only be viewed using a laptop or a PC.", ShadowToast.getTextOfLatestToast());

        // Row 1 is a video; its dialog's Play Now opens the 360p file in the web view.
        tapRow(list, 1);
        LessonPlan plan = (LessonPlan) act.frag;
        assertTrue(plan.videoViewDlg.isShowing());
        plan.videoViewDlg.findViewById(R.id.llPlayNow).performClick();
        assertTrue(webUrl(act).endsWith("/files/solving-equations-360p.mp4"));

        // Row 2 is a test: the activity loads its data and records id 403 with resource_type
        // TYPE_TEST.
        tapRow(list, 2);
        waitFor("test opened", () -> act.testData != null);
        assertEquals(403, act.id);
        assertEquals(Constants.TYPE_TEST, act.resource_type);

        // testData is cleared so the next wait sees the exercise's own load rather than the
        // test's. settle(600) lets the tab switch finish before the exercise list is tapped.
        act.testData = null;
        ((com.google.android.material.tabs.TabLayout) act.findViewById(R.id.tabLayout)).getTabAt(1).select();
        settle(600);
        tapRow(act.findViewById(R.id.rvExercise), 0);
        waitFor("exercise opened", () -> act.testData != null);
        assertEquals(701, act.id);
        assertTrue(act.testData.contains("Linear equations drill"));
    }

    @Test
    public void prerequisiteShowsItsDialogAndALoggedOutAnswerEndsTheScreen() {
        LessonPlanAct act = openLessonPlan();
        // Row 7 has a prerequisite; the dialog names the lesson to complete first.
        tapRow(lessons(act), 7);
        waitFor("prerequisite dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Please complete \"Solving equations\" first.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Once the session is logged out, the next request gets the backend's logged-out answer;
        // the screen then finishes with result code 10002.
        BackendServer.data().logout(apiKey);
        tapRow(lessons(act), 0);
        waitFor("logged out", act::isFinishing);
        assertEquals(10002, shadowOf(act).getResultCode());
    }

    @Test
    public void anErrorWithAnEmptyBodyIsToldAndTheLessonPlanCloses() throws Exception {
        LessonPlanAct act = openLessonPlan();
        // The gateway is stopped in finally so it never outlives this test, even when an assertion
        // fails.
        HttpServer gateway = emptyErrorGateway();
        try {
            tapRow(lessons(act), 0);
            waitFor("lesson plan closed", act::isFinishing);
            assertEquals("Oops, something wrong happened!", ShadowToast.getTextOfLatestToast());
        } finally {
            gateway.stop(0);
        }
    }

    @Test
    public void documentSavedOfflineIsDownloadedAndOpened() throws Exception {
        LessonPlanAct act = openLessonPlan();
        LessonPlan plan = (LessonPlan) act.frag;
        // The first save runs before storage permission is granted, so it only asks for it with a
        // toast.
        tapRow(lessons(act), 0);
        plan.pdfViewDialog.findViewById(R.id.llSaveOffline).performClick();
        waitFor("permission asked", () -> "Please grant permission to download".equals(ShadowToast.getTextOfLatestToast()));

        // The permission is granted on the shadow application, and the callback is then called
        // directly with a granted result to resume the pending save. External storage is pointed
        // at the Downloads folder's parent so that public folders lie inside it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // as on a device, the public folders lie in the external storage
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        act.onRequestPermissionsResult(LessonPlanAct.STORAGE_PERMISSION,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Saved documents go to Downloads/AlphaMaths under "<id>-<name>", here
        // 501-linear-equations.pdf.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AlphaMaths");
        // The one-slot array lets the lambda keep the intent it read; started activities are
        // drained until an ACTION_VIEW one appears.
        Intent[] started = new Intent[1];
        waitFor("viewer", () -> (started[0] = shadowOf(act).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()));
        Intent view = started[0];
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The saved file must have the full length the backend serves.
        assertEquals(597, new File(folder, "501-linear-equations.pdf").length());
        // the viewer gets the file through the app's FileProvider, with the right to read it
        assertEquals("content://com.rallavex.alphamaths/downloads/501-linear-equations.pdf", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Saving the same document again opens the viewer with the same content URI.
        tapRow(lessons(act), 0);
        plan.pdfViewDialog.findViewById(R.id.llSaveOffline).performClick();
        waitFor("viewer of the saved file", () -> (started[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertEquals(view.getData(), started[0].getData());

        // a file the server doesn't have leaves nothing behind
        tapRow(lessons(act), 8);
        plan.pdfViewDialog.findViewById(R.id.llSaveOffline).performClick();
        waitFor("failure", () -> "Downloaded Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(folder, "510-formula-sheet.doc").exists());

        // nor does an answer other than 200 that has a body, such as a move to https
        JsonObject moved = new JsonObject();
        // The moved_files row makes the server answer with a move to an https location;
        // ShadowToast.reset clears the earlier failure toast so the wait sees only this answer's
        // toast.
        moved.addProperty("name", "formula-sheet.doc");
        moved.addProperty("location", "https://127.0.0.1:18089/files/formula-sheet.doc");
        BackendServer.data().rows("moved_files").add(moved);
        ShadowToast.reset();
        tapRow(lessons(act), 8);
        plan.pdfViewDialog.findViewById(R.id.llSaveOffline).performClick();
        waitFor("answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Downloaded Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, "510-formula-sheet.doc").exists());
    }

    @Test
    public void videoQueuedOfflineDownloadsAndPlaysFromTheFile() {
        LessonPlanAct act = openLessonPlan();
        LessonPlan plan = (LessonPlan) act.frag;
        tapRow(lessons(act), 1);
        plan.videoViewDlg.findViewById(R.id.llSaveOffline).performClick();
        // Only the 240p quality is offered for this video, so ll240p is visible and ll480p is
        // gone.
        waitFor("quality dialog", () -> plan.offlineVideoQualityDlg != null && plan.offlineVideoQualityDlg.isShowing());
        assertEquals(View.VISIBLE, plan.offlineVideoQualityDlg.findViewById(R.id.ll240p).getVisibility());
        assertEquals(View.GONE, plan.offlineVideoQualityDlg.findViewById(R.id.ll480p).getVisibility());
        plan.offlineVideoQualityDlg.findViewById(R.id.iv240pDL).performClick();

        // The download runs in AsyncDownloadAct; the wait polls the local file until it reaches
        // the served 2093 bytes, and settle gives the download time to wrap up.
        AsyncDownloadAct downloads = next(act, AsyncDownloadAct.class);
        FileHandler files = new FileHandler(act);
        waitFor("download", () -> files.getFileSize("solving-equations-240p.mp4") == 2093);
        settle(1000);
        // Finishing the download screen and passing its result back lets the quality dialog
        // refresh; full alpha on the play icon marks the saved file as playable.
        downloads.finish();
        passResult(downloads, act);

        View play = plan.offlineVideoQualityDlg.findViewById(R.id.iv240pPlay);
        assertEquals(1.0f, play.getAlpha(), 0f);
        play.performClick();
        VideoPlayerNewAct player = next(act, VideoPlayerNewAct.class);
        // The player gets both the file name and the absolute local path. ExoPlayer plays the file
        // through the app's content URI under offline_videos rather than the raw path.
        assertEquals("solving-equations-240p.mp4", player.getIntent().getStringExtra("file_name"));
        assertEquals(files.getLocalFile("solving-equations-240p.mp4").getAbsolutePath(),
                player.getIntent().getStringExtra("offline_video"));
        Player exo = ((PlayerView) player.findViewById(R.id.playerView)).getPlayer();
        assertEquals("content://com.rallavex.alphamaths/offline_videos/solving-equations-240p.mp4",
                exo.getCurrentMediaItem().playbackProperties.uri.toString());

        // the file gone meanwhile: the player says so and leaves
        player.onBackPressed();
        passResult(player, act);
        assertTrue(files.deleteFile("solving-equations-240p.mp4"));
        play.performClick();
        VideoPlayerNewAct again = next(act, VideoPlayerNewAct.class);
        assertTrue(again.isFinishing());
        assertEquals("Error opening the video", ShadowToast.getTextOfLatestToast());
    }
}
