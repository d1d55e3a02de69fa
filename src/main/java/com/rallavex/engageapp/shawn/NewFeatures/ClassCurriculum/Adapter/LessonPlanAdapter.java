/*
 * Binds each LessonItem to an item_lesson_plan row with its name and kind, and fades rows the
 * payment rule locks. The list, payment id and preview flag are fixed when the adapter is built.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.LessonItem;
import com.rallavex.engageapp.util.Constants;

import java.util.ArrayList;

/**
 * Rows of a section's lesson plan: the lesson's name and kind. A lesson the student may not open
 * yet for want of payment (the same rule LessonPlan applies on a tap) is shown faded.
 */
public class LessonPlanAdapter extends RecyclerView.Adapter<LessonPlanAdapter.ViewHolder> {
    private final ArrayList<LessonItem> lessonItems;
    private final int paymentId;
    private final boolean enrolledAsFreePreview;
    private final Context context;

    public LessonPlanAdapter(ArrayList<LessonItem> lessonItems, int paymentId, boolean enrolledAsFreePreview, Context context) {
        this.lessonItems = lessonItems;
        this.paymentId = paymentId;
        this.enrolledAsFreePreview = enrolledAsFreePreview;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_lesson_plan, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LessonItem item = lessonItems.get(position);
        holder.tvLessonName.setText(item.name);
        // Any lessonType other than Constants.TYPE_TEST, unknown values included, is labelled
        // Material.
        holder.tvLessonType.setText(item.lessonType == Constants.TYPE_TEST ? "Test" : "Material");
        // A lesson whose free_preview_allowed is anything but 1 is locked only when a payment id
        // is set or the enrolment is a free preview. For example, free_preview_allowed 0 with
        // paymentId 0 and no preview enrolment stays unlocked, while free_preview_allowed 0 with
        // paymentId 5 is faded.
        boolean locked = item.free_preview_allowed != 1 && (paymentId != 0 || enrolledAsFreePreview);
        // Alpha is set both ways on every bind, because a recycled row would otherwise keep the
        // previous row's fade.
        holder.itemView.setAlpha(locked ? 0.5f : 1.0f);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return lessonItems == null ? 0 : lessonItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLessonName;
        TextView tvLessonType;

        ViewHolder(View v) {
            super(v);
            tvLessonName = v.findViewById(R.id.tvLessonName);
            tvLessonType = v.findViewById(R.id.tvLessonType);
        }
    }
}
