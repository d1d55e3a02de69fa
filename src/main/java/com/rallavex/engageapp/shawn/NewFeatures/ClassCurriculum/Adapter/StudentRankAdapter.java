/*
 * Shows one of two rank lists through the same four text views: the class list when students is
 * non-null, otherwise the test submissions list. getItemCount and onBindViewHolder choose the list
 * by the same null check, so students wins whenever both are given. The userId passed in is
 * compared with each row's user_id to pick the row's typeface.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.StudentStatsItem;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.TestRankPkt;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * A rank list, one row a student: rank, name, then attempts and progress % (class list) or marks
 * and grade % (test list, when the student list is null). The signed-in student's row is bold.
 */
public class StudentRankAdapter extends RecyclerView.Adapter<StudentRankAdapter.ViewHolder> {
    private final ArrayList<StudentStatsItem> students;
    private final ArrayList<TestRankPkt.TestRankItem> submissions;
    private final Context context;
    private final int userId;

    public StudentRankAdapter(ArrayList<StudentStatsItem> students, ArrayList<TestRankPkt.TestRankItem> submissions,
                              Context context, int userId) {
        this.students = students;
        this.submissions = submissions;
        this.context = context;
        this.userId = userId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_student_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // rowUser is filled in either branch so that the bold check below works for both lists.
        int rowUser;
        if (students != null) {
            StudentStatsItem s = students.get(position);
            rowUser = s.user_id;
            holder.tvRank.setText(String.valueOf(s.rank));
            holder.tvName.setText(s.name);
            holder.tvFirst.setText(String.valueOf(s.attempts));
            holder.tvSecond.setText(s.progress + "%");
        } else {
            TestRankPkt.TestRankItem s = submissions.get(position);
            rowUser = s.user_id;
            holder.tvRank.setText(String.valueOf(s.rank));
            holder.tvName.setText(s.name);
            // The pattern ###.## prints marks with at most two decimals and drops trailing zeros,
            // so 7.5 shows as 7.5 and 12.0 as 12.
            holder.tvFirst.setText(new DecimalFormat("###.##").format(s.marks));
            // Grade and progress are shown as given, with a percent sign appended and no rounding.
            holder.tvSecond.setText(s.grade + "%");
        }
        // Both faces are set on every bind, so a recycled row that was bold for the signed-in
        // student goes back to normal.
        Typeface face = rowUser == userId ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        for (TextView tv : new TextView[]{holder.tvRank, holder.tvName, holder.tvFirst, holder.tvSecond})
            tv.setTypeface(face);
    }

    @Override
    public int getItemCount() {
        // Counts the same list the binder reads; when both lists are null there are no rows.
        ArrayList<?> rows = students != null ? students : submissions;
        return rows == null ? 0 : rows.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvRank, tvName, tvFirst, tvSecond;

        ViewHolder(View v) {
            super(v);
            tvRank = v.findViewById(R.id.tvRankNo);
            tvName = v.findViewById(R.id.tvRankName);
            tvFirst = v.findViewById(R.id.tvRankFirst);
            tvSecond = v.findViewById(R.id.tvRankSecond);
        }
    }
}
