/*
 * Binds each MyFeaturesClass to an item_feature_homes card and stores on the feature the card view
 * that now shows it, so other code can reach a feature's card through it. RecyclerView reuses card
 * views, so one itemView can pass from feature to feature as the strip scrolls.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Main.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Main.data.MyFeaturesClass;

import java.util.ArrayList;

/**
 * The student home's feature strip: a card per feature with its icon, name and caption. Binding
 * a card makes it the feature's holder, which MainFeatures lights up for the selected tab (the
 * first one at full alpha, the others dimmed).
 */
public class StudentFeaturesAdptr extends RecyclerView.Adapter<StudentFeaturesAdptr.Holder> {

    private final ArrayList<MyFeaturesClass> features;

    public StudentFeaturesAdptr(ArrayList<MyFeaturesClass> features) {
        this.features = features;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView ivFeature;
        final TextView tvFeatureName, tvFeatureCaption;

        Holder(View view) {
            super(view);
            ivFeature = view.findViewById(R.id.ivFeature);
            tvFeatureName = view.findViewById(R.id.tvFeatureName);
            tvFeatureCaption = view.findViewById(R.id.tvFeatureCaption);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_homes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MyFeaturesClass feature = features.get(position);
        // Before claiming the view, any other feature still pointing at it is cleared. For
        // example, if card V showed feature 0 and is reused for feature 5, feature 0's holder
        // becomes null and feature 5's becomes V. Without this, changing one feature's card could
        // alter the card shown for another.
        for (MyFeaturesClass other : features) {
            if (other.holder == holder.itemView) {
                other.holder = null;
            }
        }
        feature.holder = holder.itemView;
        holder.ivFeature.setImageBitmap(feature.img);
        holder.tvFeatureName.setText(feature.name);
        holder.tvFeatureCaption.setText(feature.caption);
        // Alpha is set anew on every bind from the position, full for the first card and 0.5 for
        // the rest, so a reused card loses whatever alpha was set on it before.
        holder.itemView.setAlpha(position == 0 ? 1f : 0.5f);
    }

    @Override
    public int getItemCount() {
        return features.size();
    }
}
