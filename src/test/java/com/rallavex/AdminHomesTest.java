package com.rallavex;

import static com.rallavex.Screens.next;
import static com.rallavex.Screens.settle;
import static com.rallavex.Screens.tap;
import static com.rallavex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Login.data.UserData;
import com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.ClassListCaptureImg;
import com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.UserListCaptureImg;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;
import com.rallavex.engageapp.shawn.Utils.ImageCropTaker;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AdminHomesTest {

    private final SharedPrefs prefs = SharedPrefs.getInstance();

    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
        Screens.newTest();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the camera's file:// target passes as it is (an app below R has it scanned into MediaStore, which isn't here)
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 30;
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    private String signIn(int userId) {
        String key = BackendServer.data().signIn(userId);
        prefs.setApiKey(key);
        prefs.setLoggedIn(true);
        prefs.storeUserMeta(new Gson().fromJson(BackendServer.data().userMeta(key).get("user"), UserData.class));
        return key;
    }

    private static String pictureOf(int userId) {
        String key = BackendServer.data().signIn(userId);
        return BackendServer.data().userMeta(key).getAsJsonObject("user").get("imgUrl").getAsString();
    }

    private static void tapRow(RecyclerView list, int row) {
        View item = list.getChildAt(row);
        long now = SystemClock.uptimeMillis();
        float y = item.getTop() + item.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        settle(600);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Hands child's result, with its data, back to from. */
    private static void returnResult(Activity child, Activity from) {
        waitFor("result of " + child.getClass().getSimpleName(), child::isFinishing);
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(600);
    }

    /** Takes a photo on a capture screen: the host answers the camera with a picture, then it is cropped. */
    private static void capture(Activity screen) {
        screen.findViewById(R.id.bTakePic).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        CropImageActivity crop = next(screen, CropImageActivity.class);
        ViewGroup page = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(1).performClick();
        returnResult(crop, screen);
    }

    private UserListCaptureImg studentsWithoutPhoto() {
        Intent intent = new Intent().putExtra("role", 1).putExtra("title", "Students without photo");
        UserListCaptureImg list = Robolectric.buildActivity(UserListCaptureImg.class, intent).setup().get();
        settle(1500);
        return list;
    }

    @Test
    public void classStudentPhotoBecomesTheirPicture() {
        signIn(103);
        UserListCaptureImg before = studentsWithoutPhoto();
        RecyclerView without = before.findViewById(R.id.rvTeachers);
        waitFor("students without photo", () -> without.getChildCount() == 1);
        assertEquals("Asha Rao", text(without.getChildAt(0), R.id.tvUserName));

        ClassListCaptureImg classes = Robolectric.buildActivity(ClassListCaptureImg.class).setup().get();
        RecyclerView rvClasses = classes.findViewById(R.id.rvClasses);
        waitFor("classes", () -> rvClasses.getChildCount() == 1);
        assertEquals("Class 10 Mathematics", text(rvClasses.getChildAt(0), R.id.tvClassName));
        tapRow(rvClasses, 0);
        assertEquals(201, classes.class_id);
        assertEquals(0f, classes.rlSearch.getTranslationX(), 0.01f);

        ((TextView) classes.findViewById(R.id.etSearch)).setText("asha");
        tap(classes.findViewById(R.id.ivSearchBtn));
        RecyclerView students = classes.findViewById(R.id.rvTeachers);
        waitFor("search results", () -> students.getChildCount() == 1);
        tapRow(students, 0);

        ImageCropTaker taker = next(classes, ImageCropTaker.class);
        assertEquals(101, taker.getIntent().getIntExtra("user_id", -1));
        capture(taker);
        waitFor("upload", taker::isFinishing);
        returnResult(taker, classes);
        assertEquals(true, pictureOf(101).contains("/files/upload-"));

        UserListCaptureImg after = studentsWithoutPhoto();
        TextView empty = after.findViewById(R.id.tvEmptyMsg);
        waitFor("no student without photo", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("All Users Have Photos", empty.getText().toString());
    }
}
