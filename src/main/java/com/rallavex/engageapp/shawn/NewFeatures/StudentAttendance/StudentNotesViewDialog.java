/*
 * A dialog without a title that shows earlier notes as plain text; tapping its tvSave view only
 * dismisses it.
 */
package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rallavex.engageapp.R;

public class StudentNotesViewDialog extends Dialog {

    public Dialog dialog;
    public String prevNotes;
    public TextView tvSave, tvPrevNotes;
    Activity activity;


    public StudentNotesViewDialog(Activity act, String prevNotes) {
        super(act);
        this.prevNotes = prevNotes;
        this.activity = act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FEATURE_NO_TITLE must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.student_notes_view_dialog);

        tvSave = (TextView) findViewById(R.id.tvSave);
        tvPrevNotes = (TextView) findViewById(R.id.tvPrevNotes);
        // fromHtml followed by toString drops all markup and styling, and trim strips the trailing
        // newlines fromHtml leaves after block tags such as <p>.
        tvPrevNotes.setText(Html.fromHtml(prevNotes).toString().trim());

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
