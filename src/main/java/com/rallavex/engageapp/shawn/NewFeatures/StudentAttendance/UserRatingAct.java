/*
 * Reads the attendance and class ids from the intent and checks that both ratings are given. It
 * then sends them with the stored API key and org id through apiService.setAttendanceRating. On a
 * successful response it leaves through callback_onBackClicked. There is no page data to load, so
 * populatePage only waits for the entry animation.
 */
package com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rates the teacher of one class: the arrival (1 on time, 2 late, 3 absent, 4 excused) and the
 * class (1 to 5 stars), the two ratings of UserAttendanceRating. Started with attendance_id and
 * class_id, by the class lists or by a notification. Once the backend has them the screen closes
 * with RESULT_OK and the month reloads.
 */
public class UserRatingAct extends GenericWebviewActAnim {
    public int attendance_id, class_id;
    RadioGroup rgArrival;
    RatingBar rbTeacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_rating);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra falls back to -1, and that -1 is sent as is in the request.
            attendance_id = extras.getInt("attendance_id", -1);
            class_id = extras.getInt("class_id", -1);
        } else {
            // Without extras both ids stay 0.
            bundleError();
        }
        rgArrival = findViewById(R.id.rgArrival);
        rbTeacher = findViewById(R.id.rbTeacher);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StaticHelperFunctions.isDoubleClick(v.getId())) {
                    sendRating();
                }
            }
        });
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "Rate Your Class", Toolbars.BTM_NONE, R.array.mainNavBar);
    }

    @Override
    public void populatePage(boolean dataReceived, boolean animFinished) {
        // dataReceived is ignored; the content animates in as soon as the entry animation reports
        // it is finished.
        if (animFinished) {
            animateDataIn();
        }
    }

    public void sendRating() {
        // With nothing checked, getCheckedRadioButtonId gives -1 and no view is found, so
        // indexOfChild returns -1 and arrival is 0. If the third child is checked, the index is 2
        // and arrival is 3. This relies on the group's children being the radio buttons in order.
        int arrival = rgArrival.indexOfChild(findViewById(rgArrival.getCheckedRadioButtonId())) + 1;
        // The float rating is cut down to a whole number: 3.5 stars sends 3, and no stars gives 0.
        int teacher = (int) rbTeacher.getRating();
        if (arrival == 0 || teacher == 0) {
            Toast.makeText(this, "Please give both ratings", Toast.LENGTH_LONG).show();
            return;
        }
        // The loader blocks the screen while the request is in flight.
        loaderShowBlock();
        apiService.setAttendanceRating(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), attendance_id, class_id,
                arrival, teacher).enqueue(new Callback<BasePacket>() {
            @Override
            public void onResponse(Call<BasePacket> call, Response<BasePacket> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(UserRatingAct.this, "Thank you for your rating", Toast.LENGTH_SHORT).show();
                    callback_onBackClicked();
                } else {
                    // handleApiError gets the HTTP code and the error body of a non-2xx answer.
                    handleApiError(response.code(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<BasePacket> call, Throwable t) {
                // On a network failure the loader is hidden before the message is shown.
                loaderHide();
                connFailure(t.getMessage());
            }
        });
    }
}
