package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.LessonItem;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.FragmentLessonPlan.LessonPlan;

import java.util.ArrayList;

/**
 * Host of a section's lesson plan (the LessonPlan fragment). The fragment reads the public fields
 * below, writes the chosen lesson's into them, and leaves through animateActivityOut with a code:
 * 101 test, 102 play media online, 103 view PDF, 104 view another document, 105 play the offline
 * file, 106 iSpring presentation; OPEN_FREE_PREVIEW and 134 come from the pay dialog. Started with
 * section_id, class_id and class_name (also by a notification), payment_id and
 * enrolledAsFreePreview.
 */
public class LessonPlanAct extends GenericWebviewActAnim {
    public static final int OPEN_FREE_PREVIEW = 107;
    public static final int DOWNLOADS = 999;

    public RelativeLayout rlData;
    public Fragment frag;

    public ArrayList<LessonItem> lessonItems = new ArrayList<>();
    public int section_id;
    public int mClass_id;
    public String class_name = "";
    public int payment_id;
    public boolean enrolledAsFreePreview;

    // set by the fragment for the lesson that is opened
    public int materialId;
    public int id;
    public int results_declared;
    public String testData;
    public int exam_type;
    public int resource_type;
    public String offline_video;
    public String file_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_plan);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            section_id = extras.getInt("section_id", -1);
            mClass_id = extras.getInt("class_id", -1);
            class_name = extras.getString("class_name", "");
            payment_id = extras.getInt("payment_id", 0);
            enrolledAsFreePreview = extras.getBoolean("enrolledAsFreePreview", false);
        } else {
            bundleError();
        }

        rlData = findViewById(R.id.rlData);
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, class_name, Toolbars.BTM_NONE, R.array.mainNavBar);
        getSupportFragmentManager().beginTransaction().replace(R.id.flLessonPlan, new LessonPlan()).commit();
    }

    /**
     * The lessons come in once the bars have; the fragment loads its own data.
     */
    public void populatePage(boolean dataReceived, boolean animFinished) {
        if (animFinished)
            animateDataIn();
    }

    /**
     * The fragment now shown; App sends download progress to it while this screen is current.
     */
    public void storeFragment(Fragment fragment) {
        frag = fragment;
    }

    /**
     * The screens behind the lesson codes join with the lesson-plan job; until then a code brings
     * the lessons back as a return from a child screen would.
     */
    @Override
    public void callback_from_toolbar(int nextStep) {
        if (nextStep == LOAD_PAGE || nextStep == FINISH_ACTIVITY) {
            super.callback_from_toolbar(nextStep);
        } else {
            isReturn = true;
            rlData.setTranslationX(-screenWidth);
            animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
        }
    }

    /**
     * Back from the downloads screen (opened by the fragment's quality dialog), the dialog is
     * rebuilt from the stored rows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DOWNLOADS && frag instanceof LessonPlan) {
            ((LessonPlan) frag).updateDownloadStatus();
        }
    }

    /**
     * For a lesson the student has not paid for: "Pay Now" leaves with OPEN_FREE_PREVIEW for a
     * free-preview enrolment, else with 134.
     */
    public void payNowEnabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<font color='-65536'>Payment Incomplete!</font>"));
        builder.setMessage("This lesson is not available for free preview.")
                .setCancelable(false)
                .setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (enrolledAsFreePreview)
                            animateActivityOut(OPEN_FREE_PREVIEW);
                        else
                            animateActivityOut(134);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("DISMISS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.CSEgreen));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.CSEred));
    }

    /**
     * The server's message on a lesson whose prerequisites are not done. OK closes the dialog, and
     * the screen too when closeScreen is true.
     */
    public void prerequisiteDialog(String title, String msg, final boolean closeScreen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<font color='-65536'>" + title + "</font>"));
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (closeScreen)
                            callback_onBackClicked();
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.CSEgreen));
    }
}
