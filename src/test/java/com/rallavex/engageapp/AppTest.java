/*
 * Checks that the application object Robolectric creates has both download handlers set, and that
 * it takes its backend address and portal name from string resources.
 */
package com.rallavex.engageapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsWithDownloadHandlerAndBackendFromSettings() {
        App app = (App) RuntimeEnvironment.getApplication();

        assertNotNull(app.downloadHandler);
        assertNotNull(app.asyncDownloadSmallDisplay);
        String domain = app.getString(R.string.backend_domain);
        assertEquals(domain, app.BASE_DOMAIN);
        // BASE_URL is the plain concatenation of the two resources, so any slash between them has
        // to be part of the resources.
        assertEquals(domain + app.getString(R.string.backend_api_path), app.BASE_URL);
        assertEquals(app.getString(R.string.portal_name), app.PORTAL_NAME);
    }
}
