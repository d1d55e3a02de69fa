/*
 * Binds each ClassAttendListItem to an item_class_attend_list row, showing the class name and,
 * when the item has one, the child's name. The list is held by reference, not copied, so after
 * changing it the caller must call the adapter's notify methods for the rows to update.
 */
package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.data.ClassAttendListItem;

import java.util.ArrayList;

/**
 * The classes whose attendance can be seen: the class, and for a parent the child's name.
 */
public class StudentClassAttendListAdapter extends RecyclerView.Adapter<StudentClassAttendListAdapter.ViewHolder> {
    private final ArrayList<ClassAttendListItem> classes;

    public StudentClassAttendListAdapter(ArrayList<ClassAttendListItem> classes) {
        this.classes = classes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_class_attend_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClassAttendListItem item = classes.get(position);
        holder.tvClassName.setText(item.class_name);
        // Text and visibility are both set on every bind, because a recycled row may still hold an
        // earlier item's child name. A null name hides the line, while an empty non-null name
        // leaves an empty line visible.
        holder.tvChildName.setText(item.child_name == null ? "" : item.child_name);
        holder.tvChildName.setVisibility(item.child_name == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    /**
     * The two text views are looked up once per row view, so a bind only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvClassName, tvChildName;

        ViewHolder(View v) {
            super(v);
            tvClassName = v.findViewById(R.id.tvClassName);
            tvChildName = v.findViewById(R.id.tvChildName);
        }
    }
}
