/*
 * Fills a package's Details tab from what the host PackageDetailAct already holds, with no fetch
 * of its own. It shows the bundle's name and description and turns the fee templates into a text
 * list. The host must have set bundleItem before this view is created, but feesTemplateItems may
 * still be null.
 */
package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.DetailsPageInfoAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.BundleItem;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.FeesTemplateItem;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.PackageDetailAct;

/**
 * The Details tab of a package: its name, its description (a tap opens the full description page)
 * and the institution's fee templates.
 */
public class PackageDetailsFrag extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_package_details, container, false);
        // The cast assumes the only host is PackageDetailAct; any other activity would throw
        // ClassCastException here.
        final PackageDetailAct parent = (PackageDetailAct) getActivity();
        final BundleItem bundle = parent.bundleItem;

        ((TextView) view.findViewById(R.id.tvBundleName)).setText(bundle.bundle_name);
        TextView tvBundleDesc = view.findViewById(R.id.tvBundleDesc);
        tvBundleDesc.setText(bundle.bundle_description);
        tvBundleDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent, DetailsPageInfoAct.class);
                // The id travels as a String extra under "packages_id", so the receiver must read
                // it with getStringExtra.
                intent.putExtra("packages_id", String.valueOf(bundle.bundle_id));
                startActivity(intent);
            }
        });

        // Each template gives one line, pluralised by its parts: "Monthly" with 3 parts gives
        // "Monthly: 3 parts", with 1 part "Monthly: 1 part". trim drops the final newline.
        StringBuilder fees = new StringBuilder();
        if (parent.feesTemplateItems != null)
            for (FeesTemplateItem item : parent.feesTemplateItems)
                fees.append(item.template_name).append(": ").append(item.parts).append(item.parts == 1 ? " part\n" : " parts\n");
        ((TextView) view.findViewById(R.id.tvFees)).setText(fees.toString().trim());
        return view;
    }
}
