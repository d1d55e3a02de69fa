/*
 * Shows each MasterBatchPkt.Batches as an item_batch_homes row with the batch's name and a class
 * count. The count is derived from class_ids, a comma-separated string of ids.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Main.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Main.MainStudentAct;
import com.rallavex.engageapp.shawn.NewFeatures.Main.data.MasterBatchPkt;

import java.util.ArrayList;

/**
 * The student home's course batches, a row each with the batch's name and its number of
 * classes. Taps are handled by the page (MainStudentAct's list listener).
 */
public class MasterBatchesAdapter extends RecyclerView.Adapter<MasterBatchesAdapter.Holder> {

    private final ArrayList<MasterBatchPkt.Batches> batches;

    public MasterBatchesAdapter(MainStudentAct page, ArrayList<MasterBatchPkt.Batches> batches) {
        this.batches = batches;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvBatchName, tvBatchClasses;

        Holder(View view) {
            super(view);
            tvBatchName = view.findViewById(R.id.tvBatchName);
            tvBatchClasses = view.findViewById(R.id.tvBatchClasses);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_homes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MasterBatchPkt.Batches batch = batches.get(position);
        holder.tvBatchName.setText(batch.master_batch_name);
        // The count is the number of comma-separated pieces: "4,7,9" gives 3, "4" gives 1, and
        // null or "" gives 0. String.split drops trailing empty strings, so "4,7," still gives 2.
        int classes = batch.class_ids == null || batch.class_ids.isEmpty() ? 0 : batch.class_ids.split(",").length;
        // Only exactly one class takes the singular; zero shows "0 classes".
        holder.tvBatchClasses.setText(classes == 1 ? "1 class" : classes + " classes");
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }
}
