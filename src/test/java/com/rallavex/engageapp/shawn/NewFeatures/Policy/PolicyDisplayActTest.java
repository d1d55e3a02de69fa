/*
 * Checks that PolicyDisplayAct loads exactly the page named by its dispUrl extra and shows its
 * title extra in the toolbar.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Policy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.rallavex.engageapp.App;
import com.rallavex.engageapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolicyDisplayActTest {

    @Test
    public void showsGivenPolicyPage() {
        String url = ((App) RuntimeEnvironment.getApplication()).BASE_DOMAIN + "webviews/privacy-policy.php";
        // The two extras are all the activity reads; the URL loads unchanged, with nothing
        // appended.
        Intent intent = new Intent().putExtra("dispUrl", url).putExtra("title", "Privacy Policy");
        PolicyDisplayAct act = Robolectric.buildActivity(PolicyDisplayAct.class, intent).setup().get();

        assertEquals(url, shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Privacy Policy", act.tvToolbarName.getText().toString());
    }
}
