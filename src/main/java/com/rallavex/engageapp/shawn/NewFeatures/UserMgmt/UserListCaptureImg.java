/*
 * Lists the users of one role for photo capture, using the role and toolbar title passed in the
 * starting Intent. Each resume refetches the list. A normal load goes through the populatePage
 * gate, which waits for both the data and the entry animation. A search instead stores the query,
 * sets no_img to 0 and raises arrowClick, so its response rebinds through dataChange without
 * replaying the entry animation. Tapping a user stores the user's id and name and leaves with
 * IMAGE_CROP.
 */
package com.rallavex.engageapp.shawn.NewFeatures.UserMgmt;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Lookup.Adapter.UserListAdptr;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Lookup.Data.ClassUsersPkt;
import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Lookup.Data.UserPicture;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ClickCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.anim.UserListCaptureImgAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.ViewClickerAnim;
import com.rallavex.engageapp.shawn.Utils.RecyclerItemClickListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserListCaptureImg extends UserListCaptureImgAnim implements ClickCallback {

    RecyclerView rvUsers;
    public RelativeLayout rlData;
    ArrayList<UserPicture> userList;
    EditText etSearch;
    TextView tvEmptyMsg;
    View ivSearchBtn;
    private int role;
    /**
     * Sent as the last API argument: it starts at 1 and becomes 0 after the first search, and
     * stays 0 for later reloads.
     */
    private int no_img = 1;
    /**
     * Kept between reloads, so a resume after a search fetches with the same query text.
     */
    private String search_param = "";
    private String title;
    /**
     * Set by a search and cleared once that search's response has been bound, so it only marks the
     * next response.
     */
    boolean arrowClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_list_capture_img);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing "role" extra gives -1 and a missing "title" gives an empty string. With no
            // extras at all, role stays 0 and title stays null.
            role = bundle.getInt("role", -1);
            title = bundle.getString("title", "");
        } else bundleError();

        tvEmptyMsg = findViewById(R.id.tvEmptyMsg);
        etSearch = findViewById(R.id.etSearch);
        rlData = findViewById(R.id.rlData);

        ivSearchBtn = findViewById(R.id.ivSearchBtn);
        ivSearchBtn.setOnTouchListener(ViewClickerAnim.getViewClickAnim(UserListCaptureImg.this, 1, ivSearchBtn, 0.8f));
        rvUsers = findViewById(R.id.rvTeachers);
        rvUsers.setLayoutManager(new LinearLayoutManager(this));

        rvUsers.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position indexes userList as last bound by dataChange.
                UserPicture item = userList.get(position);
                user_id = item.user_id;
                user_name = item.name;
                animateActivityOut(IMAGE_CROP);
            }
        }));//OnItemClickListener
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, title, Toolbars.BTM_NONE, R.array.mainNavBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPage();
    }

    private void loadPage() {
        // Clearing the adapter first keeps the old rows from showing while the new request is in
        // flight.
        rvUsers.setAdapter(null);

        Call<ClassUsersPkt> call = apiService.getUsersForImgCapture(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), search_param, role, no_img);
        call.enqueue(new Callback<ClassUsersPkt>() {
            @Override
            public void onResponse(Call<ClassUsersPkt> call, Response<ClassUsersPkt> response) {
                if (response.isSuccessful()) {
                    try {
                        userList = response.body().getUserList();
                        // A normal load feeds the data half of the gate. A search response rebinds
                        // directly, since the screen is already shown, and then clears arrowClick.
                        if (!arrowClick) populatePage(true, false);
                        else {
                            dataChange();
                            arrowClick = false;
                        }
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


    public void populatePage(boolean dataReceived, boolean animFinished) {
        if (dataReceived) isDataRecv = true;
        if (animFinished) isAnimFinished = true;
        if (isDataRecv && isAnimFinished) {
            dataChange();
            animateDataIn();
        }
    }

    /**
     * Assumes userList has been set by a response. An empty list binds no new adapter and shows
     * the text message; a non-empty list binds the list and removes the message from layout with
     * GONE.
     */
    public void dataChange() {
        if (userList.size() != 0) {
            rvUsers.setAdapter(new UserListAdptr(UserListCaptureImg.this, userList, rvUsers));
            tvEmptyMsg.setVisibility(View.GONE);
        } else {
            tvEmptyMsg.setText("All Users Have Photos");
            tvEmptyMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clickCallback(int code) {
        if (code == 1) {
            // A search stores the typed text and switches no_img to 0 before reloading through the
            // same request path.
            search_param = etSearch.getText().toString();
            no_img = 0;
            arrowClick = true;
            loadPage();
        }
    }
}
