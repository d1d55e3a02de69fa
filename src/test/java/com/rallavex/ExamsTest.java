/*
 * Robolectric tests of a test's details screen, taking a test, reviewing past attempts, and the
 * paper-based flow in which an answer sheet is photographed, cropped and uploaded. Before each
 * test a local backend is started and reset, user 101 is signed in with stored user data, camera
 * and storage permissions are granted, and a stub media store is registered. Screens are built
 * from intents like those the app sends, and the tests wait for network replies. Assertions cover
 * views, started intents, web view URLs, toasts and backend tables. In the paper flow the exam
 * screen starts the image taker, the camera writes a blank JPEG, the crop screen's result goes
 * back to the taker, the taker uploads and returns to the exam screen, and the exam is submitted
 * through its JavaScript bridge.
 */
package com.rallavex;

import static com.rallavex.Screens.emptyErrorGateway;
import static com.rallavex.Screens.next;
import static com.rallavex.Screens.settle;
import static com.rallavex.Screens.tap;
import static com.rallavex.Screens.tapRow;
import static com.rallavex.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rallavex.engageapp.App;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.FragmentLessonPlan.LessonPlan;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.LessonPlanAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Data.SupportItem;
import com.rallavex.engageapp.shawn.NewFeatures.Login.data.UserData;
import com.rallavex.engageapp.shawn.NewFeatures.PastTest.TestDetailsAct;
import com.rallavex.engageapp.shawn.NewFeatures.Test.PaperBasedMain;
import com.rallavex.engageapp.shawn.NewFeatures.Test.PaperBasedPastTest;
import com.rallavex.engageapp.shawn.NewFeatures.Test.PastTestActivity;
import com.rallavex.engageapp.shawn.NewFeatures.Test.TestActivity;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;
import com.rallavex.engageapp.shawn.Utils.ImageCropTaker;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;

