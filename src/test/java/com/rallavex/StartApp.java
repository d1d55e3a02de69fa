package com.rallavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start command (README): runs the backend replacement, launches the manifest's launcher
 * activity under Robolectric and follows the screens it opens, printing each one and saving a
 * screenshot of it under target/screens. Run: mvn -B test -Dtest=StartApp; with -Duser=<id> the
 * app starts as that user of the backend's seed, signed in, and goes on to the user's home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Screens.newTest();
        String user = System.getProperty("user");
        if (user != null) {
            SharedPrefs.getInstance().setApiKey(BackendServer.data().signIn(Integer.parseInt(user)));
            SharedPrefs.getInstance().setLoggedIn(true);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity act = Robolectric.buildActivity(SplashScreenAct.class).setup().get();
        for (int n = 1; act != null; n++) {
            Screens.settle(5000);
            File shot = new File(dir, n + "-" + act.getClass().getSimpleName() + ".png");
            View root = act.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + n + ": " + act.getClass().getName() + " -> " + shot);
            Intent next = shadowOf(act).getNextStartedActivity();
            act = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        BackendServer.stop();
    }
}
