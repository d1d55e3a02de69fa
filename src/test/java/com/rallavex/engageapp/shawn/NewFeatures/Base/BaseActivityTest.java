/*
 * Exercises the API error handling of GenericWebviewAct. Each test makes a real call through the
 * activity's apiService to the backend replacement and passes the response code and error body to
 * handleApiError, or passes a hand-made body to showApiError. Before each test the backend starts
 * and the screen opens on a message page; after each test the backend stops.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rallavex.engageapp.App;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private GenericWebviewAct act;

    @Before
    public void openScreen() {
        BackendServer.start();
        // The page URL only gives the activity a valid launch; the tests never look at what it
        // loads.
        String page = ((App) RuntimeEnvironment.getApplication()).BASE_DOMAIN + "webviews/android/studentLogin/message.php";
        act = Robolectric.buildActivity(GenericWebviewAct.class, new Intent().putExtra("url", page)).setup().get();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /**
     * An unknown API key yields an error that the handler treats as logged out. The screen then
     * finishes with result code 10002 for its caller.
     */
    @Test
    public void loggedOutErrorEndsScreenWithThatResult() throws Exception {
        Response<BasePacket> response = act.apiService.customLog("no-such-key", 1, "{}").execute();

        act.handleApiError(response.code(), response.errorBody());

        assertTrue(act.isFinishing());
        assertEquals(10002, shadowOf(act).getResultCode());
    }

    @Test
    public void otherErrorShowsItsMessage() throws Exception {
        // An unknown portal yields a different error, so the screen finishes without the
        // logged-out result and shows a toast. The toast ends with the backend's code and message
        // from the error body.
        Response<?> response = act.apiService.getSupportInfo("no-such-portal").execute();

        act.handleApiError(response.code(), response.errorBody());

        assertTrue(act.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
                .endsWith("Code:10404: No institution is registered for the portal no-such-portal"));
    }

    @Test
    public void errorBodyThatIsNoErrorIsShownOnTheScreen() {
        // An HTML gateway page is no error JSON, so showApiError keeps the screen open instead of
        // finishing it.
        act.showApiError(502, ResponseBody.create(null, "<html>Bad Gateway</html>"));

        assertFalse(act.isFinishing());
    }
}
