/*
 * Checks that SharedPrefs stores a signed-in user's meta and restores it when initialized again on
 * the same preferences file. It also checks how role strings become role numbers. Before each test
 * the singleton is initialized on the app's PREFS_FILE, so every value is read back through that
 * singleton.
 */
package com.rallavex.engageapp.shawn.Singletons;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.rallavex.engageapp.shawn.NewFeatures.Login.data.UserMetaPkt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsTest {

    private SharedPreferences preferences;
    private final SharedPrefs sharedPrefs = SharedPrefs.getInstance();

    @Before
    public void setUp() {
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences(SharedPrefs.PREFS_FILE, Context.MODE_PRIVATE);
        sharedPrefs.init(preferences);
    }

    /**
     * Builds meta for user 12 with one organization, id 7 and name "Alpha", whose role is the
     * argument. Only its user part is stored.
     */
    private UserMetaPkt userMeta(String role) {
        return new Gson().fromJson("{\"user\":{\"userId\":12,\"name\":\"Asha\",\"orgData\":"
                + "[{\"organizationId\":7,\"organizationName\":\"Alpha\",\"role\":\"" + role + "\"}]},"
                + "\"num_packages\":1,\"channels\":[\"org7\"]}", UserMetaPkt.class);
    }

    @Test
    public void signedInUserSurvivesFreshInit() {
        sharedPrefs.storeUserMeta(userMeta("student").user);

        // A second init on the same file makes the reads below come from what init loads, not from
        // values set just before.
        sharedPrefs.init(preferences);
        assertEquals(7, sharedPrefs.getOrgId());
        assertEquals(1, sharedPrefs.getUserRole());
        assertEquals(12, sharedPrefs.getUserId());
        assertEquals("Alpha", sharedPrefs.getOrgName());
    }

    @Test
    public void eachRoleMapsToItsNumber() {
        // The array index is the role number: tutor 0, student 1, admin 2, institute 3, parent 4.
        // getUserType returns the role string unchanged.
        String[] roles = {"tutor", "student", "admin", "institute", "parent"};
        for (int i = 0; i < roles.length; i++) {
            sharedPrefs.storeUserMeta(userMeta(roles[i]).user);
            assertEquals(i, sharedPrefs.getUserRole());
            assertEquals(roles[i], sharedPrefs.getUserType());
        }
        // A capitalized "Student" maps to -1, so role matching is case-sensitive.
        sharedPrefs.storeUserMeta(userMeta("Student").user);
        assertEquals(-1, sharedPrefs.getUserRole());
    }
}
