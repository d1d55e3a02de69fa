/*
 * Covers how GenericWebviewAct builds the loaded URL from its "url" and "getParams" extras, and
 * how it reads the toolbar settings from those params. It also covers the entrance animation that
 * brings the page in, the refresh on a later resume, and the launch without extras. Each test
 * builds a fresh activity with setup and reads the loaded URL from the shadow WebView.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rallavex.engageapp.App;
import com.rallavex.engageapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GenericWebviewActTest {

    private final String page = ((App) RuntimeEnvironment.getApplication()).BASE_DOMAIN + "webviews/android/studentLogin/messageThread.php";

    /**
     * setup takes the activity through create, start and resume, so the first page load has
     * already happened when this returns.
     */
    private ActivityController<GenericWebviewAct> open(Intent intent) {
        return Robolectric.buildActivity(GenericWebviewAct.class, intent).setup();
    }

    private static String lastUrl(Activity act) {
        return shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void opensUrlWithParamsAndToolbarFromParams() {
        Intent intent = new Intent().putExtra("url", page).putExtra("getParams", "id=3&showToolbar=true&toolbarTitle=Messages");
        GenericWebviewAct act = open(intent).get();

        // The params are appended after a "?" exactly as given, and the same params also set the
        // toolbar.
        assertEquals(page + "?id=3&showToolbar=true&toolbarTitle=Messages", lastUrl(act));
        assertEquals("Messages", act.tvToolbarName.getText().toString());
        assertEquals(View.VISIBLE, act.rlMainBar.getVisibility());
        // A positive top margin places the content below the visible toolbar.
        assertTrue(((RelativeLayout.LayoutParams) act.rlData.getLayoutParams()).topMargin > 0);

        // the entrance animation ends in populatePage, which brings the page in and drops the loader
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, act.rlLoader.getVisibility());
        // A translationX of 0 means the page has slid fully into place.
        assertEquals(0f, act.rlData.getTranslationX(), 0.01f);
    }

    /**
     * A bare showToolbar flag with no "=true" still turns the toolbar on.
     */
    @Test
    public void toolbarParamWithoutValueShowsTheToolbar() {
        GenericWebviewAct act = open(new Intent().putExtra("url", page).putExtra("getParams", "id=3&showToolbar&toolbarTitle=Messages")).get();

        assertEquals("Messages", act.tvToolbarName.getText().toString());
        assertEquals(View.VISIBLE, act.rlMainBar.getVisibility());
    }

    /**
     * Without getParams, the URL loads as given, with no "?" added, and the toolbar stays hidden.
     */
    @Test
    public void plainUrlHasNoToolbar() {
        GenericWebviewAct act = open(new Intent().putExtra("url", page)).get();

        assertEquals(page, lastUrl(act));
        assertEquals(View.GONE, act.rlMainBar.getVisibility());
    }

    /**
     * The first resume loads the page. Only a later resume, after a pause, calls pageRefresh in
     * the page through a javascript: URL.
     */
    @Test
    public void laterResumeRefreshesPage() {
        ActivityController<GenericWebviewAct> controller = open(new Intent().putExtra("url", page));

        controller.pause().resume();

        assertEquals("javascript:pageRefresh();", lastUrl(controller.get()));
    }

    /**
     * With no extras at all, the activity shows a toast naming itself and finishes with RESULT_OK,
     * not a cancelled result.
     */
    @Test
    public void missingExtrasEndWithBundleError() {
        GenericWebviewAct act = Robolectric.buildActivity(GenericWebviewAct.class).setup().get();

        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("Bundle Error: GenericWebviewAct", ShadowToast.getTextOfLatestToast());
    }
}
