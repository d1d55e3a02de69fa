/*
 * Lists the classes of one course batch and hands the tapped class on to UserClassAct. The list is
 * fetched again on every onResume. populatePage shows it only after both the response and the
 * entry animation have been signalled, through the inherited isDataRecv and isAnimFinished flags.
 * A tap stores the class in currClass and starts the exit animation with NEXT_ACTIVITY. That code
 * then reaches callback_from_toolbar, which builds the intent, so currClass must be set before it
 * arrives. The payment and bundle extras are carried through unchanged.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewFeatures.Main.data.BatchClassesPkt;
import com.rallavex.engageapp.shawn.Utils.RecyclerItemClickListener;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The classes of a course batch (extras master_batch_id, master_class_name, and payment_id,
 * enrolledAsFreePreview and institution_bundle_id, which go on to the class). A tap opens the
 * class (UserClassAct).
 */
public class StudentClassesAct extends GenericWebviewActAnim {

    RecyclerView rvClasses;
    TextView tvNoClass;
    /**
     * Replaced by each successful response and null until one arrives; a response without a
     * classes field also leaves it null.
     */
    ArrayList<BatchClassesPkt.BatchClass> classes;
    /**
     * The class tapped last; callback_from_toolbar reads it when NEXT_ACTIVITY comes back.
     */
    BatchClassesPkt.BatchClass currClass;
    int masterBatchId, paymentId, institutionBundleId;
    boolean enrolledAsFreePreview;
    String masterClassName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_classes);
        Bundle extras = getIntent().getExtras();
        // A missing bundle is reported, then an empty Bundle is used so each field below takes its
        // default (batch id -1, payment id 0, bundle id -1).
        if (extras == null) {
            bundleError();
            extras = new Bundle();
        }
        masterBatchId = extras.getInt("master_batch_id", -1);
        masterClassName = extras.getString("master_class_name", "");
        paymentId = extras.getInt("payment_id", 0);
        enrolledAsFreePreview = extras.getBoolean("enrolledAsFreePreview", false);
        institutionBundleId = extras.getInt("institution_bundle_id", -1);

        rvClasses = findViewById(R.id.rvClasses);
        tvNoClass = findViewById(R.id.tvNoClass);
        rvClasses.setLayoutManager(new LinearLayoutManager(this));
        rvClasses.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that isDoubleClick flags for this list are dropped, so one tap leads to one
                // exit.
                if (StaticHelperFunctions.isDoubleClick(rvClasses.getId()))
                    return;
                currClass = classes.get(position);
                animateActivityOut(NEXT_ACTIVITY);
            }
        }));
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, masterClassName, Toolbars.BTM_NONE, R.array.mainNavBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the list is fetched again after coming back from a class. On an
        // unsuccessful HTTP status only handleApiError runs, and populatePage is not called from
        // here.
        apiService.getMasterBatchClasses(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), masterBatchId).enqueue(new Callback<BatchClassesPkt>() {
            @Override
            public void onResponse(Call<BatchClassesPkt> call, Response<BatchClassesPkt> response) {
                if (response.isSuccessful()) {
                    classes = response.body().classes;
                    populatePage(true, false);
                } else
                    handleApiError(response.code(), response.errorBody());
            }

            @Override
            public void onFailure(Call<BatchClassesPkt> call, Throwable t) {
                connFailure(t.getMessage());
                // A failed call still counts as received, so populatePage draws with whatever
                // classes holds: its earlier value, or null on a first load, which shows the
                // connection message.
                populatePage(true, false);
            }
        });
    }

    @Override
    public void populatePage(boolean dataReceived, boolean animFinished) {
        if (dataReceived) isDataRecv = true;
        if (animFinished) isAnimFinished = true;
        // Both flags must be set, so whichever of the response and the animation comes second
        // draws the page. For example, a response first sets isDataRecv and returns here; a later
        // call with animFinished true then passes.
        if (!isDataRecv || !isAnimFinished)
            return;
        // Null and empty get different messages, and the adapter is removed so a list from an
        // earlier resume is not left showing.
        if (classes == null || classes.isEmpty()) {
            tvNoClass.setText(classes == null ? "Please check your internet connection" : "This batch has no classes yet");
            tvNoClass.setVisibility(View.VISIBLE);
            rvClasses.setAdapter(null);
        } else {
            tvNoClass.setVisibility(View.GONE);
            rvClasses.setAdapter(new ClassesAdapter());
        }
        animateDataIn();
    }

    @Override
    public void callback_from_toolbar(int nextStep) {
        if (nextStep == NEXT_ACTIVITY) {
            // Opens the tapped class with request code 1 and forwards the batch's payment_id,
            // enrolledAsFreePreview and institution_bundle_id as they came in.
            Intent intent = new Intent(this, UserClassAct.class);
            intent.putExtra("class_id", currClass.class_id);
            intent.putExtra("payment_id", paymentId);
            intent.putExtra("enrolledAsFreePreview", enrolledAsFreePreview);
            intent.putExtra("institution_bundle_id", institutionBundleId);
            startActivityForResult(intent, 1);
        } else {
            super.callback_from_toolbar(nextStep);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the class screen sets isReturn; any other result leaves the flag
        // as it was.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            isReturn = true;
        }
    }

    /**
     * Reads the activity's classes field directly, so it is only attached while classes holds at
     * least one item.
     */
    class ClassesAdapter extends RecyclerView.Adapter<ClassesAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView tvName, tvCaption;

            Holder(View view) {
                super(view);
                tvName = view.findViewById(R.id.tvBatchName);
                tvCaption = view.findViewById(R.id.tvBatchClasses);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_homes, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.tvName.setText(classes.get(position).name);
            // Every row's caption is the batch name from the extras, not a value of the class.
            holder.tvCaption.setText(masterClassName);
        }

        @Override
        public int getItemCount() {
            return classes.size();
        }
    }
}
