/*
 * Lets a user pick someone to photograph, either by choosing a class or by searching users by
 * name. onCreate binds views, wires the search and back buttons (codes 1 and 2) and both list
 * taps, then sets the toolbar. Each resume fetches the class list through Retrofit, and
 * populatePage binds it only after both the data and the entry animation have arrived. Tapping a
 * class stores its id and name and leaves with SEARCH_LIST. A search fills rvStudents and slides
 * the results panel in. Tapping a result stores the user's id and name and leaves with
 * OPEN_CAMERA.
 */
package com.rallavex.engageapp.shawn.NewFeatures.UserMgmt;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Lookup.Adapter.UserListAdptr;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Lookup.Data.ClassUsersPkt;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Lookup.Data.UserPicture;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.adapter.ClassCaptureImgAdptr;
import com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.anim.ClassListCaptureImgAnim;
import com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.data.ClassListCaptureImgItem;
import com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.data.ClassListCaptureImgPkt;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.shawn.Utils.RecyclerItemClickListener;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassListCaptureImg extends ClassListCaptureImgAnim implements ClickCallback {
    public RecyclerView rvClasses, rvStudents;
    EditText etSearch;
    ImageView ivSearchBtn;
    ArrayList<ClassListCaptureImgItem> classes;
    public ArrayList<UserPicture> userList;
    public RelativeLayout rlSearch;
    public RelativeLayout rlData;
    View btnBackToClasses, tvEmptyMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list_capture_img);

        // take instances
        rvStudents = findViewById(R.id.rvTeachers);
        rvStudents.setLayoutManager(new LinearLayoutManager(this));
        etSearch = findViewById(R.id.etSearch);
        rlSearch = findViewById(R.id.rlSearch);
        // The search panel starts one full screen width to the right, off-screen, until
        // showSearchResultsAnim brings it in.
        rlSearch.setTranslationX(screenWidth);
        tvEmptyMsg = findViewById(R.id.tvEmptyMsg);
        btnBackToClasses = findViewById(R.id.btnBackToClasses);
        ivSearchBtn = findViewById(R.id.ivSearchBtn);
        rvClasses = findViewById(R.id.rvClasses);
        rvClasses.setLayoutManager(new LinearLayoutManager(this));
        rlData = findViewById(R.id.rlData);
        ivSearchBtn.setOnTouchListener(ViewClickerAnim.getViewClickAnim(ClassListCaptureImg.this, 1, ivSearchBtn, 0.8f));
        btnBackToClasses.setOnTouchListener(ViewClickerAnim.getViewClickAnim(ClassListCaptureImg.this, 2, btnBackToClasses, 0.8f));

        rvClasses.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position indexes the classes list as last fetched. The chosen id and name go
                // into inherited fields before the exit animation starts.
                ClassListCaptureImgItem item = classes.get(position);
                class_id = item.class_id;
                class_name = item.class_name;
                animateActivityOut(SEARCH_LIST);

            }
        }));//OnItemClickListener


        rvStudents.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The double-tap guard is keyed on this list's view id, so a quick second tap
                // cannot start a second transition.
                if (StaticHelperFunctions.isDoubleClick(rvStudents.getId())) return;
                UserPicture item = userList.get(position);
                user_id = item.user_id;
                user_name = item.name;
                animateActivityOut(OPEN_CAMERA);

            }
        }));//OnItemClickListener

        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "Classes List", Toolbars.BTM_NONE, R.array.mainNavBar);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The class list is refetched on every resume, so coming back from another screen shows
        // current data.
        loadPage();
    }

    private void loadPage() {

        Call<ClassListCaptureImgPkt> call = apiService.getClassListForImgCapture(sharedPrefs.getApiKey(), sharedPrefs.getOrgId());
        call.enqueue(new Callback<ClassListCaptureImgPkt>() {
            @Override
            public void onResponse(Call<ClassListCaptureImgPkt> call, Response<ClassListCaptureImgPkt> response) {
                if (response.isSuccessful()) {
                    try {
                        // A null body or a failing getClasses throws inside the try and goes to
                        // parseJsonError instead of crashing the callback.
                        classes = response.body().getClasses();
                        // This supplies the data half of the gate; binding still waits until the
                        // entry animation reports finished.
                        populatePage(true, false);
                    } catch (Exception e) {
                        parseJsonError(e.getMessage());
                    }
                } else handleApiError(response.code(), response.errorBody());

            }

            @Override
            public void onFailure(Call<ClassListCaptureImgPkt> call, Throwable e) {
                // Network-level failures such as no connection or a timeout arrive here rather
                // than in onResponse.
                connFailure(e.getMessage());
            }
        });
    }

    /**
     * Two-part gate: data received and the entry animation finished. The list is
     * bound only once both are set, in either order. For example, (false, true) then (true, false)
     * renders on the second call.
     */
    public void populatePage(boolean dataReceived, boolean animFinished) {
        if (dataReceived) isDataRecv = true;
        if (animFinished) isAnimFinished = true;
        if (isDataRecv && isAnimFinished) {
            rvClasses.setAdapter(new ClassCaptureImgAdptr(this, classes));
            animateDataIn();
        }
    }

    @Override
    public void clickCallback(int code) {
        if (code == 1) {
            if (StaticHelperFunctions.isDoubleClick(ivSearchBtn.getId())) return;
            // The loader blocks input during the search. Clearing the adapter means an empty
            // result shows no stale rows from the previous search.
            loaderShowBlock();
            rvStudents.setAdapter(null);
            String search_key = etSearch.getText().toString();
            // This is the same endpoint UserListCaptureImg calls with its role and no_img values;
            // here they are fixed at 1 and 0.
            Call<ClassUsersPkt> call = apiService.getUsersForImgCapture(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), search_key, 1, 0);

            call.enqueue(new Callback<ClassUsersPkt>() {
                @Override
                public void onResponse(Call<ClassUsersPkt> call, Response<ClassUsersPkt> response) {
                    if (response.isSuccessful()) {
                        try {
                            userList = response.body().getUserList();
                            // With zero users, rvStudents keeps the null adapter set above and
                            // only the empty message shows. In both cases the results panel slides
                            // in and the loader is hidden.
                            if (userList.size() > 0) {
                                rvStudents.setAdapter(new UserListAdptr(ClassListCaptureImg.this, userList, rvStudents));
                                tvEmptyMsg.setVisibility(View.INVISIBLE);
                            } else tvEmptyMsg.setVisibility(View.VISIBLE);

                            showSearchResultsAnim();
                            loaderHide();
                        } catch (Exception e) {
                            parseJsonError(e.getMessage());
                        }
                    } else handleApiError(response.code(), response.errorBody());

                }

                @Override
                public void onFailure(Call<ClassUsersPkt> call, Throwable e) {
                    connFailure(e.getMessage());
                }
            });
        }
        if (code == 2) {
            // Code 2 blocks input and animates back from the search results to the class list.
            if (StaticHelperFunctions.isDoubleClick(btnBackToClasses.getId())) return;

            loaderShowBlock();
            showClassesListAnim();
        }
    }


}
