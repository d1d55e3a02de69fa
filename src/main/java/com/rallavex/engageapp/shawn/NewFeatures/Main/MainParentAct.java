/*
 * Shows the native home screen for parents. onCreate links the clickable views to ids, builds the
 * toolbar titled with the name plus " (Parent)", shows the settings menu, and passes the launch
 * extras to FCMPageHelper once. Each resume animates the toolbars, finishes the screen if the user
 * is logged out, and hides the loader. Clicks reach clickCallback with their id, and only id 6
 * starts a screen, with the id as the request code. onActivityResult sets isReturn only for
 * request code 1 returning RESULT_OK.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.FCMService.FCMPageHelper;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Schedules.UserMonth;
import com.rallavex.engageapp.shawn.NewFeatures.Base.BaseActivity;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ToolbarCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.util.Constants;

public class MainParentAct extends BaseActivity implements ToolbarCallback, ClickCallback {

    FCMPageHelper fcmPageHelper;

    /**
     * These views are returned by initViewClick, which ties each one to a clickCallback id.
     */
    View tvSchedules, tvClassLookup, tvAttendance, tvMyAccount, tvMyPayments;
    View tvTodayClassSchedules, tvMyChildren, tvAnnouncements, tvFeedback, tvQuestionnaire;
    View llClickMsg, llClickFeedback, llClickQuestionnaires, llClickQutstanding, llClickAnnouncements;
    /**
     * Count and label TextViews that are only looked up here and get no click handler.
     */
    TextView tvMsgs, tvMissedAnnouncements, tvMissedQuestionnaires, tvFeedbackReplies, tvNumTodaysClasses;
    TextView tvNumClasses, tvOutstandingPayments, tvNoOutstandingPayments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_parent);
        initViews();
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, sharedPrefs.getName() + " (Parent)", Toolbars.BTM_KEEP_FLY_UP, R.array.mainNavBar);
        llSettings.setVisibility(View.VISIBLE);
        SettingsMenu.attach(this);

        fcmPageHelper = new FCMPageHelper(sharedPrefs.getUserRole(), sharedPrefs.getUserId());
        // This runs only at creation, not on each resume, and the notification extra stays on the
        // intent.
        fcmPageHelper.openFCMActivity(getIntent().getExtras(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        animateToolbars(Toolbars.KEEP_TOOLBAR_DROP_DOWN, Toolbars.BTM_KEEP_FLY_UP, LOAD_PAGE, 400);
        loadPage();
        // finish() does not end the method, so the loader is hidden even when loadPage has just
        // closed the screen.
        loaderHide();
    }

    public void loadPage() {
        if (!sharedPrefs.isLoggedIn()) {
            finish();
        }
    }

    public void initViews() {
        // The second argument is the id passed to clickCallback. Some ids are shared:
        // llClickFeedback and tvFeedback both use 4, and tvMyPayments and llClickQutstanding both
        // use 11, so each pair triggers the same action.
        tvTodayClassSchedules = initViewClick(R.id.tvTodayClassSchedules, 1, 0.8f);
        tvMyChildren = initViewClick(R.id.tvMyChildren, 2, 0.8f);

        llClickMsg = initViewClick(R.id.llClickMsg, 3, 0.8f);
        llClickFeedback = initViewClick(R.id.llClickFeedback, 4, 0.8f);
        tvFeedback = initViewClick(R.id.tvFeedback, 4, 0.8f);

        llClickQuestionnaires = initViewClick(R.id.llClickQuestionnaires, 5, 0.8f);
        tvSchedules = initViewClick(R.id.tvSchedules, 6, 0.8f);
        tvClassLookup = initViewClick(R.id.tvClassLookup, 7, 0.8f);
        tvAttendance = initViewClick(R.id.tvAttendance, 8, 0.8f);

        llClickAnnouncements = initViewClick(R.id.llClickAnnouncements, 9, 0.8f);
        tvMyAccount = initViewClick(R.id.tvMyAccount, 10, 0.8f);
        tvMyPayments = initViewClick(R.id.tvMyPayments, 11, 0.8f);
        llClickQutstanding = initViewClick(R.id.llClickQutstanding, 11, 0.8f);

        tvMsgs = findViewById(R.id.tvMsgs);
        tvMissedAnnouncements = findViewById(R.id.tvMissedAnnouncements);
        tvMissedQuestionnaires = findViewById(R.id.tvMissedQuestionnaires);

        tvFeedbackReplies = findViewById(R.id.tvFeedbackReplies);
        tvNumTodaysClasses = findViewById(R.id.tvNumTodaysClasses);
        tvNumClasses = findViewById(R.id.tvNumClasses);
        tvOutstandingPayments = findViewById(R.id.tvOutstandingPayments);
        tvNoOutstandingPayments = findViewById(R.id.tvNoOutstandingPayments);
    }

    @Override public void callback_from_toolbar(int type) {}
    /**
     * The toolbar's back control simply closes this screen.
     */
    @Override public void callback_onBackClicked() { finish(); }

    @Override
    public void clickCallback(int id) {
        // i stays null for ids 1 to 5 and 7 to 11, so those clicks start nothing.
        Intent i = null;
        switch (id) {
            case 1:
                break;
            case 2:
                break;
            case 3:
            case 4:
                break;
            case 5: break;
            // UserMonth gets the user id and ROLE_PARENT as its type.
            case 6: i = new Intent(MainParentAct.this, UserMonth.class); i.putExtra("user_id", sharedPrefs.getUserId()); i.putExtra("type", Constants.ROLE_PARENT); break;
        }

        // The click id doubles as the request code, so onActivityResult can tell which screen
        // returned.
        if (i != null) startActivityForResult(i, id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1 with RESULT_OK changes state; every other result is ignored.
            case 1 : if (resultCode == Activity.RESULT_OK) isReturn = true;
        }
    }
}
