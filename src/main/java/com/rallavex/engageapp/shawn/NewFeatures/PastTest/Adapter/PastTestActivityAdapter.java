/*
 * Binds a test's past attempts to item_past_test rows. Each row's attempt number comes from its
 * position, and when resultsDeclared is 1 the row shows marks, total and grade. The list is used
 * in the order given, so that order decides the numbering, and parent serves as the inflater's
 * context.
 */
package com.rallavex.engageapp.shawn.NewFeatures.PastTest.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.DataObjects.CSEAT.PastTestItem;
import com.rallavex.engageapp.shawn.NewFeatures.PastTest.TestDetailsAct;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;

import java.util.ArrayList;

/**
 * The rows of a test's past attempts, oldest first: the attempt's number and date, and its marks
 * and grade once results are declared. A tap on a row is TestDetailsAct's (its item listener).
 */
public class PastTestActivityAdapter extends RecyclerView.Adapter<PastTestActivityAdapter.Holder> {

    private final ArrayList<PastTestItem> items;
    /**
     * Only 1 counts as declared; any other value shows the not-announced text on every row.
     */
    private final int resultsDeclared;
    private final TestDetailsAct parent;

    public PastTestActivityAdapter(ArrayList<PastTestItem> items, int resultsDeclared, TestDetailsAct parent) {
        this.items = items;
        this.resultsDeclared = resultsDeclared;
        this.parent = parent;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvAttempt, tvMarks;

        Holder(View row) {
            super(row);
            tvAttempt = row.findViewById(R.id.tvAttempt);
            tvMarks = row.findViewById(R.id.tvMarks);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        // Inflates with the activity passed in, not the group's context.
        return new Holder(LayoutInflater.from(parent).inflate(R.layout.item_past_test, group, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PastTestItem item = items.get(position);
        // Position 0 reads "Attempt 1". A test_date of 0 or less leaves the date off.
        holder.tvAttempt.setText("Attempt " + (position + 1)
                + (item.test_date > 0 ? "  " + StaticHelperFunctions.ddmm_day_str(item.test_date, true) : ""));
        holder.tvMarks.setText(resultsDeclared == 1
                ? formatMark(item.mark) + " / " + formatMark(item.total_mark) + "  (" + formatMark(item.grade) + "%)"
                : "Result not yet announced");
    }

    /**
     * Drops a zero fraction, so 45.0 prints as 45 while 45.5 stays 45.5. grade goes through it
     * too, so 80.0 shows as 80%.
     */
    private static String formatMark(double mark) {
        return mark == Math.rint(mark) ? String.valueOf((long) mark) : String.valueOf(mark);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
