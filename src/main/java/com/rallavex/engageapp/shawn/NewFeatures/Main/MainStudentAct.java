/*
 * Drives the student home screen. It binds the layout and builds a bottom navigation whose tap
 * positions depend on whether course selling is shown. On each resume it fires three independent
 * requests: one for the app version, one for the message and notification counts, and one for the
 * master batch list. Batch rows are drawn by populatePage only once both data arrival and the end
 * of the animation have been reported, in whichever order they come. A tap on a batch goes to its
 * single class, to a class chooser or to a payment dialog, using the pending-payment and
 * free-preview data from the batch response, while scrolling fades the header and brings in the
 * compact toolbar.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.FlavorSettings;
import com.rallavex.engageapp.BuildConfig;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.DataObjects.CSEAT.Progress.ClassItem;
import com.rallavex.engageapp.shawn.FCMService.FCMPageHelper;
import com.rallavex.engageapp.shawn.NewFeatures.AppRating.AppRating;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.Main.Adapter.MasterBatchesAdapter;
import com.rallavex.engageapp.shawn.NewFeatures.Main.Adapter.StudentFeaturesAdptr;
import com.rallavex.engageapp.shawn.NewFeatures.Main.Anim.MainFinalAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Main.data.MainData;
import com.rallavex.engageapp.shawn.NewFeatures.Main.data.MainPkt;
import com.rallavex.engageapp.shawn.NewFeatures.Main.data.MasterBatchPkt;
import com.rallavex.engageapp.shawn.NewFeatures.Main.data.PaymentPendingParts;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.shawn.NewUtils.ImgDLCallback;
import com.rallavex.engageapp.shawn.Sqlite.Data.UserSQL;
import com.rallavex.engageapp.shawn.Sqlite.UserImageHandler;
import com.rallavex.engageapp.shawn.Utils.RecyclerItemClickListener;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.VersionPkt;
import com.rallavex.engageapp.util.Constants;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click, image-download and version callback. Many members it uses are inherited
 * and not declared here, such as sharedPrefs, apiService, rvBtmNav, animateOut and the OPEN_
 * codes.
 */
public class MainStudentAct extends MainFinalAnim implements ClickCallback, ImgDLCallback, VersionInterface
{

    /**
     * Full height of the header menu area and of the compact bar, in dp. Their difference is the
     * scroll distance over which the header fades.
     */
    static int MENUAREA_HEIGHT_DP = 150;
    static int MENUBAR_HEIGHT_DP = 50;


    int navigate;
    public int[] enabledFeatures;
    public View rlNoteMain, rlMsgMain;
    public View rl_toolbar, llToolbarBtns, rlToolbarWrapper;
    public View llUserText;
    public TextView tvMsgCntMain, tvNoteCntMain;
    public RecyclerView rvClasses, rvFeatures;
    public ImageView ivUserPicture;
    private UserImageHandler handler;
    public TextView tvGreeting, tvSeeAll, tvLoginType, tvNoClass;
    public MyScrollView scrollView;
    /**
     * Module codes handed to clickCallback by the touch listeners. OPEN_CLASS is also passed to
     * animateOut to show the class chooser.
     */
    public static int OPEN_NOTES = 1;
    public static int OPEN_MSGS = 2;
    public static int OPEN_CLASS = 3;

    public String paymentDetails;

    public int nextActivity_classId;

    public View rlContent;
    public View rlActivity;

    private ArrayList<MasterBatchPkt.Batches> batches;
    ArrayList<ClassItem> mClassItems;
    TabLayout tabLayout;
    MainFeatures mainFeatures;
    public StudentFeaturesAdptr myFeaturesAdapter;

    float density;

    public float height_of_scroll_deltaY_px;


    /**
     * Points at this activity so the anonymous callbacks below can pass it where an activity is
     * needed.
     */
    public MainStudentAct page;

    public int currMasterBatchId, institution_bundle_id;
    public String currMasterClassName;
    public ArrayList<Integer> free_preview_masterbatch;
    /**
     * Both maps are keyed by master batch id, and the first element of each JsonArray is read as
     * the payment id. The free-preview map is consulted only when a batch is not in the pending
     * map.
     */
    HashMap<Integer, JsonArray> coursesPaymentPending;
    HashMap<Integer, JsonArray> freePreviewCoursesPaymentPending;
    public int payment_id;

