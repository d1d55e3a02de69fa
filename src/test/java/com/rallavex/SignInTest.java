/*
 * Drives the sign-in screens end to end under Robolectric against the local BackendServer: splash
 * to landing, landing to the number screen, then OTP and new password, along with the account
 * chooser, input errors, clearing a session held elsewhere and a restart while signed in. The
 * helpers chain screens through Screens.next, which returns the activity the previous screen
 * started. Results go back from child to parent with passResult, in the reverse of the opening
 * order. The SharedPrefs singleton is the shared state each test reads once a flow ends.
 */
package com.rallavex;

import static com.rallavex.Screens.next;
import static com.rallavex.Screens.passResult;
import static com.rallavex.Screens.settle;
import static com.rallavex.Screens.tap;
import static com.rallavex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.ClearActiveSession.ClearSessionAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClearActiveSession.ResetSessionAct;
import com.rallavex.engageapp.shawn.NewFeatures.Main.MainAdminAct;
import com.rallavex.engageapp.shawn.NewFeatures.Main.MainStudentAct;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.RecoverPasswordAct;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.ResetPasswordAct;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final SharedPrefs prefs = SharedPrefs.getInstance();

    /**
     * Start, reset and Screens.newTest run before any screen is built, so each test begins from
     * the backend's reset data and not from what an earlier test left behind.
     */
    @Before
    public void startBackend() {
        BackendServer.start();
        BackendServer.reset();
        Screens.newTest();
    }

    @After
    public void stopBackend() {
        // JUnit runs this after every test, failed ones included.
        BackendServer.stop();
    }

    private LandingAct openLanding() {
        SplashScreenAct splash = Robolectric.buildActivity(SplashScreenAct.class).setup().get();
        return next(splash, LandingAct.class);
    }

    /**
     * Tapping flStartLearning on the landing opens RecoverPasswordAct, the screen that takes the
     * phone number.
     */
    private RecoverPasswordAct openSignIn(LandingAct landing) {
        tap(landing.findViewById(R.id.flStartLearning));
        return next(landing, RecoverPasswordAct.class);
    }

    private static void type(Activity act, int id, String text) {
        ((TextView) act.findViewById(id)).setText(text);
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Expects ResetPasswordAct to open at once, so it suits only a number with one account; a
     * number with several accounts gets a chooser dialog instead.
     */
    private ResetPasswordAct requestOtp(RecoverPasswordAct recover, String number) {
        type(recover, R.id.etContactEmail, number);
        tap(recover.findViewById(R.id.btnContinue));
        return next(recover, ResetPasswordAct.class);
    }

    /**
     * Fills all three fields before a single Continue tap; callers make one field wrong to reach
     * each validation message.
     */
    private void resetPassword(ResetPasswordAct reset, String otp, String password, String again) {
        type(reset, R.id.etEnterOtp, otp);
        type(reset, R.id.etPassword, password);
        type(reset, R.id.etRePassword, again);
        tap(reset.findViewById(R.id.btnContinue));
    }

    @Test
    public void newUserSignsInByOtpAndGetsUserMeta() {
        LandingAct landing = openLanding();
        assertEquals(7, prefs.getInstitutionId());
        RecoverPasswordAct recover = openSignIn(landing);
        ResetPasswordAct reset = requestOtp(recover, "9876500001");
        // The OTP is taken from the backend's record of the last one sent to this number.
        resetPassword(reset, BackendServer.data().lastOtp("9876500001"), "new@123", "new@123");

        // Results return in the reverse of the opening order: reset to recover, then recover to
        // landing. Only after that does the landing go on.
        passResult(reset, recover);
        passResult(recover, landing);
        // The user meta arrives asynchronously, so the test polls until org id 11 is stored.
        waitFor("user meta", () -> prefs.getOrgId() == 11);
        assertTrue(prefs.isLoggedIn());
        // Role 1 is student in the mapping SharedPrefsTest checks, which is why the landing next
        // opens MainStudentAct.
        assertEquals(1, prefs.getUserRole());
        assertEquals("new@123", BackendServer.data().passwordOf(101));
        next(landing, MainStudentAct.class);
    }

    @Test
    public void severalAccountsOnTheNumberAreChosenFrom() {
        RecoverPasswordAct recover = openSignIn(openLanding());
        type(recover, R.id.etContactEmail, "9876500005");
        tap(recover.findViewById(R.id.btnContinue));
        // Two accounts share 9876500005, so Continue shows a dialog instead of a new screen; the
        // test polls for it because the lookup is asynchronous.
        waitFor("account chooser", () -> recover.dialog != null && recover.dialog.isShowing());

        RecyclerView accounts = recover.dialog.findViewById(R.id.rvAccounts);
        waitFor("two accounts", () -> accounts.getChildCount() == 2);
        View second = accounts.getChildAt(1);
        // Simulates a tap by hand: action 0 (ACTION_DOWN), then action 1 (ACTION_UP) 50 ms later,
        // at x 10 and the vertical middle of the second row. A row with top 120 and height 60
        // gives y 150.
        long now = android.os.SystemClock.uptimeMillis();
        float y = second.getTop() + second.getHeight() / 2f;
        accounts.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, 0, 10, y, 0));
        accounts.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, 1, 10, y, 0));

        ResetPasswordAct reset = next(recover, ResetPasswordAct.class);
        // The second row is account 106, and its id reaches ResetPasswordAct as the selectedUserId
        // extra.
        assertEquals(106, reset.getIntent().getIntExtra("selectedUserId", -1));
        assertFalse(recover.dialog.isShowing());
        // a resend goes to the chosen account too
        String first = BackendServer.data().lastOtp("9876500005");
        // The first OTP was captured before the resend, so the wait below can tell when a new one
        // has been issued.
        tap(reset.findViewById(R.id.tvResend));
        waitFor("a new OTP", () -> !first.equals(BackendServer.data().lastOtp("9876500005")));
        resetPassword(reset, BackendServer.data().lastOtp("9876500005"), "kiran@456", "kiran@456");
        waitFor("signed in", () -> prefs.isLoggedIn());
        // The new password lands on 106, not on the number's other account, so both the resend and
        // the reset used the chosen account.
        assertEquals("kiran@456", BackendServer.data().passwordOf(106));
    }

    @Test
    public void chooserCancelLetsTheUserLeave() {
        RecoverPasswordAct recover = openSignIn(openLanding());
        type(recover, R.id.etContactEmail, "9876500005");
        tap(recover.findViewById(R.id.btnContinue));
        waitFor("account chooser", () -> recover.dialog != null && recover.dialog.isShowing());

        // Cancelling closes the dialog and also hides rlLoader.
        tap(recover.dialog.findViewById(R.id.tvBtnCancel));
        assertTrue(!recover.dialog.isShowing());
        assertEquals(View.GONE, recover.findViewById(R.id.rlLoader).getVisibility());
    }

    @Test
    public void landingFadesStopWithTheLanding() {
        ActivityController<LandingAct> landing = Robolectric.buildActivity(LandingAct.class).setup();
        settle(2000);
        View triangle = landing.get().landingInit.triangle4;
        // After destroy, the triangle's alpha is sampled 20 times, 100 ms apart; one distinct
        // value means nothing kept animating it.
        landing.pause().stop().destroy();
        Set<Float> alphas = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            settle(100);
            alphas.add(triangle.getAlpha());
        }
        assertEquals(1, alphas.size());
    }

    @Test
    public void wrongInputIsToldUnderTheField() {
        RecoverPasswordAct recover = openSignIn(openLanding());
        // Five digits are numeric but too short, so they get the mobile message; text that is not
        // a number gets the phone-or-email message.
        type(recover, R.id.etContactEmail, "98765");
        tap(recover.findViewById(R.id.btnContinue));
        assertEquals("Please enter a valid mobile number", text(recover, R.id.tvError));
        type(recover, R.id.etContactEmail, "not a number");
        tap(recover.findViewById(R.id.btnContinue));
        assertEquals("Please enter a valid phone number or email", text(recover, R.id.tvError));
        type(recover, R.id.etContactEmail, "9000000000");
        tap(recover.findViewById(R.id.btnContinue));
        // A well-formed but unknown number passes the local checks, so the error now comes from
        // the backend and does not start with "Please".
        waitFor("unknown number", () -> !text(recover, R.id.tvError).startsWith("Please"));

        ResetPasswordAct reset = requestOtp(recover, "9876500001");
        // An empty OTP is reported as a toast, not under the field.
        resetPassword(reset, "", "a", "a");
        assertEquals("Please enter the OTP.", ShadowToast.getTextOfLatestToast());
        resetPassword(reset, "000000", "first", "second");
        assertEquals("Password do not match.", text(reset, R.id.tvPasswordError));
        // Picks an OTP sure to be wrong: 111111 if the real one is 000000, otherwise 000000.
        String wrong = BackendServer.data().lastOtp("9876500001").equals("000000") ? "111111" : "000000";
        resetPassword(reset, wrong, "same", "same");
        waitFor("invalid OTP", () -> text(reset, R.id.tvPasswordError).equals("Invalid OTP, Please try again."));
        assertTrue(!prefs.isLoggedIn());
    }

    @Test
    public void activeSessionElsewhereIsClearedThenSignInAgain() {
        LandingAct landing = openLanding();
        RecoverPasswordAct recover = openSignIn(landing);
        type(recover, R.id.etContactEmail, "9876500002");
        tap(recover.findViewById(R.id.btnContinue));
        // 9876500002 has an active session elsewhere, so recover hands its result straight to the
        // landing, which then opens ClearSessionAct.
        passResult(recover, landing);

        ClearSessionAct clear = next(landing, ClearSessionAct.class);
        type(clear, R.id.etContactEmail, "9876500002");
        tap(clear.findViewById(R.id.btnContinue));
        ResetSessionAct session = next(clear, ResetSessionAct.class);
        // The number travels on as the contact_number extra, and its OTP is entered on
        // ResetSessionAct.
        assertEquals("9876500002", session.getIntent().getStringExtra("contact_number"));
        type(session, R.id.etEnterOtp, BackendServer.data().lastOtp("9876500002"));
        tap(session.findViewById(R.id.btnContinue));
        passResult(session, clear);
        passResult(clear, landing);

        RecoverPasswordAct again = next(landing, RecoverPasswordAct.class);
        requestOtp(again, "9876500002");
        // After the clear, the other device's session key is no longer signed in at the backend.
        assertTrue(!BackendServer.data().isSignedIn("ak-102-other-device"));
    }

    @Test
    public void restartWhileSignedInLoadsTheUserMeta() {
        // Signing in user 103 at the backend and storing the key as logged in before the splash
        // opens mimics a restart with a saved session.
        prefs.setApiKey(BackendServer.data().signIn(103));
        prefs.setLoggedIn(true);
        LandingAct landing = openLanding();
        // Role 2 is admin, so the landing starts MainAdminAct; the test reads the started intent
        // from the shadow instead of opening it.
        assertEquals(2, prefs.getUserRole());
        assertEquals("Meera Iyer", prefs.getName());
        Intent home = org.robolectric.Shadows.shadowOf(landing).getNextStartedActivity();
        assertEquals(MainAdminAct.class.getName(), home.getComponent().getClassName());
    }
}
