/*
 * Binds each SectionItem to an item_lesson_plan row with its name and a passed-of-total exercise
 * count, fading sections that cannot be opened yet. Whether the course is limited is decided once
 * in the constructor from the two course id lists, so later changes to those lists do not reach
 * this adapter.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.DataObjects.CSEAT.SectionItem;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.UserClassAct;

import java.util.ArrayList;

/**
 * Rows of a class's sections: the name and the exercises passed. While the course is unpaid or
 * in free preview, a section that is not a free preview is shown faded (UserClassAct applies the
 * same rule on a tap).
 */
public class UserClassAdptr extends RecyclerView.Adapter<UserClassAdptr.ViewHolder> {
    private final ArrayList<SectionItem> sections;
    private final boolean limited;
    private final UserClassAct act;

    public UserClassAdptr(ArrayList<SectionItem> sections, int paymentId, int courseId, ArrayList<Integer> coursesPaymentsPending,
                          ArrayList<Integer> freePreviewCourses, UserClassAct act) {
        this.sections = sections;
        // The course is limited when its id is in the payment-pending list or the free-preview
        // list. The pending list must be non-null, and the free-preview list must be too whenever
        // the id is not pending.
        this.limited = coursesPaymentsPending.contains(courseId) || freePreviewCourses.contains(courseId);
        this.act = act;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(act).inflate(R.layout.item_lesson_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SectionItem item = sections.get(position);
        holder.tvName.setText(item.name);
        // The format string receives user_passed and then num_exercises, for example 3 and 8 for a
        // section with three of its eight exercises passed.
        holder.tvInfo.setText(act.getString(R.string.curriculum_exercises_passed, item.user_passed, item.num_exercises));
        // Only a limited course fades rows, and only those whose freepreview is not 1; in a course
        // that is not limited, every section stays at full opacity.
        holder.itemView.setAlpha(limited && item.freepreview != 1 ? 0.5f : 1.0f);
    }

    @Override
    public int getItemCount() {
        return sections == null ? 0 : sections.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvInfo;

        ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tvLessonName);
            tvInfo = v.findViewById(R.id.tvLessonType);
        }
    }
}
