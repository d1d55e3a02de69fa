/*
 * Binds each class's class_name into an item_capture_class row. It keeps the caller's list itself,
 * so changes to that list show only after the caller notifies the adapter.
 */
package com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.data.ClassListCaptureImgItem;

import java.util.ArrayList;

/**
 * The classes of the photo screen, one row each with the class name.
 */
public class ClassCaptureImgAdptr extends RecyclerView.Adapter<ClassCaptureImgAdptr.Holder> {

    private final Context context;
    private final ArrayList<ClassListCaptureImgItem> classes;

    public ClassCaptureImgAdptr(Context context, ArrayList<ClassListCaptureImgItem> classes) {
        this.context = context;
        this.classes = classes;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against parent, but not attached, so RecyclerView adds it itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_capture_class, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tvClassName.setText(classes.get(position).class_name);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return classes == null ? 0 : classes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvClassName;

        Holder(View v) {
            super(v);
            // The text view is looked up once per holder and reused on every bind.
            tvClassName = v.findViewById(R.id.tvClassName);
        }
    }
}
