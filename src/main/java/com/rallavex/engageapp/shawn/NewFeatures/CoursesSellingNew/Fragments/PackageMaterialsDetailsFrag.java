/*
 * Renders a package's Curriculum tab as one block of text from the host PackageDetailAct's
 * curriculumItem: the course name, then each section as its own paragraph with its lessons as
 * bullet lines. With no curriculum or no sections, the tab shows empty text.
 */
package com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.CurriculumPkt;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.PackageDetailAct;

/**
 * The Curriculum tab of a package: its course's sections, each with its lessons.
 */
public class PackageMaterialsDetailsFrag extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_package_materials, container, false);
        CurriculumPkt.CourseCurriculum curriculum = ((PackageDetailAct) getActivity()).curriculumItem;

        StringBuilder text = new StringBuilder();
        if (curriculum != null && curriculum.sections != null) {
            text.append(curriculum.course_name).append('\n');
            for (CurriculumPkt.Section section : curriculum.sections) {
                // A blank line goes before each section name: section "Intro" with lessons "A" and
                // "B" adds "\nIntro\n  • A\n  • B\n".
                text.append('\n').append(section.name).append('\n');
                for (String lesson : section.lessons)
                    text.append("  \u2022 ").append(lesson).append('\n');
            }
        }
        ((TextView) view.findViewById(R.id.tvCurriculum)).setText(text.toString().trim());
        return view;
    }
}
