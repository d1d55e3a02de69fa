/*
 * Binds each ExerciseItem to an item_lesson_plan row, using the lesson row's two text views for
 * the exercise name and its pass state, and fades rows the payment rule locks. The LessonPlanAct
 * that is passed in supplies the inflater's context.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.DataObjects.CSEAT.ExerciseItem;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.LessonPlanAct;

import java.util.ArrayList;

/**
 * Rows of a section's exercises: the name and whether it is passed. An exercise the student may
 * not open for want of payment (the rule Exercises applies on a tap) is shown faded.
 */
public class SectionExerciseAdptr extends RecyclerView.Adapter<SectionExerciseAdptr.ViewHolder> {
    private final ArrayList<ExerciseItem> exercises;
    private final int paymentId;
    private final boolean enrolledAsFreePreview;
    private final LessonPlanAct act;

    public SectionExerciseAdptr(ArrayList<ExerciseItem> exercises, int paymentId, boolean enrolledAsFreePreview, LessonPlanAct act) {
        this.exercises = exercises;
        this.paymentId = paymentId;
        this.enrolledAsFreePreview = enrolledAsFreePreview;
        this.act = act;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.item_lesson_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExerciseItem item = exercises.get(position);
        holder.tvName.setText(item.name);
        // A passed count of 1 or more reads as passed; 0 or a negative value reads as not passed.
        holder.tvInfo.setText(item.passed >= 1 ? R.string.curriculum_passed : R.string.curriculum_not_passed);
        // Has the same shape as the lesson rows' lock. A freepreview of anything but 1 locks only
        // when paymentId is non-zero or the enrolment is a free preview, so freepreview 1 is never
        // faded.
        boolean locked = item.freepreview != 1 && (paymentId != 0 || enrolledAsFreePreview);
        // Alpha is reset on every bind so recycled rows don't carry over a fade.
        holder.itemView.setAlpha(locked ? 0.5f : 1.0f);
    }

    @Override
    public int getItemCount() {
        return exercises == null ? 0 : exercises.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvInfo;

        ViewHolder(View v) {
            super(v);
            // The lesson layout's name and type views are reused here for the exercise name and
            // pass state.
            tvName = v.findViewById(R.id.tvLessonName);
            tvInfo = v.findViewById(R.id.tvLessonType);
        }
    }
}
