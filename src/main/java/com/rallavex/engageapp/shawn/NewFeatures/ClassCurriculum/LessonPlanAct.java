package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.DataObjects.CSEAT.ExerciseItem;
import com.rallavex.engageapp.shawn.DataObjects.CSEAT.SectionItem;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Base.GenericWebviewAct;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Adapter.FragmentAdapter;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Anim.ClassCurriculumActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.LessonItem;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.LessonPlanPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.MaterialItem;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.StudentMaterialPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.FragmentLessonPlan.Exercises;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.FragmentLessonPlan.LessonPlan;
import com.rallavex.engageapp.shawn.NewFeatures.PastTest.TestDetailsAct;
import com.rallavex.engageapp.shawn.NewFeatures.OfflineVideos.VideoPlayerNewAct;
import com.rallavex.engageapp.util.Constants;
import com.google.android.material.tabs.TabLayout;

import java.net.URLEncoder;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A section's lesson plan and exercises, in two tabs (the LessonPlan and Exercises fragments).
 * The fragments read the public fields below, write the chosen lesson's into them, and leave
 * through animateActivityOut with a code: 101 test, 102 play media online, 103 view PDF, 104 view
 * another document, 105 play the offline file, 106 iSpring presentation; OPEN_FREE_PREVIEW and
 * Constants.OPEN_PAYMENT_PARTS come from the pay dialog. Started with section_id, class_id and
 * class_name (also by a notification), payment_id and enrolledAsFreePreview.
 */
public class LessonPlanAct extends GenericWebviewActAnim {
    public static final int OPEN_FREE_PREVIEW = ClassCurriculumActAnim.OPEN_FREE_PREVIEW;
    public static final int DOWNLOADS = 999;
    public static final int STORAGE_PERMISSION = 1;

    public RelativeLayout rlData;
    public Fragment frag;
    ViewPager viewPager;
    FragmentAdapter adapter;
    boolean isLessonPlanRecv;