    public ExpandedMenuHelper expandedMenu;

    public WebView wvLoadMetaData;

    public boolean isVersionChecked = false;
    /**
     * Static, so every instance shares it. It records that the bottom nav already opened the
     * package display, which makes the next tap return to my courses instead; it is cleared on
     * every resume.
     */
    private static boolean isPackageDisplayOpened = false;
    ArrayList<Integer> paymentPending;

    FCMPageHelper fcmPageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main_student);

        page = this;

        rl_toolbar = findViewById(R.id.rl_toolbar);
        rvClasses = findViewById(R.id.class_recycler_view);
        ivUserPicture = findViewById(R.id.ivUserPicture);
        tvGreeting = findViewById(R.id.tvGreeting);
        tvSeeAll = findViewById(R.id.tvSeeAll);
        llUserText = findViewById(R.id.llUserText);
        rvFeatures = findViewById(R.id.class_timetable);
        tabLayout = findViewById(R.id.slider);

        scrollView = findViewById(R.id.scrollView);

        rlNoteMain = findViewById(R.id.rlNoteMain);
        rlMsgMain = findViewById(R.id.rlMsgMain);

        llToolbarBtns = findViewById(R.id.llToobarBtns);
        rlToolbarWrapper = findViewById(R.id.rl_toolbar_wrapper);

        rlContent = findViewById(R.id.rlContent);
        rlActivity = findViewById(R.id.rlActivity);

        tvMsgCntMain = findViewById(R.id.tvMsgCntMain);
        tvNoteCntMain = findViewById(R.id.tvNoteCntMain);

        tvLoginType = findViewById(R.id.tvLoginType);
        tvNoClass = findViewById(R.id.tvNoClass);

        handler = new UserImageHandler(this, this);

        // show_courses picks the nav bar entries. Each array gives the tap positions their meaning
        // in the matching listener further down, so the arrays and the switch cases must stay in
        // step.
        if(sharedPrefs.getSupportItem().show_courses == 1){
            initTopToolbarMainActivity(this, Toolbars.HIDDEN_TOOLBAR, sharedPrefs.getName(), Toolbars.BTM_FADE_IN_FLY_UP, R.array.sellingNavBar);
        }
        else{
            initTopToolbarMainActivity(this, Toolbars.HIDDEN_TOOLBAR, sharedPrefs.getName(), Toolbars.BTM_FADE_IN_FLY_UP, R.array.noSellingNavBar);
        }

        setListeners();

        tvSeeAll.setPaintFlags(tvSeeAll.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // density must be read before expandedMenu.initPosValues and
        // calculateShowMenuBarScrollDeltaY, which both use it.
        density = getResources().getDisplayMetrics().density;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvClasses.setLayoutManager(layoutManager);
        // With nested scrolling off, the list moves with the outer scroll view, whose listener
        // drives the header fade.
        rvClasses.setNestedScrollingEnabled(false);




        expandedMenu  = new ExpandedMenuHelper(this);
        expandedMenu.initPosValues(density);


        setTime();
        calculateShowMenuBarScrollDeltaY();

        FlavorSettings flavorSettings = new FlavorSettings();
        enabledFeatures =   flavorSettings.enabledFeatures;

        // MainFeatures receives the enabledFeatures array from FlavorSettings, and its features
        // list backs the rvFeatures taps handled in setListeners.
        mainFeatures = new MainFeatures(this, tabLayout, rvFeatures, enabledFeatures);

        tvLoginType.setText("Welcome " + sharedPrefs.getName());

        // Opens a particular Page
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // Defaults to -1 when the launching intent carries no navigate extra.
            navigate = extras.getInt("navigate", -1);
        }

        // Without course selling, only position 1 acts and position 0 does nothing.
        if(sharedPrefs.getSupportItem().show_courses == 0){
            rvBtmNav.addOnItemTouchListener(new RecyclerItemClickListener(MainStudentAct.this, new RecyclerItemClickListener.OnItemClickListener()
            {
                @Override
                public void onItemClick(View view, int position)
                {
                    // Any tap that isDoubleClick flags for this view id is dropped before the
                    // switch.
                    if (StaticHelperFunctions.isDoubleClick(rvBtmNav.getId()))
                        return;

                    switch (position){
                        case 0:
                            break;
                        case 1:
                            currentPage = 2;
                            // The first tap opens the package display and sets the static flag. A
                            // second tap before the next resume animates back to my courses
                            // instead.
                            if(isPackageDisplayOpened)
                                animateOut(RETURN_TO_MY_COURSES);
                            else {
                                isPackageDisplayOpened = true;
                                animateOut(Constants.OPEN_PACKAGE_DISPLAY);

                            }
                            break;

                    }
                }
            }));
        }else {
            rvBtmNav.addOnItemTouchListener(new RecyclerItemClickListener(MainStudentAct.this, new RecyclerItemClickListener.OnItemClickListener()
            {
                @Override
                public void onItemClick(View view, int position)
                {
                    if (StaticHelperFunctions.isDoubleClick(rvBtmNav.getId()))
                        return;

                    switch (position){
                        // With the filter page enabled, a non-empty organisation filter goes to
                        // the course filter, an online course filter of 1 goes to the package
                        // display, and anything else goes to the filter. With the filter page
                        // disabled, the package display always opens.
                        case 0:
                            currentPage = 0;
                            if(isPackageDisplayOpened)
                                animateOut(RETURN_TO_MY_COURSES);
                            else {
                                if(sharedPrefs.getShowFilterPage()){
                                    if(!sharedPrefs.getOnlineCourseOrgIdFilter().equals("")){
                                        // Only the package display branches set
                                        // isPackageDisplayOpened, so opening the filter leaves the
                                        // next tap free to choose again.
                                        animateOut(Constants.OPEN_COURSE_FILTER);}
                                    else if(sharedPrefs.getOnlineCourseFilter() == 1){
                                        isPackageDisplayOpened = true;
                                        animateOut(Constants.OPEN_PACKAGE_DISPLAY);}
                                    else {
                                        animateOut(Constants.OPEN_COURSE_FILTER);}
                                }else {
                                    isPackageDisplayOpened = true;
                                    animateOut(Constants.OPEN_PACKAGE_DISPLAY);}
                            }
                            break;
                        // Position 1 does nothing here, and position 2 behaves like position 1 of
                        // the non-selling bar.
                        case 1:
                            break;
                        case 2:
                            currentPage = 2;
                            if(isPackageDisplayOpened)
                                animateOut(RETURN_TO_MY_COURSES);
                            else {
                                isPackageDisplayOpened = true;
                                animateOut(Constants.OPEN_PACKAGE_DISPLAY);

                            }
                            break;

                    }
                }
            }));
        }
    }

    /**
     * Called from the version callback whenever no update dialog is shown: for a current version,
     * an unsuccessful response, an exception or a failed request. The FCM helper is therefore
     * rebuilt on each such resume from the current role and user id.
     */
    @Override
    public void continueAfterVersionCheck(){
        fcmPageHelper = new FCMPageHelper(sharedPrefs.getUserRole(), sharedPrefs.getUserId());
        fcmPageHelper.openFCMActivity(getIntent().getExtras(), this);
        // opened once: a return from that screen must not open it again
        getIntent().removeExtra("fcm_open_activity");
        isVersionChecked = true;
        // Batches loaded before count as data received for populatePage; without them the page
        // waits for the master batch response.
        populatePage(batches != null, false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The three requests below are enqueued together, and their callbacks can arrive in any
        // order. That is why populatePage tracks data and animation separately.
        apiService.getPlaystoreAppVersion(sharedPrefs.getInstitutionId()).enqueue(new Callback<VersionPkt>()
        {
            @Override
            public void onResponse(Call<VersionPkt> call, Response<VersionPkt> response)
            {
                try
                {
                    // A null body or versionInfo throws inside the try, and the catch treats it
                    // like no update. Example: installed code 40 against server version 41 shows
                    // the update dialog, while a server version of 40 or lower continues.
                    if (response.isSuccessful())
                    {
                        VersionPkt.VersionInfo versionInfo = response.body().versionInfo;
                        if (BuildConfig.VERSION_CODE < versionInfo.version)
                            showUpdateDialog(parent, versionInfo.is_force_update);
                        else
                            continueAfterVersionCheck();
                    }
                    else
                        continueAfterVersionCheck();
                }
                catch(Exception e){
                    continueAfterVersionCheck();
                }
            }

            @Override
            public void onFailure(Call<VersionPkt> call, Throwable t)
            {
                continueAfterVersionCheck();
            }
        });


        // Asks the handler for the current user's record, passing this activity as the
        // ImgDLCallback.
        handler.getUser(sharedPrefs.getUserId(), this, 1);


        apiService.getMainPageNotifications(sharedPrefs.getApiKey(), sharedPrefs.getOrgId()).enqueue(new Callback<MainPkt>()
        {
            @Override
            public void onResponse(Call<MainPkt> call, Response<MainPkt> response)
            {
                try
                {
                    // A null body throws here and is only logged. On failure nothing happens, so
                    // the counters keep their previous values.
                    MainData mainData = response.body().getMainData();

                    setMainCounts(page, mainData);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<MainPkt> call, Throwable t)
            {
            }
        });
        // Reset on each resume, so after coming back the bottom nav opens the package display
        // again.
        isPackageDisplayOpened = false;

        apiService.getMasterBatch(sharedPrefs.getApiKey(), sharedPrefs.getOrgId()).enqueue(new Callback<MasterBatchPkt>(){
            @Override
            public void onResponse(Call<MasterBatchPkt> call, Response<MasterBatchPkt> response)
            {
                if(response.isSuccessful()){

                    MasterBatchPkt pkt = response.body();
                    // batches stays null until the first successful response, and populatePage
                    // reads null as meaning the list could not be loaded.
                    batches = pkt.batches;

                    free_preview_masterbatch = pkt.free_preview_masterbatch;

                    // Only the runtime class and size of masterbatch_pending are checked. An empty
                    // ArrayList makes the pending map parse an empty JsonObject; anything else has
                    // masterbatch_payment_ids cast to the LinkedTreeMap that Gson builds for a
                    // JSON object.
                    if(pkt.masterbatch_pending.getClass().getSimpleName().equals("ArrayList") && pkt.masterbatch_pending.size() == 0){
                        coursesPaymentPending = new PaymentPendingParts().getCoursesPaymentParts(new JsonObject());
                    }else {
                        coursesPaymentPending = new PaymentPendingParts().getCoursesPaymentParts((LinkedTreeMap) pkt.masterbatch_payment_ids);
                    }

                    // Likewise, an empty free preview list parses an empty JsonObject instead of
                    // casting free_preview_masterbatch_payment.
                    if(free_preview_masterbatch.size() == 0){
                        freePreviewCoursesPaymentPending = new PaymentPendingParts().getCoursesPaymentParts(new JsonObject());
                    }else {
                        freePreviewCoursesPaymentPending = new PaymentPendingParts().getCoursesPaymentParts((LinkedTreeMap) pkt.free_preview_masterbatch_payment);
                    }

                    populatePage(true, false);
                }else
                    handleApiError(response.code(), response.errorBody());
            }

            @Override
            public void onFailure(Call<MasterBatchPkt> call, Throwable t)
            {
                // A failed request still counts as data received, so the loader can hide. If no
                // earlier response set batches, the page asks the user to check the connection;
                // otherwise the previously loaded batches are shown again.
                connFailure(t.getMessage());
                populatePage(true, false);
            }
        });

    }

    /**
     * Both flags stay set once raised, so the data side and the animation side can report in
     * either order, and rendering starts on the call that completes the pair; later calls render
     * again. Example: (true, false) arrives first and nothing is drawn, then a call with (false,
     * true) draws the list and hides the loader.
     */
    public void populatePage(boolean dataRecv, boolean animDone){
        if(dataRecv)
            isDataRecv = true;
        if(animDone)
            isAnimFinished = true;
        if(isDataRecv && isAnimFinished){
            // null means no batch response has succeeded, and an empty list means the user has no
            // batches. Only the null case leaves the visibility of rvClasses untouched.
            if(batches == null){
                tvNoClass.setVisibility(View.VISIBLE);
                tvNoClass.setText("Please check your internet connection");
            }else if(batches.size() == 0){
                tvNoClass.setVisibility(View.VISIBLE);
                tvNoClass.setText(R.string.no_batches);
                rvClasses.setVisibility(View.GONE);
            }else {
                tvNoClass.setVisibility(View.GONE);
                rvClasses.setVisibility(View.VISIBLE);
                // A new adapter is built on each render, so a resume with fresh batches replaces
                // the old rows.
                MasterBatchesAdapter masterBatchesAdapter = new MasterBatchesAdapter(this, batches);
                rvClasses.setAdapter(masterBatchesAdapter);
            }
            loaderHide();
        }
    }

    public void setTime()
    {
        // HOUR_OF_DAY runs from 0 to 23. The branches give late evening for 0 to 2 and 21 to 23,
        // early morning for 3 to 5, morning for 6 to 11, afternoon for 12 to 15 and evening for 16
        // to 20. At 14:30, time is 14 and the greeting is afternoon.
        int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (time < 3)
        {
            tvGreeting.setText("Good Late Evening");
        }
        else if(time < 6)
            tvGreeting.setText("Good Early Morning");
        else if (time < 12)
            tvGreeting.setText("Good Morning");
        else if (time < 16)
        {
            tvGreeting.setText("Good Afternoon");
        }
        else if (time < 21)
        {
            tvGreeting.setText("Good Evening");
        }
        else if (time < 24)
        {
            tvGreeting.setText("Good Late Evening");
        }
    }



    /**
     * Example: at a density of 2.0 the fade distance is (150 - 50) * 2 = 200 px.
     */
    public void calculateShowMenuBarScrollDeltaY()
    {
        //maximum deltaY required to fade Menu area (course bundles, image and text) to invisible over scroll
        //both total menu height and menu bar height in dp
        height_of_scroll_deltaY_px = (MENUAREA_HEIGHT_DP - MENUBAR_HEIGHT_DP) * density;
    }


    /**
     * Maps the scroll offset to a header opacity that falls linearly from 1 at the top to 0 at the
     * fade distance, and is clamped at 0 past it. With 200 px, scrollY 50 gives 0.75 and scrollY
     * 250 gives 0.
     */
    public float calcScrollUpFade(int scrollY)
    {
        return Math.max(0,(height_of_scroll_deltaY_px-scrollY) /height_of_scroll_deltaY_px);
    }

    /**
     * Applies one alpha to both the user text block and the user picture.
     */
    public void setMenuAreaFade(float fadeVal)
    {
        llUserText.setAlpha(fadeVal);
        ivUserPicture.setAlpha(fadeVal);
    }


    /**
     * With a 200 px fade distance, scrollY below 100 gives 0, scrollY 150 leaves 50 px and gives 1
     * - 50/100 = 0.5, and scrollY 200 gives 1. The min caps the result at 1 for scrolls past the
     * distance.
     */
    public float calculateToolbarAlpha(int scrollY)
    {
        float startAlpha=0f, heightOverlap = 100f;  //the height over which the fade animation will occur

        //while the remaining scroll distance exceeds heightOverlap, alpha is 0;
        //within heightOverlap, alpha rises linearly up to 1
        if ((height_of_scroll_deltaY_px - scrollY) > heightOverlap)
            return startAlpha;
        return (Math.min(1f, (1f - ((height_of_scroll_deltaY_px - scrollY) / heightOverlap))));
    }


    public void resetMainPage()
    {
        scrollView.setScrollY(0);
    }

    @Override
    public void clickCallback(int openModule)
    {
        // The module code is the key given to the double-click guard. Codes other than OPEN_NOTES
        // and OPEN_MSGS pass the guard but open nothing.
        if(StaticHelperFunctions.isDoubleClick(openModule))
            return;

        if (openModule == OPEN_NOTES)
            animateOut(OPEN_NOTIFICATION);
        else if (openModule == OPEN_MSGS)
            animateOut(OPEN_MESSAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Before the superclass handles the result, the toolbar, content and picture go back to
        // zero translation and the scroll view to full opacity, so the page is shown in place on
        // return.
        isReturn = true;

        rl_toolbar.setTranslationX(0);
        rlContent.setTranslationX(0);
        ivUserPicture.setTranslationX(0);
        scrollView.setAlpha(1);

        super.onActivityResult(requestCode, resultCode, data);
    }


    private void setListeners()
    {
        // Each count badge is wired twice, once in the page body and once as the inherited rlMsg
        // or rlNote. Both copies open the same module.
        rlMsgMain.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this,OPEN_MSGS, rlMsgMain, 0.7f));
        rlMsg.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this,OPEN_MSGS, rlMsg,0.7f));

        rlNoteMain.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this,OPEN_NOTES, rlNoteMain,0.7f));
        rlNote.setOnTouchListener(ViewClickerAnim.getViewClickAnim(this,OPEN_NOTES, rlNote,0.7f));
        SettingsMenu.attach(this);

        tvSeeAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        rvClasses.addOnItemTouchListener(new RecyclerItemClickListener(MainStudentAct.this, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                if(StaticHelperFunctions.isDoubleClick(rvClasses.getId()))
                    return;

                // position indexes batches directly, so batches must still be the list the current
                // adapter was built from.
                MasterBatchPkt.Batches batchItem  = batches.get(position);

                currMasterBatchId = batchItem.master_batch_id;
                currMasterClassName = batchItem.master_batch_name;
                // String.split drops trailing empty strings, so length 0 happens when class_ids
                // holds nothing but commas; an empty class_ids has no ids either. A single id goes
                // straight to its section, and several ids go to the class chooser.
                String[] class_id_list = batchItem.class_ids.isEmpty() ? new String[0] : batchItem.class_ids.split(",");

                institution_bundle_id = batchItem.institution_bundle_id;

                // The free-preview flag is set on every tap, including taps on batches that go on
                // to a payment dialog.
                if(free_preview_masterbatch.contains(batchItem.master_batch_id)){
                    enrolledAsFreePreview = true;
                }else {
                    enrolledAsFreePreview = false;
                }


                // A batch counts as locked when it has a pending payment or is in free preview. It
                // opens only if free preview is allowed; otherwise enable_buy_now chooses between
                // the pay-now and the pay-disabled dialog.
                if (coursesPaymentPending.containsKey(batchItem.master_batch_id) || free_preview_masterbatch.contains(batchItem.master_batch_id)){
                    if(batchItem.free_preview_allowed == 1){
                        nextActivity_masterBatchId = batchItem.master_batch_id;
                        nextActivity_masterClassName = batchItem.master_batch_name;

                        // The pending map wins when a batch is in both maps. Its first array
                        // element must be a JSON number, because its text is handed to parseInt.
                        if (coursesPaymentPending.containsKey(batchItem.master_batch_id)) {
                            payment_id = Integer.parseInt(coursesPaymentPending.get(batchItem.master_batch_id).get(0).toString());
                        } else {
                            if (free_preview_masterbatch.contains(batchItem.master_batch_id)) {
                                payment_id = Integer.parseInt(freePreviewCoursesPaymentPending.get(batchItem.master_batch_id).get(0).toString());
                            }
                        }
                        if (class_id_list.length == 0) {
                            Toast.makeText(MainStudentAct.this, "This batch is not associated with any class.", Toast.LENGTH_SHORT).show();
                        } else if (class_id_list.length == 1) {
                            nextActivity_classId = Integer.parseInt(class_id_list[0]);
                            animateOut(OPEN_SECTION);
                        } else {
                            animateOut(OPEN_CLASS);
                        }
                    }
                    else if(sharedPrefs.getSupportItem().enable_buy_now == 1){
                        payNowEnabledDialog(batchItem.master_batch_id);
                    }else {
                        payNowDisableDialog();
                    }
                }
                else {
                    // Batches that are not locked reset payment_id to 0, so a value from an
                    // earlier locked batch is not carried into the next screen.
                    nextActivity_masterBatchId = batchItem.master_batch_id;
                    nextActivity_masterClassName = batchItem.master_batch_name;
                    payment_id = 0;

                    if (class_id_list.length == 0) {
                        Toast.makeText(MainStudentAct.this, "This batch is not associated with any class.", Toast.LENGTH_SHORT).show();
                    } else if (class_id_list.length == 1) {
                        nextActivity_classId = Integer.parseInt(class_id_list[0]);
                        animateOut(OPEN_SECTION);
                    } else {
                        animateOut(OPEN_CLASS);
                    }
                }
            }
        }));

        scrollView.setOnScrollViewListener(new MyScrollView.OnScrollViewListener()
        {
            @Override
            public void onScrollChanged(MyScrollView v, int l, int currY, int oldl, int oldt)
            {
                // Below the fade distance the header fades and the compact toolbar stays hidden
                // while its background alpha rises. From the fade distance on, the header is fully
                // faded and the toolbar is shown. Example at 200 px: currY 150 gives a header
                // alpha of 0.25 and a bar alpha of 0.5.
                if (currY < height_of_scroll_deltaY_px)
                {
                    setMenuAreaFade(calcScrollUpFade(currY));
                    setMainPageToolBarHidden(true);
                    setMainBarBackAlpha(calculateToolbarAlpha(currY));
                }
                else
                {
                    setMenuAreaFade(0);
                    setMainPageToolBarHidden(false);
                }
            }
        });


        rvFeatures.addOnItemTouchListener(new RecyclerItemClickListener(MainStudentAct.this, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                if(StaticHelperFunctions.isDoubleClick(rvFeatures.getId()))
                    return;

                // position indexes mainFeatures.features, so that list must match what rvFeatures
                // shows.
                Class classPtr = mainFeatures.features.get(position).openAct;
                if (classPtr == null)  //no activity for this feature, ask for a rating instead
                {

                    AppRating.ratingDialog(page, null, true);
                }
                else
                {
                    // The target class and name go into inherited fields before
                    // animateOut(OPEN_FEATURES) runs.
                    openFeature = mainFeatures.features.get(position).openAct;
                    openFeatureName = mainFeatures.features.get(position).name;

                    animateOut(OPEN_FEATURES);
                }
            }
        }));
    }



    /**
     * The dialog is not cancelable, so the user must choose either Pay Now, which calls
     * navigateUserForPayment with the batch id, or DISMISS.
     */
    public void payNowEnabledDialog(final int courseId){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml("<font color='-65536'>Payment Incomplete!</font>"));
        builder.setMessage("This section is not available for free preview.")
                .setCancelable(false)
                .setPositiveButton("Pay Now", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        navigateUserForPayment(courseId);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("DISMISS", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
        // The buttons are coloured only after show, because AlertDialog creates them when shown
        // and getButton returns null before that.
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.CSEgreen));
        alert.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.CSEred));

    }

    /**
     * Navigates user to payment page
     * @param courseId current course id where payment should be done
     */
    public void navigateUserForPayment(int courseId){
        // A pending batch sets payment_id from the first array element and animates with 134. Any
        // other id animates with 135 and leaves payment_id unchanged.
        if(coursesPaymentPending.keySet().contains(courseId)) {
            payment_id = Integer.parseInt(coursesPaymentPending.get(courseId).get(0).toString());
            animateOut(134);
        }else
        animateOut(135);
    }

    @Override
    public void imgDLCompleteCallback(int userId, UserSQL userSQL, int statusCode)
    {
        // Status 1 decodes userSQL.imgBytes into the picture, and any other status shows the
        // default picture. Bytes that do not decode make BitmapFactory return null, which leaves
        // the view without an image.
        if (statusCode == 1)
        {
            ByteArrayInputStream is = new ByteArrayInputStream(userSQL.imgBytes);
            ivUserPicture.setImageBitmap(BitmapFactory.decodeStream(is));
        }
        else ivUserPicture.setImageDrawable(getResources().getDrawable(R.drawable.default_picture));


    }
}
