/*
 * Shows a lesson section's exercise progress and its list of exercises, taking all of its data
 * from the hosting LessonPlanAct. onCreateView fills the summary views from the activity's
 * mSectionItem, builds the list from the activity's mExerciseItems and attaches a tap listener. A
 * tap first passes a payment and free-preview check, then navigateUser checks the exercise's
 * availability and time window. Finally open copies the chosen exercise onto the activity and asks
 * it to animate out with code 101. Every access casts getActivity() to LessonPlanAct, so the
 * fragment only works inside that activity, with its fields set before the view is created.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.FragmentLessonPlan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.DataObjects.CSEAT.ExerciseItem;
import com.rallavex.engageapp.shawn.DataObjects.CSEAT.SectionItem;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Adapter.SectionExerciseAdptr;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.LessonPlanAct;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;
import com.rallavex.engageapp.shawn.Utils.RecyclerItemClickListener;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.google.gson.Gson;

import java.util.ArrayList;

public class Exercises extends Fragment {

    SectionExerciseAdptr sectionsExercisesAdapter;
    /**
     * This is the same list the adapter shows, and click positions index straight into it, so it
     * must stay in step with the adapter's contents.
     */
    public ArrayList<ExerciseItem> exerciseItems;
    RecyclerView rvExercise;
    ProgressBar progressBar;
    TextView tvPbProgress;
    TextView tvAvgGrade;
    TextView tvExercise;
    TextView tvTestTaken;
    /**
     * Copied from the activity once, in onCreateView, and read later by the tap check and by the
     * adapter.
     */
    private int payment_id;
    private boolean enrolledAsFreePreview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate( R.layout.fragment_exercises,container,false );
        rvExercise = view.findViewById( R.id.rvExercise );

        progressBar = view.findViewById( R.id.progressBar);
        tvPbProgress = view.findViewById(R.id.tvPbProgress);
        tvAvgGrade = view.findViewById(R.id.tvAvgGrade);
        tvExercise = view.findViewById(R.id.tvExercise);
        tvTestTaken = view.findViewById(R.id.tvTestTaken);

        payment_id = ((LessonPlanAct) getActivity()).payment_id;
        enrolledAsFreePreview = ((LessonPlanAct) getActivity()).enrolledAsFreePreview;

        SectionItem mSectionItem = ((LessonPlanAct) getActivity()).mSectionItem;

        // With no section item the bare view is returned: the summaries stay at their layout
        // defaults and no adapter or listener is attached, so the list is empty and taps do
        // nothing.
        if(mSectionItem == null)
            return view;
        int progress;
        // The zero check avoids dividing by zero. For example, 3 passed of 7 gives 0.4286 * 100 =
        // 42.86, which rounds to 43 for both the label and the bar.
        if(mSectionItem.num_exercises!=0) {
            progress = Math.round(((float) mSectionItem.user_passed / (float) mSectionItem.num_exercises) * 100);

        }
        else {
            progress = 0;
        }

        tvPbProgress.setText(progress+"");
        progressBar.setProgress(progress);
        tvExercise.setText(mSectionItem.user_passed+"/"+ mSectionItem.num_exercises);
        tvAvgGrade.setText(mSectionItem.avg_grade+"");
        tvTestTaken.setText(mSectionItem.user_attempts+"");

        exerciseItems = ((LessonPlanAct) getActivity()).mExerciseItems;

        rvExercise.setLayoutManager(new LinearLayoutManager(getActivity()));
        sectionsExercisesAdapter = new SectionExerciseAdptr(exerciseItems, payment_id, enrolledAsFreePreview, (LessonPlanAct) getActivity());
        rvExercise.setAdapter(sectionsExercisesAdapter);

        rvExercise.addOnItemTouchListener(new RecyclerItemClickListener((LessonPlanAct) getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Repeated taps within isDoubleClick's window, keyed on the list's id, are
                // dropped.
                if (StaticHelperFunctions.isDoubleClick(rvExercise.getId())) {
                    return;
                }


                ExerciseItem exerciseItem = exerciseItems.get(position);

                // && binds tighter than ||, so this branch is taken when payment_id is 0 or the
                // item is a free preview; any other item gets a buy dialog. Inside it, a
                // free-preview enrollee may open only items with freepreview 1, while everyone
                // else opens any item.
                if(payment_id!=0 && exerciseItem.freepreview == 1 || payment_id==0) {
                    if (enrolledAsFreePreview && exerciseItem.freepreview == 1) {
                        navigateUser(exerciseItem, position);
                    } else if (enrolledAsFreePreview && exerciseItem.freepreview != 1) {
                        // The support item's enable_buy_now flag picks between the pay-now dialog
                        // and the version without buying.
                        if(SharedPrefs.getInstance().getSupportItem().enable_buy_now == 1)
                        {
                            ((LessonPlanAct)getContext()).payNowEnabledDialog();
                        }
                        else
                        {
                            ((LessonPlanAct)getContext()).payNowDisableDialog();
                        }
                    } else {
                        navigateUser(exerciseItem, position);
                    }
                } else {
                    if(SharedPrefs.getInstance().getSupportItem().enable_buy_now == 1)
                    {
                        ((LessonPlanAct)getContext()).payNowEnabledDialog();
                    }
                    else
                    {
                        ((LessonPlanAct)getContext()).payNowDisableDialog();
                    }
                }


            }
        }));

        return view;
    }

    /**
     * Timestamps are compared in seconds (currentTimeMillis / 1000), and 0 means no bound on that
     * side. The branches are tested in order and the first match wins. For example, availability 1
     * with activate_at 0 and deactivate_at an hour ahead falls to the second open branch.
     */
    public void navigateUser(ExerciseItem mExerciseItem, int position){

        // Availability 0 blocks the exercise whatever its timestamps are.
        if (mExerciseItem.availability == 0) {
            Toast.makeText(getContext(), "This test has not been made available yet.", Toast.LENGTH_SHORT).show();
        } else if (mExerciseItem.availability == 1
                && mExerciseItem.activate_at < System.currentTimeMillis() / 1000
                && mExerciseItem.deactivate_at > System.currentTimeMillis() / 1000) {
            open(position);
        } else if (mExerciseItem.availability == 1
                && mExerciseItem.activate_at == 0
                && mExerciseItem.deactivate_at > System.currentTimeMillis() / 1000) {
            open(position);
        } else if (mExerciseItem.availability == 1
                && mExerciseItem.activate_at < System.currentTimeMillis() / 1000
                && mExerciseItem.deactivate_at == 0) {
            open(position);
        } else if (mExerciseItem.availability == 1
                && mExerciseItem.activate_at == 0
                && mExerciseItem.deactivate_at == 0) {
            open(position);
        } else if (mExerciseItem.activate_at > System.currentTimeMillis() / 1000
                && mExerciseItem.activate_at != 0
                && mExerciseItem.deactivate_at == 0) {
            // The message branches from here on do not test availability, so an item with
            // availability 1 that lies outside its window lands in one of them. For example,
            // activate_at tomorrow with deactivate_at 0 shows the "from" message.
            Toast.makeText(getContext(), "Only available from " + StaticHelperFunctions.amPmFormat(mExerciseItem.activate_at) + ", " + StaticHelperFunctions.ddmm_day_str(mExerciseItem.activate_at, false), Toast.LENGTH_SHORT).show();
        } else if (mExerciseItem.activate_at == 0
                && mExerciseItem.deactivate_at < System.currentTimeMillis() / 1000
                && mExerciseItem.deactivate_at != 0) {
            Toast.makeText(getContext(), "Only available till " + StaticHelperFunctions.amPmFormat(mExerciseItem.deactivate_at) + ", " + StaticHelperFunctions.ddmm_day_str(mExerciseItem.deactivate_at, false), Toast.LENGTH_SHORT).show();
        } else if (mExerciseItem.activate_at < System.currentTimeMillis() / 1000
                && mExerciseItem.deactivate_at < System.currentTimeMillis() / 1000
                && mExerciseItem.activate_at != 0 && mExerciseItem.deactivate_at != 0) {
            // Both bounds set and both already passed: the full window is shown, even though it
            // has ended.
            Toast.makeText(getContext(), "Only available from " + StaticHelperFunctions.amPmFormat(mExerciseItem.activate_at) + ", " + StaticHelperFunctions.ddmm_day_str(mExerciseItem.activate_at, false) + " to " + StaticHelperFunctions.amPmFormat(mExerciseItem.deactivate_at) + ", " + StaticHelperFunctions.ddmm_day_str(mExerciseItem.deactivate_at, false), Toast.LENGTH_SHORT).show();
        } else if (mExerciseItem.activate_at > System.currentTimeMillis() / 1000
                && mExerciseItem.deactivate_at > System.currentTimeMillis() / 1000
                && mExerciseItem.activate_at != 0 && mExerciseItem.deactivate_at != 0) {
            Toast.makeText(getContext(), "Only available from " + StaticHelperFunctions.amPmFormat(mExerciseItem.activate_at) + ", " + StaticHelperFunctions.ddmm_day_str(mExerciseItem.activate_at, false) + " to " + StaticHelperFunctions.amPmFormat(mExerciseItem.deactivate_at) + ", " + StaticHelperFunctions.ddmm_day_str(mExerciseItem.deactivate_at, false), Toast.LENGTH_SHORT).show();
        } else {
            // Reached by any case no earlier branch matches. Examples are availability neither 0
            // nor 1 with both bounds 0, or a bound exactly equal to the current second, since
            // every comparison is strict.
            Toast.makeText(getContext(), "This exercise has not yet been published, please contact your instructor.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Looks the item up by position again, not by the object navigateUser checked, so the list
     * must not change between the two calls.
     */
    public void open(int position) {

        ExerciseItem exerciseItem = exerciseItems.get(position);
        // The whole item is serialized to JSON into testData alongside its separate fields.
        // animateActivityOut(101) comes last so that the activity sees every field already set.
        Gson gson = new Gson();

        ((LessonPlanAct) getActivity()).id = exerciseItem.id;
        ((LessonPlanAct) getActivity()).results_declared = exerciseItem.results_declared;
        ((LessonPlanAct) getActivity()).testData = gson.toJson(exerciseItem);
        ((LessonPlanAct) getActivity()).exam_type = exerciseItem.exam_type;
        ((LessonPlanAct) getActivity()).resource_type = exerciseItem.resource_type;
        ((LessonPlanAct) getActivity()).max_attempts = exerciseItem.max_attempts;
        ((LessonPlanAct) getActivity()).user_attempts = exerciseItem.user_attempts;

        ((LessonPlanAct) getActivity()).animateActivityOut(101);
    }



}
