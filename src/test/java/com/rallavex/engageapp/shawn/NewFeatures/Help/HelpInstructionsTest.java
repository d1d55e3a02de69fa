/*
 * Checks that HelpInstructions needs no extras: on setup it loads the help page under the backend
 * domain and gives its toolbar a fixed title.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.rallavex.engageapp.App;
import com.rallavex.engageapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpInstructionsTest {

    @Test
    public void loadsHelpPageFromBackend() {
        HelpInstructions act = Robolectric.buildActivity(HelpInstructions.class).setup().get();

        String domain = ((App) RuntimeEnvironment.getApplication()).BASE_DOMAIN;
        // The path is relative to BASE_DOMAIN, so a change to the domain resource moves the help
        // page with it.
        assertEquals(domain + "webviews/HelpInstructions.php", shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Help Instructions", act.tvToolbarName.getText().toString());
    }
}
