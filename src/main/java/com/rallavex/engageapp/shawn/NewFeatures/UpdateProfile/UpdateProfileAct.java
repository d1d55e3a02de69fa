/*
 * Fills a name line and a details block from the values SharedPrefs holds, without a network call.
 * Each onResume reports the data as received, and populatePage shows the content once the entry
 * animation has also finished.
 */
package com.rallavex.engageapp.shawn.NewFeatures.UpdateProfile;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.UpdateProfile.Anim.UpdateProfileAnim;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The signed-in user's profile as SharedPrefs holds it (from the user meta of the sign-in):
 * name, user name, email, contact number and birthday.
 */
public class UpdateProfileAct extends UpdateProfileAnim {

    public RelativeLayout rlData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        rlData = findViewById(R.id.rlData);
        ((TextView) findViewById(R.id.tvProfileName)).setText(sharedPrefs.getName());
        // A stored birthday of 0 shows "-". Otherwise the stored seconds are multiplied by 1000 to
        // get milliseconds and formatted in the device's time zone.
        String birthday = sharedPrefs.getBirthday() == 0 ? "-"
                : new SimpleDateFormat("d MMM yyyy", Locale.US).format(new Date(sharedPrefs.getBirthday() * 1000));
        ((TextView) findViewById(R.id.tvProfileDetails)).setText("User name: " + sharedPrefs.getUserUsername()
                + "\nEmail: " + sharedPrefs.getUserEmail() + "\nContact number: " + sharedPrefs.getUserContact()
                + "\nBirthday: " + birthday);
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "My Profile", Toolbars.BTM_NONE, R.array.mainNavBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The data is already on hand, so every resume reports it at once.
        populatePage(true, false);
    }

    public void populatePage(boolean dataReceived, boolean animFinished) {
        // The flags are only set here, never cleared, so any call after both are true runs
        // animateDataIn again.
        if (dataReceived) isDataRecv = true;
        if (animFinished) isAnimFinished = true;
        if (isDataRecv && isAnimFinished) animateDataIn();
    }
}
