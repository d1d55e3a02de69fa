/*
 * Shows the outcome of a course purchase or a free-preview enrollment. onCreate reads the intent
 * extras and onResume takes one of two paths: it enrolls the student for free, or it fetches the
 * booking by payment_id. Both paths end in populatePage, which draws only after it has seen both
 * the data flag and the entry-animation flag, whichever order they arrive in. Flags set by the
 * network callbacks (already enrolled, failed, free success) pick which version of the screen is
 * drawn. While the relevant payment status reads "pending", loadPage reschedules itself through
 * the handler every 3 seconds, and the single button closes the screen with an exit animation.
 */
package com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Anim.TransactionResultAnim;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Data.TransactionItem;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Data.TransactionSuccessPkt;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.FreePreviewPkt;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ErrorMsg;
import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionResultAct extends TransactionResultAnim implements ClickCallback {

    /**
     * Each result screen's own count of reloads, up to three.
     */
    int retryCount = 0;
    /**
     * Set only when the extra is present; otherwise each stays 0. Nothing else in this class reads
     * them.
     */
    public int status, isPartPayment;
    /**
     * -1 means the whole booking is shown: the retry check and the drawing then use the
     * booking-level paymentStatus instead of one part's status.
     */
    public int part_id = -1;
    public int freePreview;
    boolean isAlreadyEnrolled = false;
    /**
     * Key for getBooking. It is -1 when the extra is absent, and a successful free enrollment
     * replaces it with the id the server returns.
     */
    int payment_id;
    public int bundle_id;
    String bundle_name;

    /**
     * Assigned only by a successful loadPage. The paid branches of populatePage dereference it, so
     * they depend on a booking having arrived.
     */
    TransactionItem transactionItem;
    ImageView ivSuccess;
    TextView tvPaymentId, tvAmt, tvAmtLabel, tvStatus, tvBtnContinue, tvMsg, tvPackageName, tvName, tvEmail, tvContact;

    public RelativeLayout rlData;
    RelativeLayout rlPkgDetails, rlAlreadyEnrolled;

    /**
     * enrollStudentAsFreePreview makes the next onResume enroll instead of load. isRetrying is
     * true while the last loaded status was "pending"; it gates both the reload runnable and the
     * slide-in animation.
     */
    boolean enrollStudentAsFreePreview, isFreeEnrollSuccess, enrollStudentAsFreePreviewFailed, isRetrying = false;

    /**
     * isFromBuyFlow judges status by the first part only. isEnrolledForFree draws the free-preview
     * success screen without any enrollment call from this screen.
     */
    boolean isFromBuyFlow, isEnrolledForFree;

    /**
     * Created in onCreate on the UI thread, so postDelayed runs the reload runnable on that same
     * thread.
     */
    Handler handler;
    Runnable transactionRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_success);
        initViews();

        Bundle bundle = getIntent().getExtras();
        // Without extras, bundleError is called and every id keeps its field default.
        if (bundle != null) {
            payment_id = bundle.getInt("payment_id", -1);
            if (bundle.containsKey("status")) {
                status = bundle.getInt("status", -1);
            }
            if (bundle.containsKey("isPartPayment")) {
                isPartPayment = bundle.getInt("isPartPayment", -1);
            }
            if (bundle.containsKey("part_id")) {
                part_id = bundle.getInt("part_id", -1);
            }
            if (bundle.containsKey("freePreview")) {
                freePreview = bundle.getInt("freePreview", sharedPrefs.getPaymentGateway());
            }
            enrollStudentAsFreePreview = bundle.getBoolean("enrollStudentAsFreePreview", false);
            bundle_id = bundle.getInt("bundle_id", -1);
            bundle_name = bundle.getString("bundle_name", "");
            isFromBuyFlow = bundle.getBoolean("isFromBuyFlow", false);
            isEnrolledForFree = bundle.getBoolean("isEnrolledForFree", false);
        } else bundleError();

        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "", Toolbars.BTM_NONE, R.array.mainNavBar);

        handler = new Handler();

        // Reloads the booking while its payment is still pending, up to 3 times
        transactionRunnable = new Runnable() {
            @Override
            public void run() {
                // A run already queued when a later load found a non-pending status does nothing,
                // because isRetrying is false by then. retryCount is never reset, so at most three
                // reloads happen while this activity lives: load at 0s, then about 3s, 6s and 9s,
                // after which the last drawn state stays.
                if (retryCount < 3 && isRetrying) {
                    retryCount++;
                    loadPage();
                }
            }
        };

    }


    @Override
    protected void onDestroy() {
        // Drops a queued reload so loadPage is not started for a destroyed activity.
        handler.removeCallbacks(transactionRunnable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the booking is fetched again each
        // time. The enrollment path runs only while the flag is still set.
        if (enrollStudentAsFreePreview) {
            sharedPrefs.setEnrollNewStudentAsFreePreview(false);
            enrollForFree();
        } else loadPage();
    }

    /**
     * Enrolls the student in bundle_id as a free preview. Every outcome ends in populatePage(true,
     * false) with exactly one of the result flags set, or none if the call succeeded.
     */
    public void enrollForFree() {
        // Cleared before the request so that a resume while it is in flight loads the page instead
        // of sending a second enrollment.
        enrollStudentAsFreePreview = false;
        try {
            JSONObject object = new JSONObject();
            // The body carries the free-preview package's organization, while the header arguments
            // carry the user's own organization id.
            object.put("organization_id", sharedPrefs.getFreePreviewPkgOrgId());
            object.put("bundle_id", bundle_id);
            apiService.enrollForFree(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), object.toString())
                    .enqueue(new Callback<FreePreviewPkt>() {
                        @Override
                        public void onResponse(Call<FreePreviewPkt> call, Response<FreePreviewPkt> response) {
                            if (response.isSuccessful()) {
                                FreePreviewPkt pkt = response.body();
                                // This id is the one shown as the payment id on the free-preview
                                // success screen.
                                payment_id = pkt.bundle.payment_id;
                                isFreeEnrollSuccess = true;
                                populatePage(true, false);
                            } else {
                                try {
                                    // Any exception while reading or parsing the error body falls
                                    // through to the catch below and is drawn as a failure.
                                    ErrorMsg errorMsg = new Gson().fromJson(response.errorBody().charStream(), ErrorMsg.class);
                                    // error code 20003 means the student is already enrolled
                                    if (errorMsg.code == 20003) {
                                        isAlreadyEnrolled = true;
                                        populatePage(true, false);
                                    } else {
                                        enrollStudentAsFreePreviewFailed = true;
                                        populatePage(true, false);
                                    }
                                } catch (Exception e) {
                                    enrollStudentAsFreePreviewFailed = true;
                                    populatePage(true, false);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<FreePreviewPkt> call, Throwable t) {
                            enrollStudentAsFreePreviewFailed = true;
                            populatePage(true, false);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            enrollStudentAsFreePreviewFailed = true;
            populatePage(true, false);
        }
    }

    /**
     * Fetches the booking for payment_id, draws it, then decides from the freshly drawn status
     * whether to queue another reload.
     */
    public void loadPage() {
        apiService.getBooking(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), payment_id)
                .enqueue(new Callback<TransactionSuccessPkt>() {
                    @Override
                    public void onResponse(Call<TransactionSuccessPkt> call, Response<TransactionSuccessPkt> response) {
                        if (response.isSuccessful()) {
                            TransactionSuccessPkt pkt = response.body();
                            transactionItem = pkt.booking;
                            populatePage(true, false);

                            // The status that drives retrying depends on the flow: the first part
                            // for a purchase, the part matching part_id, or the whole booking. If
                            // no part matches part_id, nothing is scheduled and isRetrying keeps
                            // its old value.
                            if (isFromBuyFlow) {
                                if (transactionItem.partDetails.get(0).paymentStatus.equals("pending")) {
                                    isRetrying = true;
                                    // Each pending result queues exactly one more run. The else
                                    // branch cancels any run still queued.
                                    handler.postDelayed(transactionRunnable, 3000);
                                } else {
                                    isRetrying = false;
                                    handler.removeCallbacks(transactionRunnable);
                                }
                            } else {
                                if (part_id != -1) {
                                    for (int i = 0; i < transactionItem.partDetails.size(); i++) {
                                        if (transactionItem.partDetails.get(i).partId == part_id) {
                                            if (transactionItem.partDetails.get(i).paymentStatus.equals("pending")) {
                                                isRetrying = true;
                                                handler.postDelayed(transactionRunnable, 3000);
                                            } else {
                                                isRetrying = false;
                                                handler.removeCallbacks(transactionRunnable);
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    if (transactionItem.paymentStatus.equals("pending")) {
                                        isRetrying = true;
                                        handler.postDelayed(transactionRunnable, 3000);
                                    } else {
                                        isRetrying = false;
                                        handler.removeCallbacks(transactionRunnable);
                                    }
                                }
                            }
                        } else {
                            // No booking to draw: shown as failed, with Try Again.
                            enrollStudentAsFreePreviewFailed = true;
                            populatePage(true, false);
                        }
                    }

                    @Override
                    public void onFailure(Call<TransactionSuccessPkt> call, Throwable t) {
                        // No populatePage call and no new post happen here, so a network failure
                        // ends the reload chain.
                        connFailure(t.getMessage());
                    }
                });
    }

    /**
     * Two-flag meeting point. Example: the booking arrives first, and (true, false) sets only
     * isDataRecv, so nothing is drawn. When the animation side calls (false, true), both flags
     * hold and the page draws. Neither flag is reset here, so every later data call redraws at
     * once.
     */
    public void populatePage(boolean isCalledDataRecvd, boolean isCalledAnimFinished) {
        if (isCalledDataRecvd) {
            isDataRecv = true;
        }
        if (isCalledAnimFinished) {
            isAnimFinished = true;
        }
        if (isDataRecv && isAnimFinished) {

            loaderHideNonAnim();

            tvName.setText(sharedPrefs.getName());
            tvEmail.setText(sharedPrefs.getUserEmail());
            tvContact.setText(sharedPrefs.getUserContact());
            tvPackageName.setText(bundle_name);

            // Branch priority: already enrolled, then failed, then free success, then the paid
            // states read from transactionItem.
            if (isAlreadyEnrolled) {
                tvToolbarName.setText("Already Enrolled");
                rlPkgDetails.setVisibility(View.GONE);
                rlAlreadyEnrolled.setVisibility(View.VISIBLE);

            } else if (enrollStudentAsFreePreviewFailed) {
                ivSuccess.setImageDrawable(getResources().getDrawable(R.drawable.payment_failed));
                tvMsg.setText("Failed");
                tvBtnContinue.setText("Try Again");
                tvToolbarName.setText("Transaction Failed");
                // A failed enrollment or an unloadable booking has no payment id to show.
                tvPaymentId.setText("-");
                tvAmtLabel.setVisibility(View.GONE);
            } else if (isFreeEnrollSuccess || isEnrolledForFree) {
                tvPaymentId.setText("" + payment_id);
                ivSuccess.setImageDrawable(getResources().getDrawable(R.drawable.payment_success));
                tvMsg.setText("Enrolled as free preview");
                tvBtnContinue.setText("Continue");
                tvToolbarName.setText("Transaction Successful");
                tvAmtLabel.setVisibility(View.GONE);
                tvAmt.setVisibility(View.GONE);
                tvStatus.setText("Free Preview");
            } else {
                // In the purchase flow a pending first part shows the booking total, while a
                // cleared one shows that part's final_amount.
                if (isFromBuyFlow) {
                    if (transactionItem.partDetails.get(0).paymentStatus.equals("pending")) {
                        tvToolbarName.setText("Transaction failed");
                        ivSuccess.setImageDrawable(getResources().getDrawable(R.drawable.payment_failed));
                        tvMsg.setText("Failed");
                        tvAmt.setText("₹" + transactionItem.totalAmount);
                        tvPackageName.setText(transactionItem.packageName);
                        // The status text is the booking-level paymentStatus, even though the
                        // first part's status chose this branch.
                        tvStatus.setText("" + transactionItem.paymentStatus);
                        tvBtnContinue.setText("Try Again");

                    } else {
                        tvToolbarName.setText("Transaction Successful");
                        ivSuccess.setImageDrawable(getResources().getDrawable(R.drawable.payment_success));
                        tvMsg.setText("Cleared");
                        tvAmt.setText("₹" + transactionItem.partDetails.get(0).final_amount);
                        tvPackageName.setText(transactionItem.packageName);
                        tvStatus.setText("" + transactionItem.paymentStatus);
                        tvPaymentId.setText("" + payment_id);
                        tvBtnContinue.setText("Continue");
                    }
                } else if (part_id != -1) {
                    tvPackageName.setText(transactionItem.packageName);
                    for (int i = 0; i < transactionItem.partDetails.size(); i++) {
                        if (transactionItem.partDetails.get(i).partId == part_id) {
                            tvAmt.setText("₹" + transactionItem.partDetails.get(i).final_amount);
                            tvStatus.setText(transactionItem.partDetails.get(i).paymentStatus);
                            if (transactionItem.partDetails.get(i).paymentStatus.equals("pending")) {
                                ivSuccess.setImageDrawable(getResources().getDrawable(R.drawable.payment_failed));
                                tvMsg.setText("Failed");
                                tvBtnContinue.setText("Try Again");
                                tvToolbarName.setText("Transaction Failed");
                            } else {
                                ivSuccess.setImageDrawable(getResources().getDrawable(R.drawable.payment_success));
                                tvMsg.setText("Cleared");
                                tvBtnContinue.setText("Continue");
                                tvToolbarName.setText("Transaction Successful");
                                tvPaymentId.setText("" + payment_id);
                            }
                            break;
                        }
                    }
                } else {
                    if (isAlreadyEnrolled) {
                        rlPkgDetails.setVisibility(View.GONE);
                    } else {
                        // Whole-booking view. Any status other than exactly "pending" is drawn as
                        // cleared.
                        tvAmt.setText("₹" + transactionItem.totalAmount);
                        tvStatus.setText("" + transactionItem.paymentStatus);
                        if (transactionItem.paymentStatus.equals("pending")) {
                            ivSuccess.setImageDrawable(getResources().getDrawable(R.drawable.payment_failed));
                            tvMsg.setText("Failed");
                            tvBtnContinue.setText("Try Again");
                            tvToolbarName.setText("Transaction Failed");
                        } else {
                            ivSuccess.setImageDrawable(getResources().getDrawable(R.drawable.payment_success));
                            tvMsg.setText("Cleared");
                            tvBtnContinue.setText("Continue");
                            tvToolbarName.setText("Transaction Successful");
                        }
                    }
                }
            }

            // The draw that brings the booking and the entry animation together slides the body in,
            // whichever of the two came last. Later reloads of a pending payment only refresh the
            // text. That includes the final non-pending one, since isRetrying is cleared only after
            // it is drawn.
            if (!isRetrying || isCalledAnimFinished) {
                animateDataIn();
            }
        }
    }

    @Override
    public void clickCallback(int btnNumber) {
        // Repeated taps are filtered by the continue button's id before any action runs.
        if (StaticHelperFunctions.isDoubleClick(tvBtnContinue.getId())) return;

        // Number 1 is the only button registered in initViews. Both "Continue" and "Try Again"
        // take this path and close the screen.
        if (btnNumber == 1) {
            animateActivityOut(FINISH_ACTIVITY);
        }
    }

    public void initViews() {
        rlData = findViewById(R.id.rlData);
        tvPackageName = findViewById(R.id.tvPackageName);

        tvName = findViewById(R.id.tvName);
        tvEmail = findViewById(R.id.tvEmail);
        tvContact = findViewById(R.id.tvContact);

        tvPaymentId = findViewById(R.id.tvPaymentId);
        tvAmt = findViewById(R.id.tvAmt);
        tvStatus = findViewById(R.id.tvStatus);
        tvMsg = findViewById(R.id.tvMsg);
        ivSuccess = findViewById(R.id.ivSuccess);
        tvAmtLabel = findViewById(R.id.tvAmtLabel);
        rlPkgDetails = findViewById(R.id.rlPkgDetails);
        rlAlreadyEnrolled = findViewById(R.id.rlAlreadyEnrolled);

        tvBtnContinue = findViewById(R.id.tvBtnContinue);
        // Registers this activity as the callback with button number 1, the value clickCallback
        // checks for.
        tvBtnContinue.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this, 1, tvBtnContinue, 0.85f));
    }
}
