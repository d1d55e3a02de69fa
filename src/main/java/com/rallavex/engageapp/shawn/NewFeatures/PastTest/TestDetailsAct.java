/*
 * Shows one exercise or quiz: the user's past attempts, best grade, passed and perfect badges, and
 * optionally their rank, with actions to take the test again or open a past attempt. onCreate
 * reads the launch extras, parses the test JSON into eItem, binds views and sets the starting
 * badge tints. Each onResume calls loadPage, which fetches the attempt list and then chains into
 * loadTestRank. The rank reply calls populatePage, which draws only when the entry animation has
 * also reported finishing. Navigation sets inherited fields such as attemptId, type or
 * exerciseName just before calling animateActivityOut with a route constant.
 */
package com.rallavex.engageapp.shawn.NewFeatures.PastTest;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.DataObjects.CSEAT.AptitudeMockItem;
import com.rallavex.engageapp.shawn.DataObjects.CSEAT.ExerciseItem;
import com.rallavex.engageapp.shawn.DataObjects.CSEAT.PastTestItem;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.TestRankPkt;
import com.rallavex.engageapp.shawn.NewFeatures.PastTest.Adapter.PastTestActivityAdapter;
import com.rallavex.engageapp.shawn.NewFeatures.PastTest.Anim.TestDetailsAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.shawn.Utils.RecyclerItemClickListener;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ErrorMsg;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.CSEAT.PastTestListPacket;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.CSEAT.PastTestPacket;
import com.rallavex.engageapp.util.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clicks from the animated views and from adapter rows arrive through clickCallback as small
 * integer ids. Fields such as isDataRecv, attemptId, sharedPrefs and apiService are used here but
 * not declared in this class.
 */
public class TestDetailsAct extends TestDetailsAnim implements ClickCallback {

    public NestedScrollView rlData;
    TextView tvBestGrade, tvTakeTest, tvTestTaken, tvBtnTakeTest, tvPassed, tvPerfect;
    TextView tvGrade, tvRank;
    ImageView ivPassed, ivPerfect;
    /**
     * Filled from the attempt-list response and shown with a "%" suffix, so 85 appears as "85.0%".
     */
    float best_grade = 0;
    int green, gold, lightGrey, notChosen, whiteGrey;
    RecyclerView rvPastTest;
    ExerciseItem eItem;
    AptitudeMockItem amItem;
    LinearLayout llrv, llRank, llTestTaken;
    ArrayList<PastTestItem> pastTestItems;
    /**
     * Every int extra defaults to -1 when absent. For max_attempts, -1 means no attempt limit.
     * exam_type 1 takes the online routes and 2 takes the paper-based routes; any other value
     * makes the navigation branches do nothing.
     */
    public int intent_quiz_id, intent_class_id, intent_results_declared, user_attempts, max_attempts, exam_type, resource_type;
    public String intent_quiz_type;

    Dialog dialog;
    PastTestActivityAdapter pastTestActivityAdapter;
    Gson gson;