    public ArrayList<LessonItem> lessonItems = new ArrayList<>();
    public SectionItem mSectionItem;
    public ArrayList<ExerciseItem> mExerciseItems = new ArrayList<>();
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
    public int max_attempts;
    public int user_attempts;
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
        viewPager = findViewById(R.id.viewPager);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, class_name, Toolbars.BTM_NONE, R.array.mainNavBar);
        loadPage();
    }

    /**
     * The section with its lessons (each a TestItem or a MaterialsItem) and its exercises.
     */
    public void loadPage() {
        apiService.getLessonPlan(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), section_id, mClass_id).enqueue(new Callback<LessonPlanPkt>() {
            @Override
            public void onResponse(Call<LessonPlanPkt> call, Response<LessonPlanPkt> response) {
                if (response.isSuccessful()) {
                    lessonItems.addAll(response.body().getLessonItems());
                    mSectionItem = response.body().section;
                    if (response.body().exercises != null)
                        mExerciseItems.addAll(response.body().exercises);
                    populatePage(true, false);
                } else {
                    handleApiError(response.code(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<LessonPlanPkt> call, Throwable t) {
                connFailure(t.getMessage());
            }
        });
    }

    /**
     * The tabs are made once the lessons are in and the bars have arrived; the lessons are loaded
     * once, so a return from a child screen only brings them back in.
     */
    public void populatePage(boolean dataReceived, boolean animFinished) {
        if (dataReceived) isLessonPlanRecv = true;
        if (animFinished) isAnimFinished = true;
        if (isLessonPlanRecv && isAnimFinished) {
            if (adapter == null) {
                adapter = new FragmentAdapter(getSupportFragmentManager());
                adapter.addFragment(new LessonPlan(), "Lesson Plan");
                adapter.addFragment(new Exercises(), "Exercises");
                viewPager.setAdapter(adapter);
            }
            animateDataIn();
        }
    }

    /**
     * The fragment now shown; App sends download progress to it while this screen is current.
     */
    public void storeFragment(Fragment fragment) {
        frag = fragment;
    }

    /**
     * The codes of the fragments, once the content has left.
     */
    @Override
    public void callback_from_toolbar(int nextStep) {
        if (nextStep == LOAD_PAGE || nextStep == FINISH_ACTIVITY) {
            super.callback_from_toolbar(nextStep);
            return;
        }
        isReturn = true;
        if (nextStep == 105) {
            Intent intent = new Intent(this, VideoPlayerNewAct.class);
            intent.putExtra("material_id", materialId);
            intent.putExtra("class_id", mClass_id);
            intent.putExtra("offline_video", offline_video);
            intent.putExtra("file_name", file_name);
            startActivityForResult(intent, nextStep);
        } else if (nextStep == 102 || nextStep == 103 || nextStep == 104 || nextStep == 106) {
            openMaterial(nextStep);
        } else if (nextStep == 101) {
            // an exercise (Exercises tab) or a test lesson, a quiz, with its attempt limit
            Intent intent = new Intent(this, TestDetailsAct.class);
            intent.putExtra("intent_quiz_id", id);
            intent.putExtra("intent_class_id", mClass_id);
            intent.putExtra("intent_results_declared", results_declared);
            intent.putExtra("exam_type", exam_type);
            intent.putExtra("resource_type", resource_type);
            intent.putExtra("max_attempts", max_attempts);
            intent.putExtra("user_attempts", user_attempts);
            intent.putExtra("intent_quiz_type", resource_type == Constants.TYPE_TEST ? "quiz" : "exercise");
            intent.putExtra("testData", testData);
            startActivityForResult(intent, nextStep);
        } else if (nextStep == OPEN_FREE_PREVIEW || nextStep == Constants.OPEN_PAYMENT_PARTS) {
            // the class screen opens the package or its payment parts
            setResult(nextStep, new Intent());
            finish();
        } else {
            comeBack();
        }
    }

    private void comeBack() {
        rlData.setTranslationX(-screenWidth);
        animateToolbars(Toolbars.KEEP_TOOLBAR_FLY_RIGHT_IN, Toolbars.BTM_NONE, LOAD_PAGE, 0);
    }

    /**
     * Shows the material in the web screen: media and documents from their address, a PDF through
     * the document viewer, a presentation from its iSpring link.
     */
    private void openMaterial(final int code) {
        apiService.getStudentMaterials(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), materialId, mClass_id).enqueue(new Callback<StudentMaterialPkt>() {
            @Override
            public void onResponse(Call<StudentMaterialPkt> call, Response<StudentMaterialPkt> response) {
                if (!response.isSuccessful()) {
                    handleApiError(response.code(), response.errorBody());
                    return;
                }
                MaterialItem material = response.body().material;
                String url = material.url;
                try {
                    if (code == 103)
                        url = Constants.GOOGLE_DOC_URL + URLEncoder.encode(material.url, "UTF-8");
                } catch (java.io.UnsupportedEncodingException ignored) {
                }
                if (code == 106)
                    url = material.ispring_cloud_link;
                Intent intent = new Intent(LessonPlanAct.this, GenericWebviewAct.class);
                intent.putExtra("url", url);
                intent.putExtra("showToolbar", true);
                intent.putExtra("toolbarTitle", lessonName(materialId));
                startActivityForResult(intent, code);
            }

            @Override
            public void onFailure(Call<StudentMaterialPkt> call, Throwable t) {
                connFailure(t.getMessage());
                comeBack();
            }
        });
    }

    private String lessonName(int lessonId) {
        for (LessonItem item : lessonItems)
            if (item.id == lessonId)
                return item.name;
        return class_name;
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
     * The fragment asked for storage on this activity; its answer goes to the fragment, which
     * retries the download that waited for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION && frag != null)
            frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * For a lesson the student has not paid for: "Pay Now" leaves with OPEN_FREE_PREVIEW for a
     * free-preview enrolment, else with Constants.OPEN_PAYMENT_PARTS.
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
                            animateActivityOut(Constants.OPEN_PAYMENT_PARTS);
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
