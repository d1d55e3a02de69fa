/*
 * Drives the admin and teacher home screens against a local backend that is started and reset
 * before each test, signing a user in by writing the backend's API key and user meta into shared
 * preferences as the app would after login. One test photographs a student found through the class
 * list and checks that the backend keeps the upload as that student's picture, so the
 * without-photo list drops them. The others check that each home loads its web page with the key,
 * opens the screens the page names by string, and reports the teacher's web photo back to the page
 * through a JavaScript callback.
 */
package com.rallavex;

import static com.rallavex.Screens.next;
import static com.rallavex.Screens.settle;
import static com.rallavex.Screens.tap;
import static com.rallavex.Screens.tapRow;
import static com.rallavex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rallavex.engageapp.App;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Login.data.UserData;
import com.rallavex.engageapp.shawn.NewFeatures.Main.MainAdminAct;
import com.rallavex.engageapp.shawn.NewFeatures.Main.MainTeacherAct;
import com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.ClassListCaptureImg;
import com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.UserListCaptureImg;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;
import com.rallavex.engageapp.shawn.Utils.ImageCropTaker;
import com.rallavex.engageapp.shawn.Utils.ImageCropTakerToWebview;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdminHomesTest {

    /**
     * The app's own preferences singleton, so whatever signIn writes here is what the screens
     * read.
     */
    private final SharedPrefs prefs = SharedPrefs.getInstance();

    @Before
    public void startBackend() {
        // Reset after start puts the seeded rows back, so uploads and pictures from an earlier
        // test don't leak into this one.
        BackendServer.start();
        BackendServer.reset();
        Screens.newTest();
        // Both permissions are granted up front so the capture screens go straight to the camera
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the camera's file:// target passes as it is (an app below R has it scanned into MediaStore, which isn't here)
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 30;
    }

    @After
    public void stopBackend() {
        // Each test stops the server it started.
        BackendServer.stop();
    }

    /**
     * Gets a key for userId from the backend and stores it, the logged-in flag and the user meta
     * parsed as UserData; the key is returned so tests can compare page URLs that carry it.
     */
    private String signIn(int userId) {
        String key = BackendServer.data().signIn(userId);
        prefs.setApiKey(key);
        prefs.setLoggedIn(true);
        prefs.storeUserMeta(new Gson().fromJson(BackendServer.data().userMeta(key).get("user"), UserData.class));
        return key;
    }

    /**
     * Reads the user's current imgUrl from the backend through a fresh key, without touching the
     * preferences, so the signed-in session of the test stays as it is.
     */
    private static String pictureOf(int userId) {
        String key = BackendServer.data().signIn(userId);
        return BackendServer.data().userMeta(key).getAsJsonObject("user").get("imgUrl").getAsString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row of the list whose name is name, or -1. */
    private static int rowOf(RecyclerView list, String name) {
        // Only views the list has laid out are searched, so a row outside them also gives -1.
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.tvUserName).equals(name))
                return i;
        return -1;
    }

    /** Hands child's result, with its data, back to from. */
    private static void returnResult(Activity child, Activity from) {
        // Waits until the child has finished, then delivers its result code and result intent to
        // from, as the answer to the intent that started the child.
        waitFor("result of " + child.getClass().getSimpleName(), child::isFinishing);
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(600);
    }

    /** Takes a photo on a capture screen: the host answers the camera with a picture, then it is cropped. */
    private static void capture(Activity screen) {
        // The tap must launch an image-capture intent; the test answers it itself with a 60 by 40
        // blue bitmap under the extra "data".
        screen.findViewById(R.id.bTakePic).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The photo then goes to the crop screen; the test clicks the second child of its content
        // layout and hands the crop result back to the capture screen.
        CropImageActivity crop = next(screen, CropImageActivity.class);
        ViewGroup page = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(1).performClick();
        returnResult(crop, screen);
    }

    /**
     * The last URL loaded into the screen's WebView, which covers both page loads and javascript:
     * calls made on it.
     */
    private static String lastUrl(Activity act) {
        return shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * Pages live under BASE_DOMAIN plus the mgmtLogin path, e.g. page("index.php?apiKey=k") ends
     * in "webviews/android/mgmtLogin/index.php?apiKey=k".
     */
    private static String page(String path) {
        return ((App) RuntimeEnvironment.getApplication()).BASE_DOMAIN + "webviews/android/mgmtLogin/" + path;
    }

    /**
     * Opens the user list for role 1 with the title an admin page would pass.
     */
    private UserListCaptureImg studentsWithoutPhoto() {
        Intent intent = new Intent().putExtra("role", 1).putExtra("title", "Students without photo");
        UserListCaptureImg list = Robolectric.buildActivity(UserListCaptureImg.class, intent).setup().get();
        settle(1500);
        return list;
    }

    @Test
    public void classStudentPhotoBecomesTheirPicture() {
        // User 103 is the admin, as the toolbar check in the next test shows.
        signIn(103);
        UserListCaptureImg before = studentsWithoutPhoto();
        RecyclerView without = before.findViewById(R.id.rvTeachers);
        // Asha must be in the without-photo list first, or the final check that she left it would
        // prove nothing.
        waitFor("Asha without photo", () -> rowOf(without, "Asha Rao") >= 0);

        ClassListCaptureImg classes = Robolectric.buildActivity(ClassListCaptureImg.class).setup().get();
        RecyclerView rvClasses = classes.findViewById(R.id.rvClasses);
        // Two seeded classes; the first is Class 10 Mathematics, id 201, which tapping stores in
        // class_id.
        waitFor("classes", () -> rvClasses.getChildCount() == 2);
        assertEquals("Class 10 Mathematics", text(rvClasses.getChildAt(0), R.id.tvClassName));
        tapRow(rvClasses, 0);
        assertEquals(201, classes.class_id);
        // A translationX of 0 means the search panel has slid into place after the class was
        // picked.
        assertEquals(0f, classes.rlSearch.getTranslationX(), 0.01f);

        ((TextView) classes.findViewById(R.id.etSearch)).setText("asha");
        tap(classes.findViewById(R.id.ivSearchBtn));
        RecyclerView students = classes.findViewById(R.id.rvTeachers);
        waitFor("search results", () -> rowOf(students, "Asha Rao") >= 0);
        tapRow(students, rowOf(students, "Asha Rao"));

        // Tapping the student opens the capture screen for her user id, 101.
        ImageCropTaker taker = next(classes, ImageCropTaker.class);
        assertEquals(101, taker.getIntent().getIntExtra("user_id", -1));
        capture(taker);
        // The capture screen finishes itself once the upload is done, and only then is its result
        // handed back.
        waitFor("upload", taker::isFinishing);
        returnResult(taker, classes);
        // The stored picture now points at an uploaded file served under /files/upload-.
        assertEquals(true, pictureOf(101).contains("/files/upload-"));

        // the search shows the new picture, fetched into the picture cache
        tap(classes.findViewById(R.id.ivSearchBtn));
        waitFor("Asha's picture", () -> rowOf(students, "Asha Rao") >= 0 && ((ImageView) students.getChildAt(
                rowOf(students, "Asha Rao")).findViewById(R.id.ivUserPicture)).getDrawable() instanceof BitmapDrawable);

        // A new list is fetched; the wait ends on rows or on the empty message, so a list with
        // nobody left doesn't hang.
        UserListCaptureImg after = studentsWithoutPhoto();
        RecyclerView still = after.findViewById(R.id.rvTeachers);
        waitFor("the list without photo", () -> still.getChildCount() > 0
                || after.findViewById(R.id.tvEmptyMsg).getVisibility() == View.VISIBLE);
        assertEquals(-1, rowOf(still, "Asha Rao"));
    }

    @Test
    public void adminHomeOpensTheScreensItsPageAsksFor() {
        String key = signIn(103);
        MainAdminAct home = Robolectric.buildActivity(MainAdminAct.class).setup().get();
        settle(1500);
        // The admin home loads index.php with the key and names the user with " (Admin)" in the
        // toolbar.
        assertEquals(page("index.php?apiKey=" + key), lastUrl(home));
        assertEquals("Meera Iyer (Admin)", home.tvToolbarName.getText().toString());

        // The JSON string's role and title reach the opened screen as intent extras.
        home.openFeature("UserListCaptureImg", "{\"role\":1,\"title\":\"Students without photo\"}", "");
        UserListCaptureImg users = next(home, UserListCaptureImg.class);
        assertEquals(1, users.getIntent().getIntExtra("role", -1));
        assertEquals("Students without photo", users.tvToolbarName.getText().toString());
        // Back returns to the home, whose result is handed over before the next screen is opened.
        users.onBackPressed();
        returnResult(users, home);

        home.openFeature("ClassListCaptureImg", "{}", "");
        next(home, ClassListCaptureImg.class);

        // a screen the app doesn't have: a toast, and the page comes back
        home.openFeature("NoSuchScreen", "{}", "");
        settle(2000);
        assertEquals("Problem opening activity", ShadowToast.getTextOfLatestToast());
        // The data panel is back in place, translationX 0, after the failed open.
        assertEquals(0f, home.rlData.getTranslationX(), 0.01f);
    }

    @Test
    public void teacherHomeHandsTheWebPhotoToThePage() {
        String key = signIn(102);
        MainTeacherAct home = Robolectric.buildActivity(MainTeacherAct.class).setup().get();
        settle(1500);
        // The teacher home loads teacherMgmt.php with the key instead of index.php.
        assertEquals(page("teacherMgmt.php?apiKey=" + key), lastUrl(home));

        // The page names the callback to call and a data value it wants echoed back.
        String params = "{\"data\":\"row-7\",\"callback\":\"photoTaken\"}";
        home.openFeature("ImageCropTakerToWebview", params, "");
        ImageCropTakerToWebview photo = next(home, ImageCropTakerToWebview.class);
        capture(photo);
        photo.findViewById(R.id.btnUpload).performClick();
        waitFor("upload", photo::isFinishing);
        // 101 is the result code of an upload that succeeded.
        assertEquals(101, shadowOf(photo).getResultCode());
        returnResult(photo, home);
        // The name of the first upload row, which the URL handed to the page must hold.
        String url = BackendServer.data().table("uploads").get(0).get("name").getAsString();
        // The page's callback gets the code, a JSON object with the file's URL, and the echoed
        // data, in that order.
        assertEquals("javascript:photoTaken(101,{\"url\":\"http://127.0.0.1:18089/files/" + url + "\"},\"row-7\");",
                lastUrl(home));

        // back from the web-photo screen: the page hears 100
        home.openFeature("ImageCropTakerToWebview", params, "");
        ImageCropTakerToWebview again = next(home, ImageCropTakerToWebview.class);
        // Leaving by the back arrow gives code 100 and null in place of the file.
        tap(again.ivBack);
        returnResult(again, home);
        assertEquals("javascript:photoTaken(100,null,\"row-7\");", lastUrl(home));
    }
}
