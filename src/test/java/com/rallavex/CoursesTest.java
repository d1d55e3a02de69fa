/*
 * Robolectric tests of browsing course packages and paying for them, run against a local backend
 * that is started and reset before each test and stopped after it. Each test signs a user in
 * through the shared preferences and opens a screen from a built intent. It then drives the screen
 * by calling its bridge methods or tapping views, and follows the chain of started screens with
 * Screens.next. Tests change what the server answers by editing backend rows (bookings marked
 * paid, bundles barred from free preview) between steps. Assertions check the prices, buttons and
 * result messages shown, and the result codes screens finish with.
 */
package com.rallavex;

import static com.rallavex.Screens.next;
import static com.rallavex.Screens.settle;
import static com.rallavex.Screens.tap;
import static com.rallavex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.LessonPlanAct;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.UserClassAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.DetailsPageInfoAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.MyCoursesAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.MyCoursesPartPaymentAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.PayTmAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.TransactionResultAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.FilterCoursesAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.PackageDetailAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.PackagesDisplayAct;
import com.rallavex.engageapp.shawn.NewFeatures.InstaMojo.InstaMojoAct;
import com.rallavex.engageapp.shawn.NewFeatures.RazorPay.RazorPayAct;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.RecoverPasswordAct;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    /**
     * The same singleton the screens read, so login, gateway and filter values written here before
     * a screen opens steer what that screen does.
     */
    private final SharedPrefs prefs = SharedPrefs.getInstance();

    @Before
    public void startBackend() throws Exception {
        // Start, then reset, then begin a new screen session, in that order, so each test sees a
        // fresh data set even though tests edit backend rows directly.
        BackendServer.start();
        BackendServer.reset();
        Screens.newTest();
    }

    @After
    public void stopBackend() {
        // Pairs with the start in startBackend, so every test shuts the local server down whether
        // it passed or failed.
        BackendServer.stop();
    }

    private void signIn(int userId) {
        // The api key is the one the backend issues for this user id, so later requests by the
        // screens are tied to that user; org 11 matches the organization_id the tests send in
        // their bridge JSON.
        prefs.setApiKey(BackendServer.data().signIn(userId));
        prefs.setLoggedIn(true);
        prefs.setOrgId(11);
    }

    private static String text(Activity act, int id) {
        // Casts whatever view has this id to TextView, so it throws if the view is missing or is
        // not a text view.
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static int shown(Activity act, int id) {
        // Gives the raw visibility constant, compared against View.VISIBLE or View.GONE by the
        // tests.
        return act.findViewById(id).getVisibility();
    }

    /** The packages page's bridge opens a package, as the page does when one is tapped. */
    private PackageDetailAct openPackage(int institutionBundleId) {
        PackagesDisplayAct packages = Robolectric.buildActivity(PackagesDisplayAct.class).setup().get();
        // The page is laid out and given 600 ms to settle before its bridge is called.
        settle(600);
        // For 602 this builds {"institution_bundle_id": 602, "bundle_name": "Pkg",
        // "organization_id": 11}.
        packages.openPackage("{\"institution_bundle_id\": " + institutionBundleId + ", \"bundle_name\": \"Pkg\", \"organization_id\": 11}");
        PackageDetailAct pda = next(packages, PackageDetailAct.class);
        // Returns only once the new-price view has text, so callers can assert prices and buttons
        // without waiting themselves.
        waitFor("price", () -> !text(pda, R.id.tvNewBuy).isEmpty());
        return pda;
    }

    private MyCoursesPartPaymentAct openPaymentParts() {
        // With current_page 2 the packages page goes straight on to My Courses, which the next
        // line expects.
        Intent intent = new Intent().putExtra("current_page", 2);
        PackagesDisplayAct packages = Robolectric.buildActivity(PackagesDisplayAct.class, intent).setup().get();
        MyCoursesAct mine = next(packages, MyCoursesAct.class);
        // The payment id is passed as the string "901", as the bridge JSON carries it.
        mine.loadPackageDetail("{\"payment_id\": \"901\"}");
        return next(mine, MyCoursesPartPaymentAct.class);
    }

    private static TransactionResultAct result(Activity from, String status) {
        TransactionResultAct result = next(from, TransactionResultAct.class);
        // Waits for an exact match of the message, e.g. "Failed" or "Cleared", since the message
        // can change as the booking is checked again.
        waitFor(status, () -> text(result, R.id.tvMsg).equals(status));
        return result;
    }

    private static void markPaid(int paymentId) {
        // Every booking row whose payment_id matches gets paymentStatus "paid"; with no match
        // nothing changes, and a row lacking payment_id makes getAsInt fail on the null Gson
        // returns.
        for (JsonObject booking : BackendServer.data().rows("course_bookings"))
            if (booking.get("payment_id").getAsInt() == paymentId)
                booking.addProperty("paymentStatus", "paid");
    }

    @Test
    public void packagePageShowsPricesTabsAndFreePreviewWhenAllowed() {
        FilterCoursesAct filter = Robolectric.buildActivity(FilterCoursesAct.class).setup().get();
        settle(600);
        // is_online comes back as the int 1 but organization_id stays the string "11", as the two
        // assertions below check.
        filter.setFilter("{\"is_online\": 1, \"organization_id\": \"11\"}");
        waitFor("filter stored", filter::isFinishing);
        assertEquals(1, prefs.getOnlineCourseFilter());
        assertEquals("11", prefs.getOnlineCourseOrgIdFilter());

        PackageDetailAct paid = openPackage(602);
        assertEquals("\u20B94999.00", text(paid, R.id.tvNewBuy));
        assertEquals("\u20B96999.00", text(paid, R.id.tvOldBuy));
        // A non-zero AND with STRIKE_THRU_TEXT_FLAG means the old price is drawn struck through.
        assertTrue((((TextView) paid.findViewById(R.id.tvOldBuy)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, shown(paid, R.id.btnFreePreview));
        assertEquals(View.VISIBLE, shown(paid, R.id.btnBuyNow));
        TabLayout tabs = paid.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Curriculum", tabs.getTabAt(1).getText().toString());
        // The details tab's views exist only once its page is inflated, so the test waits for the
        // bundle name view before reading it.
        waitFor("details tab", () -> paid.findViewById(R.id.tvBundleName) != null);
        assertEquals("Class 10 Maths Complete", text(paid, R.id.tvBundleName));
        tap(paid.findViewById(R.id.tvBundleDesc));
        DetailsPageInfoAct description = next(paid, DetailsPageInfoAct.class);
        // The description screen carries package id 702, not the institution bundle id 602 the
        // detail page was opened with.
        assertEquals("702", description.package_id);
        // The package details are handed to the screen directly, as its bridge would, rather than
        // waiting for a fetch.
        description.setPackageDetails("{\"name\": \"Class 10 Maths Complete\", \"bundle_description\": \"All of it\"}");
        assertEquals("All of it", text(description, R.id.tvDesc));

        PackageDetailAct free = openPackage(601);
        assertEquals("FREE", text(free, R.id.tvNewBuy));
        assertEquals(View.GONE, shown(free, R.id.tvOldBuy));
        assertEquals(View.GONE, shown(free, R.id.btnFreePreview));

        // Turning free preview off on every bundle row and reopening 602 shows the button follows
        // the server's flag, not only the price.
        for (JsonObject bundle : BackendServer.data().rows("course_bundles"))
            bundle.addProperty("free_preview_allowed", 0);
        assertEquals(View.GONE, shown(openPackage(602), R.id.btnFreePreview));
    }

    @Test
    public void ownedPackageOffersMyCourseInsteadOfBuyNow() {
        signIn(101);
        PackageDetailAct pda = openPackage(602);
        // User 101 owns package 602, so the owned state is waited for before the missing Buy Now
        // and Free Preview buttons are checked.
        waitFor("owned", () -> shown(pda, R.id.btnMyCourse) == View.VISIBLE);
        assertEquals(View.GONE, shown(pda, R.id.btnBuyNow));
        assertEquals(View.GONE, shown(pda, R.id.btnFreePreview));
        waitFor("details tab", () -> pda.findViewById(R.id.tvFees) != null);
        assertEquals("Full payment: 1 part\nTwo instalments: 2 parts", text(pda, R.id.tvFees));
        tap(pda.findViewById(R.id.btnMyCourse));
        waitFor("back to my courses", pda::isFinishing);
        // Tapping My Course finishes the detail page with result code 136 for the screen that
        // opened it.
        assertEquals(136, shadowOf(pda).getResultCode());
    }

    @Test
    public void freePreviewEnrolsOnceThenTellsAlreadyEnrolled() throws InterruptedException {
        signIn(106);
        PackageDetailAct pda = openPackage(602);
        tap(pda.findViewById(R.id.btnFreePreview));
        // User 106 has no booking for 602 at first, so Free Preview enrols and the result screen
        // reports success.
        TransactionResultAct enrolled = result(pda, "Enrolled as free preview");
        assertEquals("Transaction Successful", enrolled.tvToolbarName.getText().toString());

        // the free preview's booking is no purchase: its checkout does not come in as paid
        int previewId = -1;
        // Keeps the payment id of the last booking row for user 106; it stays -1 if the enrolment
        // made no row.
        for (JsonObject booking : BackendServer.data().rows("course_bookings"))
            if (booking.get("user_id").getAsInt() == 106) previewId = booking.get("payment_id").getAsInt();
        InstaMojoAct checkout = Robolectric.buildActivity(InstaMojoAct.class, new Intent().putExtra("instaMojoDetails",
                "{\"INSTAMOJO_LINK\": \"http://127.0.0.1:18089/webviews/instamojo\", \"PAYMENT_ID\": \"" + previewId + "\"}")).setup().get();
        checkout.continueIMTxn(String.valueOf(previewId), "request-1");
        assertEquals("Transaction Failed", result(checkout, "Failed").tvToolbarName.getText().toString());

        // signed out, Free Preview asks to sign up; back signed in, the result screen enrols
        prefs.setLoggedIn(false);
        PackageDetailAct visitor = openPackage(602);
        tap(visitor.findViewById(R.id.btnFreePreview));
        // Signed out, Free Preview shows the sign-up dialog instead of enrolling.
        assertTrue(visitor.signuUpDialog.isShowing());
        tap(visitor.signuUpDialog.findViewById(R.id.tvSignUp));
        RecoverPasswordAct signInPage = next(visitor, RecoverPasswordAct.class);
        signIn(106);
        // Delivers the sign-in page's return, code 126, to the detail page as if that page had
        // finished, with user 106 now signed in.
        shadowOf(visitor).receiveResult(signInPage.getIntent(), 126, new Intent());
        TransactionResultAct again = next(visitor, TransactionResultAct.class);
        waitFor("already enrolled", () -> again.tvToolbarName.getText().toString().equals("Already Enrolled"));
        assertEquals(View.VISIBLE, shown(again, R.id.rlAlreadyEnrolled));
        // The enrol-as-free-preview flag must be cleared once the second attempt has been
        // answered.
        assertTrue(!prefs.getEnrollNewStudentAsFreePreview());
    }

    @Test
    public void paymentPartsOpenTheGatewayOfTheSettingAndRazorpayStaysUnpaid() {
        signIn(101);
        MyCoursesPartPaymentAct parts = openPaymentParts();

        // Gateway setting 2 leads to InstaMojoAct, 4 to PayTmAct and 8 to RazorPayAct, each
        // carrying payment id 901 from the reply.
        prefs.setPaymentGateway(2);
        parts.canStartTransactionReply("{\"INSTAMOJO_LINK\": \"http://127.0.0.1:18089/webviews/instamojo\", \"PAYMENT_ID\": \"901\"}");
        assertEquals(901, next(parts, InstaMojoAct.class).payment_id);

        prefs.setPaymentGateway(4);
        parts.canStartTransactionReply("{\"INSTAMOJO_LINK\": \"http://127.0.0.1:18089/webviews/paytm\", \"PAYMENT_ID\": \"901\"}");
        assertEquals(901, next(parts, PayTmAct.class).payment_id);

        prefs.setPaymentGateway(8);
        // The Razorpay reply has a different shape from the link replies: currency, amount, order
        // id and payment id.
        parts.canStartTransactionReply("{\"currency\": \"INR\", \"amount\": \"249900\", \"razorpay_order_id\": \"order_1\", \"payment_id\": \"901\"}");
        RazorPayAct razorPay = next(parts, RazorPayAct.class);
        // Booking 901 stays unpaid, so the Razorpay screen ends on a failed result with status
        // "pending".
        TransactionResultAct failed = result(razorPay, "Failed");
        assertEquals("Try Again", text(failed, R.id.tvBtnContinue));
        assertEquals("pending", text(failed, R.id.tvStatus));
        // After a second the data panel has come to rest at translationX 0.
        settle(1000);
        assertEquals(0f, failed.rlData.getTranslationX(), 0.01f);
        tap(failed.findViewById(R.id.tvBtnContinue));
        waitFor("closed", failed::isFinishing);
    }

    @Test
    public void paymentMarkedPaidShowsSuccessful() throws InterruptedException {
        signIn(101);
        MyCoursesPartPaymentAct parts = openPaymentParts();
        prefs.setPaymentGateway(2);
        parts.canStartTransactionReply("{\"INSTAMOJO_LINK\": \"http://127.0.0.1:18089/webviews/instamojo\", \"PAYMENT_ID\": \"901\"}");
        InstaMojoAct checkout = next(parts, InstaMojoAct.class);

        // Marked paid before the status check runs, so the first check already sees the booking
        // cleared.
        markPaid(901);
        checkout.continueIMTxn("901", "request-1");
        TransactionResultAct paid = result(checkout, "Cleared");
        assertEquals("Transaction Successful", paid.tvToolbarName.getText().toString());
        // Reads the amount from the result screen, formatted with the rupee sign and two decimals.
        assertEquals("\u20B94999.00", text(paid, R.id.tvAmt));
    }

    @Test
    public void pendingBookingIsPolledUntilPaid() {
        signIn(101);
        MyCoursesPartPaymentAct parts = openPaymentParts();
        // Booking 901 is still unpaid here, so the first result screen says "Failed".
        parts.showBookingSuccess(901);
        result(parts, "Failed");
        settle(12000);
        // the first screen's reloads are spent: the next pending payment's screen polls afresh
        parts.showBookingSuccess(901);
        TransactionResultAct result = result(parts, "Failed");
        // Paying only after the second screen shows "Failed" proves that screen fetches the
        // booking again on its own.
        markPaid(901);
        waitFor("polled again", () -> text(result, R.id.tvMsg).equals("Cleared"));
        assertEquals("paid", text(result, R.id.tvStatus));
    }

    @Test
    public void unpaidStatusCheckRetriesWithoutHoldingTheMainThread() throws InterruptedException {
        signIn(101);
        InstaMojoAct checkout = Robolectric.buildActivity(InstaMojoAct.class, new Intent().putExtra("instaMojoDetails",
                "{\"INSTAMOJO_LINK\": \"http://127.0.0.1:18089/webviews/instamojo\", \"PAYMENT_ID\": \"901\"}")).setup().get();
        // Real elapsed time is measured from just before the status check starts.
        long start = System.nanoTime();
        checkout.continueIMTxn("901", "request-1");
        // paymentSuccessCount counts the status checks; the test waits for the third.
        waitFor("three retries", () -> checkout.paymentSuccessCount == 3);
        // three retries 3 s apart on the screen's clock; sleeping main threads would take 9 s of real time
        assertTrue(System.nanoTime() - start < 6_000_000_000L);
        result(checkout, "Failed");
    }

    @Test
    public void bookingThatCannotBeLoadedShowsFailed() {
        signIn(101);
        MyCoursesPartPaymentAct parts = openPaymentParts();
        // No booking 999 exists, so the screen cannot load it and shows "Failed" with "-" for the
        // payment id.
        parts.showBookingSuccess(999);
        TransactionResultAct result = result(parts, "Failed");
        assertEquals("Try Again", text(result, R.id.tvBtnContinue));
        assertEquals("-", text(result, R.id.tvPaymentId));
    }

    @Test
    public void payNowInAClassLeadsToItsPackageOrItsPaymentParts() {
        signIn(101);
        Intent intent = new Intent().putExtra("class_id", 201).putExtra("payment_id", 901)
                .putExtra("enrolledAsFreePreview", true).putExtra("institution_bundle_id", 602);
        UserClassAct classAct = Robolectric.buildActivity(UserClassAct.class, intent).setup().get();
        waitFor("class", () -> !text(classAct, R.id.tvName).isEmpty());
        // With enrolledAsFreePreview true, accepting the pay-now dialog opens the class's package
        // page for bundle 602.
        classAct.payNowEnabledDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(602, next(classAct, PackageDetailAct.class).institution_bundle_id);

        // The class is switched to a paid enrolment, and its section and class ids are set before
        // the lesson plan is opened from it.
        classAct.enrolledAsFreePreview = false;
        classAct.section_id = 301;
        classAct.class_id = 201;
        classAct.animateActivityOut(UserClassAct.EXERCISE_ACT);
        LessonPlanAct lessons = next(classAct, LessonPlanAct.class);
        lessons.payNowEnabledDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Hands the lesson plan's result back to the class screen, which then opens the
        // part-payment screen for its own payment id.
        Screens.passResult(lessons, classAct);
        assertEquals(classAct.payment_id, next(classAct, MyCoursesPartPaymentAct.class).payment_id);
    }
}