    /**
     * viewPastTest reads result and dismisses dialog, so both must be set before a click with id 3
     * arrives.
     */
    PastTestPacket.Result result;
    ArrayList<TestRankPkt.TestRankItem> rankList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_test);

        gson = new Gson();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent_quiz_id = bundle.getInt("intent_quiz_id", -1);
            // The "" default keeps the equals checks below from failing on a missing extra, and ""
            // falls into the non-exercise branch.
            intent_quiz_type = bundle.getString("intent_quiz_type", "");
            intent_class_id = bundle.getInt("intent_class_id", -1);
            intent_results_declared = bundle.getInt("intent_results_declared", -1);
            user_attempts = bundle.getInt("user_attempts", -1);
            max_attempts = bundle.getInt("max_attempts", -1);
            exam_type = bundle.getInt("exam_type", -1);
            resource_type = bundle.getInt("resource_type", -1);

            // Only "exercise" parses testData as ExerciseItem. Any other type parses an
            // AptitudeMockItem and stores it in eItem too, so later code reads name, id, passed
            // and perfect through one reference.
            if (intent_quiz_type.equals("exercise")) {
                eItem = gson.fromJson(bundle.getString("testData"), ExerciseItem.class);
            } else {
                amItem = gson.fromJson(bundle.getString("testData"), AptitudeMockItem.class);
                eItem = amItem;
            }
        } else {
            bundleError();
        }

        tvBestGrade = findViewById(R.id.tvBestGrade);
        tvTestTaken = findViewById(R.id.tvTestTaken);
        ivPassed = findViewById(R.id.ivPassed);
        ivPerfect = findViewById(R.id.ivPerfect);
        tvPassed = findViewById(R.id.tvPassed);
        tvPerfect = findViewById(R.id.tvPerfect);
        tvGrade = findViewById(R.id.tvGrade);
        llRank = findViewById(R.id.llRank);
        tvRank = findViewById(R.id.tvRank);

        llTestTaken = findViewById(R.id.llTestTaken);

        // Resolved once so the badge tints can reuse them: green for passed, gold for perfect,
        // lightGrey for not yet earned.
        green = ContextCompat.getColor(this, R.color.CSEgreen);
        gold = ContextCompat.getColor(this, R.color.CSEgold);
        lightGrey = ContextCompat.getColor(this, R.color.lightGrey);
        notChosen = ContextCompat.getColor(this, R.color.CSEblueBkd);
        whiteGrey = ContextCompat.getColor(this, R.color.white);
        rlData = findViewById(R.id.rlData);
        tvBtnTakeTest = findViewById(R.id.tvBtnTakeTest);
        rvPastTest = findViewById(R.id.rvPastTest);
        rvPastTest.setLayoutManager(new LinearLayoutManager(this));
        tvTakeTest = findViewById(R.id.tvTakeTest);
        llrv = findViewById(R.id.llrv);

        // The ids 1 and 4 given here are the values clickCallback branches on for take-test and
        // rank.
        tvBtnTakeTest.setOnTouchListener(ViewClickerAnim.getViewClickAnim(TestDetailsAct.this, 1, tvBtnTakeTest, 0.85f));
        llRank.setOnTouchListener(ViewClickerAnim.getViewClickAnim(TestDetailsAct.this, 4, llRank, 0.85f));

        rvPastTest.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Keyed by the list's view id, so a quick second tap on any row is dropped before
                // the loader appears.
                if (StaticHelperFunctions.isDoubleClick(rvPastTest.getId())) {
                    return;
                }
                loaderShowBlock();
                // i is the tapped row position. pastTestItems is the same list the adapter was
                // built from in loadPage, so the index lines up.
                PastTestItem item = pastTestItems.get(i);
                // A past attempt can be opened only when results are declared (1). Otherwise the
                // alert explains why and hides the loader again.
                if (intent_results_declared == 1) {
                    if (exam_type == 1) {
                        attemptId = item.attempt_id;
                        type = intent_quiz_type;
                        animateActivityOut(PAST_TEST);
                    } else if (exam_type == 2) {
                        attemptId = item.attempt_id;
                        type = intent_quiz_type;
                        exerciseName = eItem.name;
                        animateActivityOut(PAPER_BASED_PAST_TEST);
                    }
                } else {
                    showAlert();
                }
            }
        }));

        // The toolbar title comes from the parsed test item, so eItem must be set by this point.
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, eItem.name, Toolbars.BTM_NONE, R.array.mainNavBar);

        // Starting tints come from the item passed in. loadPage can later switch a badge to its
        // colour from the latest attempt, but it never resets one to grey.
        if (eItem.passed >= 1)
            ivPassed.setColorFilter(new LightingColorFilter(green, green));
        else
            ivPassed.setColorFilter(new LightingColorFilter(lightGrey, lightGrey));

        if (eItem.perfect >= 1)
            ivPerfect.setColorFilter(new LightingColorFilter(gold, gold));
        else
            ivPerfect.setColorFilter(new LightingColorFilter(lightGrey, lightGrey));

        // Exactly one of the rank block and the attempts-count block is visible, chosen by the
        // support setting.
        if (sharedPrefs.getSupportItem().show_student_rank == 1) {
            llRank.setVisibility(View.VISIBLE);
            llTestTaken.setVisibility(View.GONE);
        } else {
            llRank.setVisibility(View.GONE);
            llTestTaken.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list and rank refresh after returning from a test or a past
        // attempt.
        loadPage();
    }

    /**
     * Draws only after both the data and the entry animation are done, in either order. Each call
     * sets its own flag and the flags stay set, so the second caller triggers the drawing. Both
     * pastTestItems and rankList must be set before this runs with both flags true.
     */
    public void populatePage(boolean fetchedData, boolean animFinished) {
        if (fetchedData) {
            isDataRecv = true;
        }

        if (animFinished) {
            isAnimFinished = true;
        }

        if (isDataRecv && isAnimFinished) {
            // Either check dims the button to half opacity. The first uses the attempt count from
            // the extras, and the second uses the fetched list size. Example: with max 3,
            // user_attempts 1 and 3 listed attempts, the second check dims it. A max of -1 skips
            // both.
            if (max_attempts <= user_attempts && max_attempts != -1) {
                tvBtnTakeTest.setAlpha(0.50f);
            }
            if (pastTestItems.size() >= max_attempts && max_attempts != -1) {
                tvBtnTakeTest.setAlpha(0.50f);
            }
            tvBestGrade.setText(best_grade + "%");
            tvTestTaken.setText("" + pastTestItems.size());

            // While results are undeclared the grade label is hidden and the best grade reads "-",
            // whatever the server sent.
            if (intent_results_declared == 1) {
                tvGrade.setVisibility(View.VISIBLE);
            } else {
                tvGrade.setVisibility(View.GONE);
                tvBestGrade.setText("-");
            }

            exerciseName = eItem.name;

            // A "T" prefix marks a rank shared with a neighbouring entry
            for (int i = 0; i < rankList.size(); i++) {
                // Every entry is compared with the signed-in user id. Example: ranks [1,2,2,4]
                // with the user at index 2 match the previous entry and show "T2". At index 1 they
                // match the next entry and also show "T2". If no entry matches, tvRank keeps its
                // layout text.
                if (rankList.get(i).user_id == sharedPrefs.getUserId()) {
                    if (i != 0 && rankList.get(i - 1).rank == rankList.get(i).rank)
                        tvRank.setText("T" + rankList.get(i).rank);
                   else if (i + 1 < rankList.size() && rankList.get(i + 1).rank == rankList.get(i).rank) {
                        tvRank.setText("T" + rankList.get(i).rank);
                    } else
                        tvRank.setText("" + rankList.get(i).rank);
                }
            }
            // Runs only in the ready branch, so data is animated in once both signals have
            // arrived.
            animateDataIn();
        }
    }

    public void loadPage() {
        Call<PastTestListPacket> call = null;
        // Exercises are listed by item id and class. Every other type is listed by quiz id alone,
        // through a different endpoint.
        if (intent_quiz_type.equals("exercise")) {
            call = apiService.getPastTestList(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), eItem.id, intent_class_id);
        } else {
            call = apiService.getPastQuizList(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), intent_quiz_id);
        }

        call.enqueue(new Callback<PastTestListPacket>() {
            @Override
            public void onResponse(Call<PastTestListPacket> call, Response<PastTestListPacket> response) {
                if (response.isSuccessful()) {
                    if (intent_quiz_type.equals("exercise")) {
                        // The reply packet carries the list under a different field for each type,
                        // matching the request chosen above.
                        pastTestItems = response.body().pastTestItems;
                    } else {
                        pastTestItems = response.body().pastQuizTestItems;
                    }
                    best_grade = response.body().best_grade;

                    // An empty list keeps the "take test" prompt visible and hides the list
                    // container.
                    if (pastTestItems.size() > 0) {
                        tvTakeTest.setVisibility(View.GONE);
                        llrv.setVisibility(View.VISIBLE);

                        pastTestActivityAdapter = new PastTestActivityAdapter(pastTestItems, intent_results_declared, TestDetailsAct.this);
                        rvPastTest.setAdapter(pastTestActivityAdapter);

                        // Only the last entry in the returned order is consulted, and max keeps a
                        // badge already earned. Example: eItem.passed 0 and last attempt passed 1
                        // give 1, so the passed badge turns green.
                        int testPassed = Math.max(eItem.passed, pastTestItems.get(pastTestItems.size() - 1).passed);
                        int testPerfect = Math.max(eItem.perfect, pastTestItems.get(pastTestItems.size() - 1).perfect);

                        if (testPassed >= 1)
                            ivPassed.setColorFilter(new LightingColorFilter(green, green));

                        if (testPerfect >= 1)
                            ivPerfect.setColorFilter(new LightingColorFilter(gold, gold));
                    } else {
                        llrv.setVisibility(View.GONE);
                        tvTakeTest.setVisibility(View.VISIBLE);
                    }

                    // Ranks are requested only after the list has loaded, so populatePage never
                    // reads a null pastTestItems from this path.
                    loadTestRank();
                } else {
                    // The error body is decoded into ErrorMsg. A PREREQUISITE code opens a dialog
                    // that leaves the screen on OK, and any other error goes to the shared
                    // handler.
                    ErrorMsg msg = new Gson().fromJson(response.errorBody().charStream(), ErrorMsg.class);
                    if (msg != null && msg.code == Constants.PREREQUISITE) {
                        prerequisiteDialog("Prerequisite(s) incomplete!", msg.message);
                    } else {
                        // the body was read above: handleApiError gets the error read
                        handleApiError(msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<PastTestListPacket> call, Throwable t) {
                // A network failure stops the chain here, so loadTestRank and populatePage are not
                // reached.
                connFailure(t.getMessage());
            }
        });
    }

    public void loadTestRank() {
        // Success stores the submissions and reports only the data half of the readiness pair. The
        // animation half must come from a separate populatePage call.
        apiService.loadTestRank(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), intent_quiz_id, resource_type, intent_class_id, 1, 500)
                .enqueue(new Callback<TestRankPkt>() {
                    @Override
                    public void onResponse(Call<TestRankPkt> call, Response<TestRankPkt> response) {
                        if (response.isSuccessful()) {
                            rankList = response.body().submissions;
                            populatePage(true, false);
                        } else {
                            // Unlike loadPage, this path passes the raw status code and error body
                            // to a different handleApiError overload.
                            handleApiError(response.code(), response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<TestRankPkt> call, Throwable t) {
                        connFailure(t.getMessage());
                    }
                });
    }

    /**
     * The double-click guard is keyed by the tapped view's id. exam_type 1 also passes the quiz
     * type on, while 2 passes the exercise name instead.
     */
    public void takeTest(View v) {
        if (StaticHelperFunctions.isDoubleClick(v.getId())) {
            return;
        }
        if (exam_type == 1) {
            intentQuizId = intent_quiz_id;
            intentQuizType = intent_quiz_type;
            intentClassId = intent_class_id;
            animateActivityOut(OPEN_EXERCISE);
        } else if (exam_type == 2) {
            intentQuizId = intent_quiz_id;
            intentClassId = intent_class_id;
            exerciseName = eItem.name;
            animateActivityOut(PAPER_BASED_MAIN);
        }
    }

    public void viewPastTest() {
        // The attempt type comes from the stored result rather than the launch extra. The dialog
        // is dismissed before the screen animates out.
        String type = result.isQuiz ? "quiz" : "exercise";
        if (exam_type == 1) {
            attemptId = result.attemptId;
            this.type = type;
            dialog.dismiss();
            animateActivityOut(PAST_TEST);
        } else if (exam_type == 2) {
            attemptId = result.attemptId;
            this.type = type;
            exerciseName = eItem.name;
            dialog.dismiss();
            animateActivityOut(PAPER_BASED_PAST_TEST);
        }
    }

    @Override
    public void clickCallback(int id) {
        // Key 0 is shared by all ids, so any two callbacks in quick succession count as a double
        // click, whatever their ids.
        if (StaticHelperFunctions.isDoubleClick(0)) {
            return;
        }
        if (id == 1) {
            // The limit checks repeat those in populatePage, so a button dimmed there is also
            // refused here with a toast.
            if (max_attempts == -1) {
                takeTest(tvBtnTakeTest);
            } else if (max_attempts <= user_attempts || pastTestItems.size() >= max_attempts) {
                tvBtnTakeTest.setAlpha(0.50f);
                Toast.makeText(this, "Max test attempts over.", Toast.LENGTH_LONG).show();
            } else {
                takeTest(tvBtnTakeTest);
            }
        } else if (id == 2) {
            dialog.dismiss();
        } else if (id == 3) {
            viewPastTest();
        } else if (id == 4) {
            animateActivityOut(RANK);
        }
    }

    /**
     * Closes the loader that the row tap opened before showing the message.
     */
    public void showAlert() {
        loaderHide();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Result for this assessment is not yet announced.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // The positive button exists only after show(), so recolouring must follow it.
        Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setTextColor(getResources().getColor(R.color.CSEgreen));
    }

    public void prerequisiteDialog(String title, String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<font color='" + Color.RED + "'>" + title + "</font>"));
        builder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callback_onBackClicked();
                        dialog.dismiss();
                    }
                });
        // create alert dialog
        android.app.AlertDialog alertDialog = builder.create();
        // show it
        alertDialog.show();
        Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setTextColor(getResources().getColor(R.color.CSEgreen));
    }
}