/**
 * Tests and exams: the details of a test, taking it, reviewing an attempt, and a paper-based
 * exam whose answer sheet is photographed, cropped and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamsTest {

    private final SharedPrefs prefs = SharedPrefs.getInstance();
    /**
     * The running application, cast to App; it builds the intents, receives the granted
     * permissions and supplies BASE_DOMAIN for the URL assertions.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Kept from the sign-in so URL assertions can embed the exact key the screens send.
     */
    private String apiKey;

    /** The device's media store, which the platform asks to register the camera's output file. */
    public static class MediaStoreHost extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Answers every call, whatever the method, with a file Uri of arg under EXTRA_STREAM;
            // a null arg makes new File throw.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * onCreate returns true so the provider is registered as ready; the other members do
         * nothing, giving null, or 0 rows for delete and update.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void signIn() {
        BackendServer.start();
        BackendServer.reset();
        Screens.newTest();
        apiKey = BackendServer.data().signIn(101);
        prefs.setApiKey(apiKey);
        // The "user" member of the backend's user record is parsed into UserData and stored as the
        // signed-in user's data.
        prefs.storeUserMeta(new Gson().fromJson(BackendServer.data().userMeta(apiKey).get("user"), UserData.class));
        SupportItem support = new SupportItem();
        // The support settings given to the screens, with show_student_rank set to 1.
        support.show_student_rank = 1;
        prefs.setSupportItem(support);
        // Granted up front so the camera flow starts without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers MediaStoreHost under the media store's authority, so platform calls to that
        // authority reach the stub.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /** Test details as the lesson plan opens them, for exercise 801 of class 201. */
    private TestDetailsAct details(int id, int examType, int resultsDeclared, int maxAttempts) {
        // Only id, exam type, whether results are declared and the attempt limit vary; class 201,
        // resource type 2 and quiz type "exercise" are fixed, and testData names the test
        // "Equations paper".
        Intent intent = new Intent(app, TestDetailsAct.class)
                .putExtra("intent_quiz_id", id).putExtra("intent_class_id", 201)
                .putExtra("intent_results_declared", resultsDeclared).putExtra("max_attempts", maxAttempts)
                .putExtra("exam_type", examType).putExtra("resource_type", 2).putExtra("intent_quiz_type", "exercise")
                .putExtra("testData", "{\"id\":" + id + ",\"name\":\"Equations paper\",\"passed\":0,\"perfect\":0}");
        TestDetailsAct act = Robolectric.buildActivity(TestDetailsAct.class, intent).setup().get();
        // Waits for any of three outcomes: the screen closes (signed out or error), the attempt
        // count appears, or a dialog shows (locked test); then settles 600 ms.
        waitFor("attempts", () -> act.isFinishing() || text(act, R.id.tvTestTaken).length() > 0
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        settle(600);
        return act;
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Taps the list's row at position, scrolled into view. */
    private static int filterColor(Activity act, int imageId) {
        // Reads the image view's color filter as a LightingColorFilter and returns its add colour,
        // which tests compare with the green or light grey resource; a missing or different filter
        // throws.
        return ((LightingColorFilter) ((ImageView) act.findViewById(imageId)).getColorFilter()).getColorAdd();
    }

    @Test
    public void lessonPlanOpensTheQuizDetails() {
        Intent intent = new Intent(app, LessonPlanAct.class).putExtra("section_id", 301).putExtra("class_id", 201)
                .putExtra("class_name", "Class 10 Mathematics");
        LessonPlanAct plan = Robolectric.buildActivity(LessonPlanAct.class, intent).setup().get();
        // The fragment and its rows arrive after the lessons load, so both are waited for before a
        // row is tapped.
        waitFor("lessons", () -> plan.frag != null && ((LessonPlan) plan.frag).rvLessonPlan.getChildCount() > 0);
        int quiz = 0;
        // Finds the quiz's index in lessonItems by name, which the tap uses as the list position;
        // an absent name runs off the list and throws.
        while (!plan.lessonItems.get(quiz).name.equals("Algebra quiz"))
            quiz++;
        tapRow(((LessonPlan) plan.frag).rvLessonPlan, quiz);

        TestDetailsAct details = next(plan, TestDetailsAct.class);
        Intent sent = details.getIntent();
        // The intent the lesson plan sends for the quiz: id 403, type "quiz", exam type 1,
        // resource type 5.
        assertEquals(403, sent.getIntExtra("intent_quiz_id", -1));
        assertEquals(201, sent.getIntExtra("intent_class_id", -1));
        assertEquals("quiz", sent.getStringExtra("intent_quiz_type"));
        assertEquals(1, sent.getIntExtra("exam_type", -1));
        assertEquals(5, sent.getIntExtra("resource_type", -1));
        assertEquals("Algebra quiz", details.tvToolbarName.getText().toString());
        // the student's one attempt at the quiz, in the curriculum's submissions
        waitFor("quiz attempts", () -> text(details, R.id.tvTestTaken).equals("1"));
        // Best grade is printed with one decimal and a percent sign.
        assertEquals("70.0%", text(details, R.id.tvBestGrade));
        // the quiz allows one attempt, which is used
        tap(details.findViewById(R.id.tvBtnTakeTest));
        // The toast and the empty started-activity queue together show nothing opens when attempts
        // are used up.
        assertEquals("Max test attempts over.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void detailsShowBestGradeAttemptsBadgesAndTiedRank() {
        // Results declared and a limit of -1, so both past attempts count and Take Test stays
        // open.
        TestDetailsAct act = details(801, 1, 1, -1);
        assertEquals("70.0%", text(act, R.id.tvBestGrade));
        assertEquals("2", text(act, R.id.tvTestTaken));
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.rvPastTest)).getAdapter().getItemCount());
        // the last attempt passed, none was perfect
        assertEquals(ContextCompat.getColor(act, R.color.CSEgreen), filterColor(act, R.id.ivPassed));
        assertEquals(ContextCompat.getColor(act, R.color.lightGrey), filterColor(act, R.id.ivPerfect));
        // 9 marks first, then Asha and another student with 7
        assertEquals("T2", text(act, R.id.tvRank));
    }

    @Test
    public void takeTestOpensTheTestOrThePaperByExamType() {
        // Exam type 1 opens the online test screen; its URL carries the exercise id, class, user,
        // api key and org 11.
        TestDetailsAct online = details(801, 1, 1, -1);
        tap(online.findViewById(R.id.tvBtnTakeTest));
        TestActivity test = next(online, TestActivity.class);
        assertEquals(app.BASE_DOMAIN + "webviews/android/studentLogin/testInterface/newTestInterface.php?exercise_id=801"
                + "&class_id=201&user_id=101&apikey=" + apiKey + "&ORGID=11", shadowOf(test.webView).getLastLoadedUrl());

        // Exam type 2 opens the paper screen instead, with is_paper_based=1 and the test's name
        // from testData as its title.
        TestDetailsAct paper = details(801, 2, 1, -1);
        tap(paper.findViewById(R.id.tvBtnTakeTest));
        PaperBasedMain main = next(paper, PaperBasedMain.class);
        assertEquals(app.BASE_DOMAIN + "webviews/testinterface.php?apikey=" + apiKey + "&ORGID=11&type=exercise&id=801"
                + "&is_paper_based=1&class_id=201", shadowOf(main.wvTest).getLastLoadedUrl());
        assertEquals("Equations paper", main.tvToolbarName.getText().toString());
    }

    @Test
    public void maxAttemptsReachedIsToldAndNothingOpens() {
        // A limit of 2 with the two attempts already taken.
        TestDetailsAct act = details(801, 1, 1, 2);
        tap(act.findViewById(R.id.tvBtnTakeTest));
        assertEquals("Max test attempts over.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void attemptWithResultsNotDeclaredIsNotOpened() {
        // With results not declared the best grade shows "-", and opening an attempt is refused
        // with a message.
        TestDetailsAct act = details(801, 1, 0, -1);
        assertEquals("-", text(act, R.id.tvBestGrade));
        tapRow(act.findViewById(R.id.rvPastTest), 0);
        android.app.Dialog alert = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Result for this assessment is not yet announced.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void reviewingAnAttemptOpensItsReviewByExamType() {
        TestDetailsAct online = details(801, 1, 1, -1);
        // Row 0 is attempt 9101 and row 1 is attempt 9102, each opened in the review screen of its
        // exam type; is_quiz=0 since the type is exercise.
        tapRow(online.findViewById(R.id.rvPastTest), 0);
        PastTestActivity review = next(online, PastTestActivity.class);
        assertEquals(app.BASE_DOMAIN + "webviews/android/studentLogin/testInterface/newPastTest.php?is_quiz=0&attempt_id=9101"
                + "&apikey=" + apiKey + "&ORGID=11", shadowOf(review.webView).getLastLoadedUrl());

        TestDetailsAct paper = details(801, 2, 1, -1);
        tapRow(paper.findViewById(R.id.rvPastTest), 1);
        PaperBasedPastTest paperReview = next(paper, PaperBasedPastTest.class);
        assertEquals(app.BASE_DOMAIN + "webviews/testevaluation.php?apikey=" + apiKey + "&ORGID=11&type=exercise&attempt_id=9102",
                shadowOf(paperReview.wvUserAnswers).getLastLoadedUrl());
    }

    @Test
    public void lockedTestExplainsAndLeavesAndASignedOutUserIsSentBack() {
        // Test 802 has a prerequisite, so the details screen shows a dialog naming it and closes
        // once it is accepted.
        TestDetailsAct locked = details(802, 1, 1, -1);
        waitFor("prerequisite dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please pass \"Geometry basics\" first.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("details closed", locked::isFinishing);

        // An api key the backend does not know makes the details screen finish with result code
        // 10002.
        prefs.setApiKey("signed-out");
        TestDetailsAct signedOut = details(801, 1, 1, -1);
        waitFor("details closed", signedOut::isFinishing);
        assertEquals(10002, shadowOf(signedOut).getResultCode());
    }

    @Test
    public void anErrorWithAnEmptyBodyIsToldAndTheDetailsClose() throws Exception {
        // The error gateway is stopped in finally, with no delay, so its server is gone even when
        // an assertion fails.
        HttpServer gateway = emptyErrorGateway();
        try {
            TestDetailsAct act = details(801, 1, 1, -1);
            waitFor("details closed", act::isFinishing);
            assertEquals("Oops, something wrong happened!", ShadowToast.getTextOfLatestToast());
        } finally {
            gateway.stop(0);
        }
    }

    // ---- paper-based exam ----

    /** Hands a child's result, with its data, to the screen that started it. */
    private static void returnResult(Activity child, Activity from, Intent request) {
        // Waits for the child to finish, then feeds its result code and data to the parent as the
        // answer to the request intent, and settles 600 ms.
        waitFor("result of " + child.getClass().getSimpleName(), child::isFinishing);
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(600);
    }

    /** The camera: takes a picture into the file it was handed, and answers naming it, with no thumbnail. */
    private static void camera(ImageCropTaker taker, int width, int height) throws Exception {
        // The tap must start an image-capture intent whose EXTRA_OUTPUT names the file the taker
        // expects.
        taker.findViewById(R.id.bTakePic).performClick();
        Intent capture = shadowOf(taker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a blank RGB JPEG of the given size at that path, standing in for the camera's
        // picture.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", new File(target.getPath()));
        // The reply holds only EXTRA_OUTPUT, with no thumbnail extra, so the taker has to read the
        // file.
        shadowOf(taker).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, target));
    }

    /** Photographs a page and crops it on the crop screen, whose result goes back to the taker. */
    private static CropImageActivity captureAndCrop(ImageCropTaker taker) throws Exception {
        CropImageActivity cropper = cropShot(taker);
        // The crop screen's own intent is the request that the taker receives the result for.
        returnResult(cropper, taker, cropper.getIntent());
        return cropper;
    }

    /** Photographs a page and crops it on the crop screen, which has its result ready. */
    private static CropImageActivity cropShot(ImageCropTaker taker) throws Exception {
        // An 800 by 600 shot.
        camera(taker, 800, 600);
        // A one-slot array lets the lambda below store the intent it finds, since captured locals
        // must be effectively final.
        Intent[] crop = new Intent[1];
        waitFor("crop screen", () -> (crop[0] = shadowOf(taker).getNextStartedActivity()) != null);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop[0]).setup().get();
        // The Crop button is found by its label in the crop screen's view tree and clicked, so its
        // result is set.
        button((ViewGroup) cropper.getWindow().getDecorView(), "Crop").performClick();
        return cropper;
    }

    private static Button button(ViewGroup group, String text) {
        // Depth-first search for a Button whose text equals the label exactly; a matching subgroup
        // is searched a second time to return the button, and null means no match.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals(text))
                return (Button) v;
            if (v instanceof ViewGroup && button((ViewGroup) v, text) != null)
                return button((ViewGroup) v, text);
        }
        return null;
    }

    @Test
    public void answerSheetIsPhotographedCroppedUploadedAndTheTestSubmitted() throws Exception {
        TestDetailsAct details = details(801, 2, 1, -1);
        tap(details.findViewById(R.id.tvBtnTakeTest));
        PaperBasedMain main = next(details, PaperBasedMain.class);

        tap(main.tvOpenImgCapture);
        ImageCropTaker taker = next(main, ImageCropTaker.class);
        // Saved before the shot, since the taker's result is later delivered against the intent
        // that started it.
        Intent takerRequest = taker.getIntent();
        CropImageActivity cropper = captureAndCrop(taker);
        // The cropped file's path, taken from the crop screen's result, to compare against what
        // the server stores.
        File cropped = new File(CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri().getPath());

        // The taker uploads the crop and finishes; its result then goes to the exam screen.
        waitFor("upload", taker::isFinishing);
        returnResult(taker, main, takerRequest);
        List<JsonObject> uploads = BackendServer.data().table("uploads");
        assertEquals(1, uploads.size());
        assertEquals(101, uploads.get(0).get("userId").getAsInt());
        String url = "http://127.0.0.1:18089/files/" + uploads.get(0).get("name").getAsString();
        // The exam screen passes the uploaded file's URL to the answers web view through
        // imageUploaded.
        assertEquals("javascript:imageUploaded(\"" + url + "\")", shadowOf(main.wvUserImgs).getLastLoadedUrl());
        try (InputStream served = new URL(url).openStream()) {
            // The file served at that URL must equal the cropped file byte for byte.
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), served.readAllBytes());
        }

        // The answer page's list of image URLs, as the bridge would hand it over.
        main.passImagesToSave("[\"" + url + "\"]");
        // Submitting sends that list to the test page's savePaperBasedTest.
        tap(main.tvSubmitTest);
        assertEquals("javascript:savePaperBasedTest([\"" + url + "\"])", shadowOf(main.wvTest).getLastLoadedUrl());
        // saveSuccess is called off the main thread, as bridge calls from a web view arrive; join
        // waits for it before the dialog is looked for.
        Thread bridge = new Thread(main::saveSuccess);
        bridge.start();
        bridge.join();
        waitFor("submitted", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("exam closed", main::isFinishing);
        // Accepting the dialog closes the exam with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
    }

    @Test
    public void failedUploadShowsTheServersMessage() throws Exception {
        ImageCropTaker taker = Robolectric.buildActivity(ImageCropTaker.class).setup().get();
        settle(600);
        // The api key is changed after the taker is set up, so only the upload is refused and its
        // message shown.
        prefs.setApiKey("signed-out");
        captureAndCrop(taker);
        waitFor("upload refused", () -> "You have been logged out, please sign in again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachShotHasItsOwnPollsAndKeepsTheCamerasFile() throws Exception {
        // Without this, the shadow would decode any bytes, and a shot with no file would still
        // yield a picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, a file that isn't a picture gives none
        ImageCropTaker taker = Robolectric.buildActivity(ImageCropTaker.class).setup().get();
        settle(600);
        // the camera saved nothing: the shot is given up after its ten polls (about 5 s)
        taker.findViewById(R.id.bTakePic).performClick();
        // RESULT_OK with no data, and nothing written to the output file.
        shadowOf(taker).receiveResult(shadowOf(taker).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Settles in 100 ms steps until a toast appears or 15 s of real time pass.
        long end = System.currentTimeMillis() + 15000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end)
            settle(100);
        assertEquals("11. Error Taking Image, please try again...", ShadowToast.getTextOfLatestToast());

        // A normal shot after the failed one still uploads exactly once.
        captureAndCrop(taker);
        waitFor("upload", taker::isFinishing);
        assertEquals(1, BackendServer.data().table("uploads").size());
    }

    @Test
    public void cropReachingTheTakerMadeAnewBeforeItsLayoutIsUploaded() throws Exception {
        ImageCropTaker taker = Robolectric.buildActivity(ImageCropTaker.class).setup().get();
        settle(600);
        CropImageActivity cropper = cropShot(taker);
        // turned meanwhile, the taker is made anew and has the crop before it is laid out
        ImageCropTaker again = Robolectric.buildActivity(ImageCropTaker.class).create().start().get();
        // Delivers the crop screen's result with the crop request code straight to the new taker.
        shadowOf(again).callOnActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK,
                shadowOf(cropper).getResultIntent());
        waitFor("upload", again::isFinishing);
        // The crop delivered to the new taker is uploaded exactly once.
        assertEquals(1, BackendServer.data().table("uploads").size());
    }
}
