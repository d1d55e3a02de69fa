package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Anim;

import android.content.Intent;

import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.MyCoursesPartPaymentAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.TransactionResultAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.PackageDetailAct;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.RecoverPasswordAct;
import com.rallavex.engageapp.util.Constants;

/**
 * Animation layer of a package's page. Its codes: 101 the outcome of a free enrolment (the result
 * screen), 103 Buy Now (the package's payment page), 102 Sign Up (the app's sign-in), 136 back to
 * the student's courses (the result). Signed in from here with Free Preview chosen, the student is
 * enrolled on the result screen.
 */
public abstract class PackageDetailsAnim extends GenericWebviewActAnim {
    private static final int SIGN_IN = 2;

    @Override
    public void callback_from_toolbar(int code) {
        PackageDetailAct parent = (PackageDetailAct) this;
        Intent intent;
        int request = 1;
        if (code == 101) {
            intent = new Intent(this, TransactionResultAct.class);
            intent.putExtra("payment_id", parent.payment_id);
            intent.putExtra("status", parent.status);
            intent.putExtra("isEnrolledForFree", parent.isEnrolledForFree);
            intent.putExtra("bundle_id", parent.bundleItem.bundle_id);
            intent.putExtra("bundle_name", parent.bundle_name);
        } else if (code == 103) {
            intent = new Intent(this, MyCoursesPartPaymentAct.class);
            intent.putExtra("payment_id", parent.payment_id);
        } else if (code == 102) {
            app.setCourseBundleForNewStudent(parent.bundleItem);
            intent = new Intent(this, RecoverPasswordAct.class);
            request = SIGN_IN;
        } else if (code == Constants.RETURN_MAIN_STUDENT_ACT) {
            setResult(Constants.RETURN_MAIN_STUDENT_ACT, new Intent());
            finish();
            return;
        } else {
            super.callback_from_toolbar(code);
            return;
        }
        isReturn = true;
        startActivityForResult(intent, request);
    }

    /**
     * The sign-in ends with 126 (signed in), which would otherwise close this screen too: the
     * student stays on the package, or, having chosen Free Preview, is enrolled on the result screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SIGN_IN && resultCode == Constants.RETURN_TO_LANDING && sharedPrefs.isLoggedIn()) {
            if (sharedPrefs.getEnrollNewStudentAsFreePreview()) {
                Intent intent = new Intent(this, TransactionResultAct.class);
                intent.putExtra("enrollStudentAsFreePreview", true);
                intent.putExtra("bundle_id", app.getCourseBundleForNewStudent().bundle_id);
                intent.putExtra("bundle_name", ((PackageDetailAct) this).bundle_name);
                startActivityForResult(intent, 1);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
