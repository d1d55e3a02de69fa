/*
 * Shows a class's lessons in a RecyclerView and routes each tap through payment, free-preview and
 * time-window checks before handing the item to the host LessonPlanAct as an animateActivityOut
 * code or an options dialog. Materials are first requested from the server, which can refuse with
 * a prerequisite error. When a document is saved offline, the same response supplies the download
 * source. Documents download on an AsyncTask into a folder under the public Downloads directory
 * and open in an external viewer through a FileProvider Uri. Videos are recorded in the
 * OfflineFiles store and handed to AsyncDownloadAct, and a quality dialog shows per-resolution
 * progress that progressUpdate and updateDownloadStatus refresh. Steps pass state through fields
 * (materialItem, pdf_name, videoItem, videoTypeList, offlineVideoItems,
 * currentShowingDownloadIds), and onCreateView must run before any of them, since it creates gson,
 * offlineFiles and the maps.
 */
package com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.FragmentLessonPlan;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavex.engageapp.App;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Adapter.LessonPlanAdapter;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.LessonItem;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.MaterialItem;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.MaterialsItem;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.StudentMaterialPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.TestItem;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.VideoItem;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.VideoItemPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.LessonPlanAct;
import com.rallavex.engageapp.shawn.NewFeatures.OfflineVideos.OfflineVideoItem;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.AsyncDownload.AsyncDownloadAct;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;
import com.rallavex.engageapp.shawn.Sqlite.OfflineFiles;
import com.rallavex.engageapp.shawn.Utils.FileHandler;
import com.rallavex.engageapp.shawn.Utils.RecyclerItemClickListener;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ErrorMsg;
import com.rallavex.engageapp.util.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Casts getActivity() and getContext() to LessonPlanAct throughout, so the fragment only works
 * when hosted by that activity.
 */
public class LessonPlan extends Fragment {
    private static final String TAG = "LessonPlan";

    /**
     * Maps a resolution code to the VideoType entry from the latest quality dialog. downloadVideo
     * reads the url, file name and size from it. Entries are overwritten by resolution and never
     * cleared.
     */
    HashMap<Integer, VideoItem.VideoType> videoTypeList;
    /**
     * The host activity's lesson list. Click positions from the RecyclerView index into it
     * directly.
     */
    public ArrayList<LessonItem> lesson_items;
    LessonPlanAdapter lessonPlanAdapter;

    public RecyclerView rvLessonPlan;
    Gson gson;
    /**
     * Always this fragment, set in onCreateView. Callbacks use parent.getActivity() to reach the
     * host.
     */
    Fragment parent;
    /**
     * File details of the video last chosen for offline saving. getFileDetails sets it,
     * callVimeoDownload replaces only its video_array, and downloadVideo and updateDownloadStatus
     * read it.
     */
    public VideoItem videoItem;
    public Dialog videoViewDlg;
    TextView tvVideoName;
    TextView tvOpenOfflineFiles;
    /**
     * Views of the quality dialog. They are rebound each time createOfflineVideoQualityDlg runs,
     * so they always point at the most recently built dialog.
     */
    ProgressBar pb240p;
    ProgressBar pb360p;
    ProgressBar pb480p;
    ProgressBar pb720p;
    ProgressBar pb1040p;
    ImageView iv240pDL;
    ImageView iv360pDL;
    ImageView iv480pDL;
    ImageView iv720pDL;
    ImageView iv1040pDL;
    ImageView iv240pPlay;
    ImageView iv360pPlay;
    ImageView iv480pPlay;
    ImageView iv720pPlay;
    ImageView iv1040pPlay;
    View ll240p;
    View ll360p;
    View ll480p;
    View ll720p;
    View ll1040p;
    TextView tv240pFileSize;
    TextView tv360pFileSize;
    TextView tv480pFileSize;
    TextView tv720pFileSize;
    TextView tv1040pFileSize;
    /**
     * Local store of offline video rows, queried by material id and resolution.
     */
    OfflineFiles offlineFiles;
    public Dialog offlineVideoQualityDlg;
    /**
     * Download id (cast to int) to resolution code for the rows shown in the open quality dialog.
     * setResolutionDisplay fills it, building or cancelling a dialog clears it, and progressUpdate
     * ignores any id missing from it.
     */
    public HashMap<Integer, Integer> currentShowingDownloadIds;
    /**
     * Resolution code to stored OfflineVideoItem for the current material. It must be loaded
     * before createOfflineVideoQualityDlg, which reads it without a null check.
     */
    public HashMap<Integer, OfflineVideoItem> offlineVideoItems;
    FileHandler fh;
    /**
     * Name of the downloaded file inside the download folder, in the form materialId-fileName. It
     * is set by downloadFile for a file already on disk, or by DownloadFile.doInBackground, and
     * read by viewFile.
     */
    private String pdf_url;
    private String pdf_name;
    public Dialog pdfViewDialog;
    /**
     * Copied from the activity. In checkIsFeesPaid a value of 0 lets every item past the payment
     * test.
     */
    private int payment_id;
    private boolean enrolledAsFreePreview;
    /**
     * Material from the last successful openPdf request. openPdfNative, viewFile (to pick the MIME
     * type) and the storage-permission retry all read it.
     */
    MaterialItem materialItem;

    /**
     * Inflates the list and reads the lessons, payment id and free-preview flag from the host
     * activity. It then wires a tap listener that sends materials through the server check and
     * other items straight to the fee check.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These helpers are created before the adapter and listener so that any callback finds
        // them ready.
        gson = new Gson();
        fh = new FileHandler(getActivity());
        currentShowingDownloadIds = new HashMap<>();
        parent = this;
        View    v = inflater.inflate(R.layout.fragment_lesson_plan,container,false);
        rvLessonPlan = v.findViewById(R.id.rvLessonPlan);
        rvLessonPlan.setAdapter(null);
        // Values are copied from the host once per view creation, so later changes on the activity
        // are not seen until the view is rebuilt.
        lesson_items =  ((LessonPlanAct) getActivity()).lessonItems;
        payment_id =  ((LessonPlanAct) getActivity()).payment_id;
        enrolledAsFreePreview =  ((LessonPlanAct) getActivity()).enrolledAsFreePreview;
        ((LessonPlanAct) getActivity()).storeFragment(this);
        rvLessonPlan.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same list, payment id and preview flag, so rows are drawn from the
        // same data the tap handler reads.
        lessonPlanAdapter = new LessonPlanAdapter(lesson_items,payment_id, ((LessonPlanAct) getContext()).enrolledAsFreePreview,getActivity());
        rvLessonPlan.setAdapter(lessonPlanAdapter);
        offlineFiles = new OfflineFiles(getActivity());
        videoTypeList = new HashMap<>();
        rvLessonPlan.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                StaticHelperFunctions.isDoubleClick(rvLessonPlan.getId());

                // position comes from the touch helper and is used without a bounds check against
                // lesson_items.
                LessonItem lesson_item = lesson_items.get(position);
                // A material is confirmed with the server first. Only a successful response
                // continues to checkIsFeesPaid, while a prerequisite error shows a dialog instead.
                // Every other lesson type goes straight to the fee check.
                if (lesson_item.lessonType == Constants.TYPE_MATERIALS) {
                    ((LessonPlanAct) getContext()).materialId = lesson_item.id;
                    getStudentMaterials(false,lesson_item,position);
                } else {
                    checkIsFeesPaid(lesson_item,position);
                }
            }
        }));

        return v;
    }

    /**
     * Decides whether the user may open an item or must see a buy dialog, using payment_id, the
     * item's free_preview_allowed flag and whether the user enrolled as a free preview.
     */
    private void checkIsFeesPaid(LessonItem lesson_item,int position){
        // && binds tighter than ||, so this reads (paid course and free-preview item) or unpaid
        // course. Example: payment_id 5 with free_preview_allowed 0 fails and shows a buy dialog.
        // payment_id 0 always passes to the inner checks.
        if(payment_id != 0 && lesson_item.free_preview_allowed == 1 || payment_id == 0) {
            // Inside the passed branch, a free-preview enrolment opens only preview-allowed items.
            // With payment_id 5 and free_preview_allowed 1 this branch opens the item, and so does
            // the final else for a full enrolment.
            if (enrolledAsFreePreview && lesson_item.free_preview_allowed == 1) {
                navigateUser(lesson_item,position);
            }else if(enrolledAsFreePreview && lesson_item.free_preview_allowed != 1){
                // The support setting enable_buy_now chooses between the dialog that offers
                // payment and the one that does not.
                if(SharedPrefs.getInstance().getSupportItem().enable_buy_now==1)
                    ((LessonPlanAct) getContext()).payNowEnabledDialog();
                else
                    ((LessonPlanAct) getContext()).payNowDisableDialog();
            }else {
                navigateUser(lesson_item,position);
            }
        }else{
            // Paid course with an item not allowed in preview, for any enrolment type.
            if(SharedPrefs.getInstance().getSupportItem().enable_buy_now==1)
                ((LessonPlanAct) getContext()).payNowEnabledDialog();
            else
                ((LessonPlanAct) getContext()).payNowDisableDialog();
        }
    }

    /**
     * Opens the item only when it is available and the current Unix time in seconds lies inside
     * its activateAt/deactivateAt window, where 0 means no bound. Branches are tested in order and
     * the first match wins. Example: activateAt 1000, deactivateAt 2000 opens at 1500, shows the
     * from–to toast at 500 and shows the ended-window toast at 2500.
     */
    private void navigateUser(LessonItem lesson_item,int position){
        // Availability 0 blocks any item, whatever its window.
        if(lesson_item.availability == 0) {
            Toast.makeText(getContext(), "This test has not been made available yet.", Toast.LENGTH_LONG).show();
        }else if (lesson_item.availability == 1 && lesson_item.activateAt < System.currentTimeMillis() / 1000L && lesson_item.deactivateAt > System.currentTimeMillis() / 1000L) {
            open(position);
        } else if (lesson_item.availability == 1  && lesson_item.activateAt == 0 && lesson_item.deactivateAt > System.currentTimeMillis() / 1000L) {
            open(position);
        } else if (lesson_item.availability == 1 && lesson_item.activateAt < System.currentTimeMillis() / 1000L && lesson_item.deactivateAt == 0) {
            open(position);
        }
        else if (lesson_item.availability == 1 && lesson_item.activateAt == 0 && lesson_item.deactivateAt == 0) {
            open(position);
        }
        else if(lesson_item.activateAt > System.currentTimeMillis() / 1000L && lesson_item.activateAt !=0 && lesson_item.deactivateAt ==0) {
            Toast.makeText(getContext(), "Only available from "+ StaticHelperFunctions.amPmFormat(lesson_item.activateAt)+", "+StaticHelperFunctions.ddmm_day_str(lesson_item.activateAt, false), Toast.LENGTH_SHORT).show();
        }
        else if(lesson_item.activateAt == 0 && lesson_item.deactivateAt < System.currentTimeMillis() / 1000L && lesson_item.deactivateAt !=0){
            Toast.makeText(getContext(), "Only available till "+StaticHelperFunctions.amPmFormat(lesson_item.deactivateAt)+", "+StaticHelperFunctions.ddmm_day_str(lesson_item.deactivateAt, false), Toast.LENGTH_SHORT).show();
        }
        else if(lesson_item.activateAt < System.currentTimeMillis() / 1000L && lesson_item.deactivateAt < System.currentTimeMillis() / 1000L && lesson_item.activateAt !=0 && lesson_item.deactivateAt !=0){
            Toast.makeText(getContext(), "Only available from "+ StaticHelperFunctions.amPmFormat(lesson_item.activateAt)+", "+StaticHelperFunctions.ddmm_day_str(lesson_item.activateAt, false)+" to "+StaticHelperFunctions.amPmFormat(lesson_item.deactivateAt)+", "+StaticHelperFunctions.ddmm_day_str(lesson_item.deactivateAt, false), Toast.LENGTH_SHORT).show();
        }
        else if(lesson_item.activateAt > System.currentTimeMillis() / 1000L && lesson_item.deactivateAt > System.currentTimeMillis() / 1000L && lesson_item.activateAt !=0 && lesson_item.deactivateAt !=0){
            Toast.makeText(getContext(), "Only available from "+StaticHelperFunctions.amPmFormat(lesson_item.activateAt)+", "+StaticHelperFunctions.ddmm_day_str(lesson_item.activateAt, false)+" to "+StaticHelperFunctions.amPmFormat(lesson_item.deactivateAt)+", "+StaticHelperFunctions.ddmm_day_str(lesson_item.deactivateAt, false), Toast.LENGTH_SHORT).show();
        }
        else{
            Toast.makeText(getContext(), "This exercise has not yet been published, please contact your instructor.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the quality dialog from fresh store rows, but only while it is showing. Exceptions
     * are swallowed, so a call before any video was chosen, or after the fragment lost its
     * activity, does nothing.
     */
    public void updateDownloadStatus() {
        try {
            if (offlineVideoQualityDlg != null && offlineVideoQualityDlg.isShowing()) {
                offlineVideoQualityDlg.dismiss();
                // Rows are reloaded before the rebuild because createOfflineVideoQualityDlg draws
                // progress and play buttons from offlineVideoItems.
                offlineVideoItems = offlineFiles.searchVideosByMaterialId(videoItem.material_id);
                offlineVideoSelect(videoItem);
            }
        } catch (Exception ignored){}
    }

    /**
     * Hands the item at position to the host as a numeric code or an options dialog. Tests send
     * 101, streamed media 102, PDFs 103 and presentations 106. The activity decides what each code
     * does.
     */
    public void open(int position) {
        LessonItem lesson_item = lesson_items.get(position);
        // Tests and materials are the only types handled. Any other lessonType does nothing here.
        if (lesson_item.lessonType == Constants.TYPE_TEST) {
            // The cast relies on TYPE_TEST items being TestItem instances. The whole item is also
            // serialised with gson into testData.
            TestItem data = (TestItem) lesson_items.get(position);
            ((LessonPlanAct) getActivity()).id = data.id;
            ((LessonPlanAct) getActivity()).results_declared = data.resultsDeclared;
            ((LessonPlanAct) getActivity()).testData = gson.toJson(data);
            ((LessonPlanAct) getActivity()).exam_type = data.examType;
            ((LessonPlanAct) getActivity()).resource_type = data.lessonType;
            ((LessonPlanAct) getActivity()).max_attempts = data.max_attempts;
            ((LessonPlanAct) getActivity()).user_attempts = data.user_attempts;
            ((LessonPlanAct) getActivity()).animateActivityOut(101);

        } else if (lesson_item.lessonType == Constants.TYPE_MATERIALS) {
        // The cast relies on TYPE_MATERIALS items being MaterialsItem instances.
        MaterialsItem data = (MaterialsItem) lesson_items.get(position);
            ((LessonPlanAct) getActivity()).materialId = data.id;
            // These five types count as playable media. When the support setting
            // enable_video_download_android is 1, every one of them gets the video options dialog.
            if (data.materialType.equals("video/mp4") || data.materialType.equals("youtube") || data.materialType.equals("audio/mpeg") || data.materialType.equals("image/png")  || data.materialType.equals("vimeo")) {
                if (((LessonPlanAct) getActivity()).sharedPrefs.getSupportItem().enable_video_download_android==1) {
                    videoOptionDlg(data);
                } else {
                    // With video download off in the support settings, only items marked
                    // downloadable get the dialog. The rest go straight to the player code 102.
                    if(data.isDownloadable==1)
                    videoOptionDlg(data);
                    else
                        ((LessonPlanAct) parent.getActivity()).animateActivityOut(102);


                }
            } else {
                // Documents marked downloadable always get the options dialog, whatever their
                // type. Otherwise the type decides: PDF opens with 103, spreadsheets and unlisted
                // types show a laptop-only toast, and presentations use 106 when
                // ispring_cloud_enabled is 1.
                if (data.materialType.equals("application/pdf")) {
                    if(data.isDownloadable==1)
                        materialOptionDlg(data);
                    else
                        ((LessonPlanAct) getActivity()).animateActivityOut(103);
                }else  if (data.materialType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                    if(data.isDownloadable==1)
                        materialOptionDlg(data);
                    else
                        Toast.makeText((LessonPlanAct)getActivity(), "This material can only be viewed using a laptop or a PC.", Toast.LENGTH_SHORT).show();
                }  else  if (data.materialType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation") || data.materialType.equals("application/vnd.ms-powerpoint")) {
                    if(data.isDownloadable==1)
                        materialOptionDlg(data);
                    else
                        if (((LessonPlanAct)parent.getActivity()).sharedPrefs.getSupportItem().ispring_cloud_enabled == 1)
                            ((LessonPlanAct) parent.getActivity()).animateActivityOut(106);
                        else
                            Toast.makeText((LessonPlanAct)parent.getActivity(), "This material can only be viewed using a laptop or a PC.", Toast.LENGTH_SHORT).show();
                }else {
                    if(data.isDownloadable==1)
                        materialOptionDlg(data);
                    else
                        Toast.makeText((LessonPlanAct)getActivity(), "This material can only be viewed using a laptop or a PC.", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Requests the material record for the activity's materialId and class. With openPdf false it
     * acts as an access gate from a list tap, then runs the fee check. With openPdf true, from
     * Save offline, it keeps the returned material and downloads it, and lesson_item and position
     * are unused.
     */
    private void getStudentMaterials(boolean openPdf, LessonItem lesson_item, int position){
        ((LessonPlanAct) getActivity()).apiService.getStudentMaterials(((LessonPlanAct) getActivity()).sharedPrefs.getApiKey(), ((LessonPlanAct) getActivity()).sharedPrefs.getOrgId(), ((LessonPlanAct) getActivity()).materialId, ((LessonPlanAct) getActivity()).mClass_id).enqueue(new Callback<StudentMaterialPkt>() {
            @Override
            public void onResponse(Call<StudentMaterialPkt> call, Response<StudentMaterialPkt> response) {
                if (response.isSuccessful()) {
                    if (openPdf) {
                        // Kept in a field because viewFile and the permission retry read it after
                        // this callback returns.
                        materialItem = response.body().material;
                        openPdfNative(materialItem);
                    }else{
                        // lesson_item and position are captured from the tap, so the check applies
                        // to the row that was tapped.
                        checkIsFeesPaid(lesson_item,position);
                    }
                } else {
                    // The error body is parsed as ErrorMsg. Code 8004 gets the prerequisite dialog
                    // with the server's message, and every other code goes to the activity's
                    // generic handler with the error read (the body can be read only once).
                    ErrorMsg errorMsg = new Gson().fromJson(response.errorBody().charStream(), ErrorMsg.class);
                    if (errorMsg != null && errorMsg.code == Constants.PREREQUISITE) {
                        ((LessonPlanAct) parent.getActivity()).prerequisiteDialog("Prerequisite(s) incomplete!", errorMsg.message, false);
                    } else {
                        ((LessonPlanAct) parent.getActivity()).handleApiError(errorMsg);
                    }
                }
            }

            // Network or parsing failures go to the activity with the throwable's message.
            @Override
            public void onFailure(Call<StudentMaterialPkt> call, Throwable t) {
                ((LessonPlanAct) parent.getActivity()).connFailure(t.getMessage());
            }
        });
    }

    /**
     * Picks the download source for a material. With ispring_cloud_enabled 1 and a non-empty cloud
     * link, it uses the app's own endpoint, for example BASE_URL + "student/materials/42/download"
     * for material 42. Otherwise it uses the material's url. With neither, it reports the ids to
     * the server and shows a toast.
     */
    private void openPdfNative(MaterialItem materialItem){
        if(((LessonPlanAct) parent.getActivity()).sharedPrefs.getSupportItem().ispring_cloud_enabled == 1 && materialItem.ispring_cloud_link != null && !materialItem.ispring_cloud_link.equals(""))
            downloadFile(((App) App.getApplication()).BASE_URL + "student/materials/" + materialItem.material_id + "/download", materialItem.material_id, materialItem.file_name);
        else if(materialItem.url != null && !materialItem.url.equals(""))
            downloadFile(materialItem.url, materialItem.material_id, materialItem.file_name);
        else {
            // The material and class ids are sent to logToServer so the missing url can be traced.
            JsonObject params = new JsonObject();
            params.addProperty("materialId", ((LessonPlanAct) getActivity()).materialId);
            params.addProperty("mClass_id", ((LessonPlanAct) getActivity()).mClass_id);
            ((LessonPlanAct) parent.getActivity()).logToServer(params);
            Toast.makeText((LessonPlanAct)parent.getActivity(), "Url not found, Please contact your admin.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the local path materialId-fileName inside the download folder, for example
     * 42-notes.pdf. It then downloads the file, or opens a copy already on disk. A copy already on
     * disk is opened as is, without checking the server again.
     */
    private void downloadFile(String url, int material_id, String file_name) {
        File apkStorage = null;
        File outputFile = null;
        apkStorage = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/AlphaMaths");
        outputFile = new File(apkStorage,material_id+"-"+file_name);
        // When permission is missing, the check requests it and returns false, so this call ends
        // with a toast. onRequestPermissionsResult later repeats the work through openPdfNative.
        if (isStoragePermissionGranted()) {
            // Refuses a server file name that resolves outside the folder, for example one
            // containing "../".
            if (!isInsideFolder(apkStorage, outputFile)) {
                Toast.makeText(getActivity(), "Downloaded Failed", Toast.LENGTH_SHORT).show();
            } else if (!outputFile.exists()) {
                new DownloadFile().execute(url, material_id + "-" + file_name);
            } else {
                // pdf_name must be set before viewFile, which rebuilds the path from it.
                pdf_name = material_id+"-"+file_name;
                viewFile();
            }
        } else {
            Toast.makeText(getActivity(), "Please grant permission to download", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." and symbolic links. A file passes only
     * if its path begins with the folder's path plus a separator.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            // The trailing separator stops a sibling that shares the prefix, such as
            // Downloads/docs2 beside Downloads/docs, from passing. The folder itself also fails.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the folder.
            return false;
        }
    }

    /**
     * Downloads one document over HTTP GET. onPreExecute and onPostExecute run on the UI thread
     * and doInBackground on a worker thread. outputFile is non-null after the work only when the
     * whole body was written, and onPostExecute uses that as its success test.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        File apkStorage = null;
        File outputFile = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes the options dialog before the blocking loader appears. Dismiss failures are
            // ignored.
            if (pdfViewDialog != null) {
                try {
                    pdfViewDialog.dismiss();
                } catch (Exception e) {
                }
            }
            ((LessonPlanAct) parent.getActivity()).loaderShowBlock(true,false,"Please wait! Downloading...");
        }

        /**
         * Hides the loader, then opens the file on success or shows a failure toast. Exceptions
         * are printed so a detached fragment does not crash the task.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {

                ((LessonPlanAct) parent.getActivity()).loaderHideNonAnim();

                if (outputFile != null) {
                    viewFile();
                    Toast.makeText(getActivity(), "Downloaded Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Downloaded Failed", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        /**
         * Expects the URL first and the file name second. Both are stored in fields read later on
         * the UI thread.
         */
        @Override
        protected Void doInBackground(String... arg0) {
            pdf_url = arg0[0];
            pdf_name = arg0[1];

            HttpURLConnection c = null;
            try {
                URL url = new URL(pdf_url);
                c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();

                // Anything other than 200 is thrown into the catch below, so the failure path
                // clears outputFile the same way as a network error.
                if (c.getResponseCode() != 200) {
                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage());
                    throw new IOException("Server returned HTTP " + c.getResponseCode());
                }
                // mkdir creates only the last folder level, so the public Downloads directory must
                // already exist.
                apkStorage = new File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/AlphaMaths");
                if (!apkStorage.exists()) {
                    apkStorage.mkdir();
                    Log.e(TAG, "Directory Created.");
                }

                // The name is checked again here, because this task can be started with any name.
                outputFile = new File(apkStorage, pdf_name);
                if (!isInsideFolder(apkStorage, outputFile)) {
                    throw new IOException("Invalid file name " + pdf_name);
                }
                // createNewFile is skipped for an existing file. FileOutputStream below truncates
                // it anyway.
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e(TAG, "File Created");
                }

                // Both streams close even when the copy throws. The body is copied in 1 KB chunks
                // until read returns -1.
                try (FileOutputStream fos = new FileOutputStream(outputFile);
                     InputStream is = c.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    while ((len1 = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An empty or partial file would be opened by the next tap as if downloaded.
                if (outputFile != null && isInsideFolder(apkStorage, outputFile))
                    outputFile.delete();
                // Null tells onPostExecute the download failed.
                outputFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            } finally {
                if (c != null)
                    c.disconnect();
            }

            return null;
        }
    }

    /**
     * Handles the answer to a storage permission request. Only STORAGE_PERMISSION is acted on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes fall through and do nothing.
        switch (requestCode) {
            case LessonPlanAct.STORAGE_PERMISSION:
                // The document that waited for storage is fetched again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && materialItem != null) {
                    openPdfNative(materialItem);
                }
                break;
        }
    }

    /**
     * Shows Play now, Save offline and Cancel for a media item. Save offline fetches file details.
     * A vimeo_url of 0 uses the returned video_array directly, while any other value makes a
     * second request in callVimeoDownload before the quality dialog opens.
     */
    public void videoOptionDlg(MaterialsItem item) {
        videoViewDlg = createVideoViewDlg();
        // Null when screen metrics could not be read, for example without an activity. Nothing is
        // shown then.
        if (videoViewDlg == null)
            return;
        videoViewDlg.show();

        LinearLayout llPlayNow = videoViewDlg.findViewById(R.id.llPlayNow);
        LinearLayout llSaveOffline = videoViewDlg.findViewById(R.id.llSaveOffline);
        TextView btnCancel = videoViewDlg.findViewById(R.id.btnCancel);

        llPlayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LessonPlanAct) parent.getActivity()).animateActivityOut(102);
                videoViewDlg.dismiss();
            }
        });

        llSaveOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonPlanAct act = ((LessonPlanAct) parent.getActivity());
                // item.id is the material id. The details answer becomes the shared videoItem that
                // the quality dialog and downloadVideo work from.
                act.apiService.getFileDetails(act.sharedPrefs.getApiKey(), act.sharedPrefs.getOrgId(), item.id).enqueue(new Callback<VideoItemPkt>() {
                    @Override
                    public void onResponse(Call<VideoItemPkt> call, Response<VideoItemPkt> response) {
                        if (response.isSuccessful()) {
                            videoItem = response.body().videoItem;
                            // vimeo_url is used as a flag. 0 means the details already list the
                            // downloadable qualities.
                            if (videoItem.vimeo_url == 0) {
                                // Stored rows are loaded first because the quality dialog reads
                                // offlineVideoItems to draw progress and play buttons.
                                offlineVideoItems = offlineFiles.searchVideosByMaterialId(videoItem.material_id);
                                if (videoItem.video_array != null) {

                                    try {
                                        // The options dialog is closed before the quality dialog
                                        // opens. Exceptions from either are swallowed.
                                        videoViewDlg.dismiss();
                                        offlineVideoSelect(videoItem);
                                    } catch (Exception ignored){}
                                } else {
                                    Toast.makeText(parent.getActivity(), "No offline videos available, please contact your instructor", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                callVimeoDownload(videoItem.material_id, ((LessonPlanAct) parent.getActivity()).mClass_id);
                            }

                        } else {
                            // Same error handling as getStudentMaterials: code 8004 gets the
                            // prerequisite dialog, anything else goes to the activity's handler.
                            ErrorMsg errorMsg = new Gson().fromJson(response.errorBody().charStream(), ErrorMsg.class);
                            if (errorMsg != null && errorMsg.code == Constants.PREREQUISITE) {
                                ((LessonPlanAct) parent.getActivity()).prerequisiteDialog("Prerequisite(s) incomplete!", errorMsg.message, false);
                            } else {
                                ((LessonPlanAct) parent.getActivity()).handleApiError(errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<VideoItemPkt> call, Throwable t) {
                        act.connFailure(t.getMessage());
                    }
                });
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoViewDlg.dismiss();
            }
        });
    }

    /**
     * Asks the server for the downloadable qualities of a material in a class. It relies on
     * videoItem already being set by the details request in videoOptionDlg.
     */
    public void callVimeoDownload(int material_id, int mClass_id) {
        LessonPlanAct act = ((LessonPlanAct) parent.getActivity());
        act.apiService.getVideoDownload(act.sharedPrefs.getApiKey(), act.sharedPrefs.getOrgId(), material_id, mClass_id).enqueue(new Callback<VideoItemPkt>() {
            @Override
            public void onResponse(Call<VideoItemPkt> call, Response<VideoItemPkt> response) {
                if (response.isSuccessful()) {

                    // Only video_array is replaced, so the name, description and material_id from
                    // the details request stay in place for downloadVideo.
                    videoItem.video_array = response.body().videoItem.video_array;
                    // Stored rows are reloaded so the dialog reflects downloads recorded for this
                    // material.
                    offlineVideoItems = offlineFiles.searchVideosByMaterialId(videoItem.material_id);
                    if (videoItem.video_array != null) {

                        try {
                            videoViewDlg.dismiss();
                            offlineVideoSelect(videoItem);
                        } catch (Exception ignored) {
                        }
                    } else {
                        Toast.makeText(parent.getActivity(), "No offline videos available, please contact your instructor", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    ErrorMsg errorMsg = new Gson().fromJson(response.errorBody().charStream(), ErrorMsg.class);
                    if (errorMsg != null && errorMsg.code == Constants.PREREQUISITE) {
                        ((LessonPlanAct) parent.getActivity()).prerequisiteDialog("Prerequisite(s) incomplete!", errorMsg.message, false);
                    } else {
                        ((LessonPlanAct) parent.getActivity()).handleApiError(errorMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoItemPkt> call, Throwable t) {
                act.connFailure(t.getMessage());
            }
        });
    }

    /**
     * Opens the quality dialog when the item lists qualities, since the builder loops over
     * video_array.
     */
    public void offlineVideoSelect(VideoItem videoItem) {
        // A null video_array shows a toast instead of an empty dialog.
        if (videoItem.video_array != null) {
            offlineVideoQualityDlg = createOfflineVideoQualityDlg(videoItem);
            if (offlineVideoQualityDlg == null)
                return;
            offlineVideoQualityDlg.show();

            TextView btnCancel = offlineVideoQualityDlg.findViewById(R.id.btnCancel);


            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the id map makes progressUpdate ignore reports that arrive after
                    // the dialog closes.
                    currentShowingDownloadIds.clear();
                    offlineVideoQualityDlg.dismiss();
                }
            });
        } else {
            Toast.makeText(parent.getActivity(), "No offline videos available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as offlineVideoSelect but checks only the item. A null video_array makes the builder's
     * loop throw inside its try and return null, so nothing appears.
     */
    public void offlineVimeoSelect(VideoItem videoItem) {
        if (videoItem != null) {
            offlineVideoQualityDlg = createOfflineVideoQualityDlg(videoItem);
            if (offlineVideoQualityDlg == null)
                return;
            offlineVideoQualityDlg.show();

            TextView btnCancel = offlineVideoQualityDlg.findViewById(R.id.btnCancel);


            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentShowingDownloadIds.clear();
                    offlineVideoQualityDlg.dismiss();
                }
            });
        } else {
            Toast.makeText(parent.getActivity(), "No offline videos available", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the video options dialog at 95% of the screen width, without a title. It cannot be
     * cancelled by back or an outside touch, so only its buttons close it. A dialog still open
     * from before is dismissed first.
     */
    private Dialog createVideoViewDlg() {
        StaticHelperFunctions.isDoubleClick(1);
        if (videoViewDlg != null) {
            try {
                videoViewDlg.dismiss();
            } catch (Exception e) {
            }
        }
        // Reading metrics fails when the fragment has no activity. The builder then returns null
        // and its caller shows nothing.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        int screenWidth;
        try {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;
        } catch (Exception e) {
            return null;
        }
        // The width is truncated to whole pixels: 1080 px × 0.95 = 1026.0 gives 1026, and 720 px
        // gives 684.
        double percentageWidth = 0.95;
        double v = screenWidth * percentageWidth;


        int w = (int) ((v));
        Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dlg_video_options);
        Window window = d.getWindow();
        window.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        View llDlg = d.findViewById(R.id.llDlg);
        // The cast requires the layout's llDlg background to be a shape drawable. A zero-width
        // stroke removes its border.
        GradientDrawable shape = (GradientDrawable) llDlg.getBackground();
        shape.setStroke(0, 0x00FFFFFF);
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);

        return d;
    }

    /**
     * Builds the quality dialog for one video. Every resolution row is hidden first, then shown
     * for each entry in video_array. Rows with a stored download then get progress and play
     * controls through setResolutionDisplay. Any exception, such as a null video_array or a null
     * offlineVideoItems, makes it return null.
     */
    private Dialog createOfflineVideoQualityDlg(VideoItem videoItem) {
        // Emptied first so that only this material's rows, added by setResolutionDisplay below,
        // receive progress updates.
        currentShowingDownloadIds.clear();
        StaticHelperFunctions.isDoubleClick(2);
        // A dialog still open from before is dismissed so only one quality dialog shows at a time.
        if (offlineVideoQualityDlg != null) {
            try {
                offlineVideoQualityDlg.dismiss();
            } catch (Exception ignored) {
            }
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        int screenWidth;
        try {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;
        } catch (Exception e) {
            return null;
        }

        double percentageWidth = 0.95;
        double v = screenWidth * percentageWidth;


        int w = (int) ((v));

        // The whole build sits in one try, so a missing view or bad data yields null rather than a
        // half-built dialog.
        try {
            Dialog d = new Dialog(getActivity());
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.dlg_video_quality);
            Window window = d.getWindow();
            window.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);

            // Opens the downloads screen without starting any new download.
            tvOpenOfflineFiles = d.findViewById(R.id.tvOpenOfflineFiles);
            tvOpenOfflineFiles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDownloadPage();
                }
            });

            tvVideoName = d.findViewById(R.id.tvVideoName);
            tvVideoName.setText(videoItem.material_name);

            // Each row starts hidden, with its play button hidden, until the loops below prove
            // there is a quality or a stored file for it.
            ll240p = d.findViewById(R.id.ll240p);
            ll240p.setVisibility(View.GONE);
            pb240p = d.findViewById(R.id.pb240p);

            ll360p = d.findViewById(R.id.ll360p);
            ll360p.setVisibility(View.GONE);
            pb360p = d.findViewById(R.id.pb360p);

            ll480p = d.findViewById(R.id.ll480p);
            ll480p.setVisibility(View.GONE);
            pb480p = d.findViewById(R.id.pb480p);

            ll720p = d.findViewById(R.id.ll720p);
            ll720p.setVisibility(View.GONE);
            pb720p = d.findViewById(R.id.pb720p);

            ll1040p = d.findViewById(R.id.ll1040p);
            ll1040p.setVisibility(View.GONE);
            pb1040p = d.findViewById(R.id.pb1040p);

            iv240pDL = d.findViewById(R.id.iv240pDL);
            iv240pPlay = d.findViewById(R.id.iv240pPlay);
            iv240pPlay.setVisibility(View.GONE);

            iv360pDL = d.findViewById(R.id.iv360pDL);
            iv360pPlay = d.findViewById(R.id.iv360pPlay);
            iv360pPlay.setVisibility(View.GONE);

            iv480pDL = d.findViewById(R.id.iv480pDL);
            iv480pPlay = d.findViewById(R.id.iv480pPlay);
            iv480pPlay.setVisibility(View.GONE);

            iv720pDL = d.findViewById(R.id.iv720pDL);
            iv720pPlay = d.findViewById(R.id.iv720pPlay);
            iv720pPlay.setVisibility(View.GONE);

            iv1040pDL = d.findViewById(R.id.iv1040pDL);
            iv1040pPlay = d.findViewById(R.id.iv1040pPlay);
            iv1040pPlay.setVisibility(View.GONE);

            // resolution codes: 1 = 240p, 2 = 360p, 3 = 480p, 4 = 720p, 5 = 1040p
            iv240pDL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadVideo(Constants.TYPE_240P);
                }
            });

            iv360pDL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadVideo(Constants.TYPE_360P);
                }
            });
            iv480pDL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadVideo(Constants.TYPE_480P);
                }
            });
            iv720pDL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadVideo(Constants.TYPE_720P);
                }
            });
            iv1040pDL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadVideo(Constants.TYPE_1040P);
                }
            });


            tv240pFileSize = d.findViewById(R.id.tv240pFileSize);
            tv360pFileSize = d.findViewById(R.id.tv360pFileSize);
            tv480pFileSize = d.findViewById(R.id.tv480pFileSize);
            tv720pFileSize = d.findViewById(R.id.tv720pFileSize);
            tv1040pFileSize = d.findViewById(R.id.tv1040pFileSize);

            ll240p.setVisibility(View.GONE);

            // When two entries share a resolution, the last one wins in videoTypeList and in the
            // size text. Codes outside 1–5 are stored but never shown.
            for (VideoItem.VideoType videoType : videoItem.video_array) {
                videoTypeList.put(videoType.resolution, videoType);
                if (videoType.resolution == Constants.TYPE_240P) {
                    ll240p.setVisibility(View.VISIBLE);
                    tv240pFileSize.setText(StaticHelperFunctions.getFileSizeStr(videoType.file_size));
                } else if (videoType.resolution == Constants.TYPE_360P) {
                    ll360p.setVisibility(View.VISIBLE);
                    tv360pFileSize.setText(StaticHelperFunctions.getFileSizeStr(videoType.file_size));
                } else if (videoType.resolution == Constants.TYPE_480P) {
                    ll480p.setVisibility(View.VISIBLE);
                    tv480pFileSize.setText(StaticHelperFunctions.getFileSizeStr(videoType.file_size));
                } else if (videoType.resolution == Constants.TYPE_720P) {
                    ll720p.setVisibility(View.VISIBLE);
                    tv720pFileSize.setText(StaticHelperFunctions.getFileSizeStr(videoType.file_size));
                } else if (videoType.resolution == Constants.TYPE_1040P) {
                    ll1040p.setVisibility(View.VISIBLE);
                    tv1040pFileSize.setText(StaticHelperFunctions.getFileSizeStr(videoType.file_size));
                }
            }

            // A stored row replaces the plain file size with downloaded/total and reveals the play
            // button. A stored row for a resolution missing from video_array updates a row that
            // stays hidden.
            OfflineVideoItem dbItem = offlineVideoItems.get(Constants.TYPE_240P);

            if (dbItem != null) {
                setResolutionDisplay(dbItem, tv240pFileSize, pb240p, iv240pPlay, iv240pDL, Constants.TYPE_240P);
            }

            dbItem = offlineVideoItems.get(Constants.TYPE_360P);

            if (dbItem != null) {
                setResolutionDisplay(dbItem, tv360pFileSize, pb360p, iv360pPlay, iv360pDL, Constants.TYPE_360P);
            }

            dbItem = offlineVideoItems.get(Constants.TYPE_480P);

            if (dbItem != null) {
                setResolutionDisplay(dbItem, tv480pFileSize, pb480p, iv480pPlay, iv480pDL, Constants.TYPE_480P);
            }
            dbItem = offlineVideoItems.get(Constants.TYPE_720P);

            if (dbItem != null) {
                setResolutionDisplay(dbItem, tv720pFileSize, pb720p, iv720pPlay, iv720pDL, Constants.TYPE_720P);
            }
            dbItem = offlineVideoItems.get(Constants.TYPE_1040P);

            if (dbItem != null) {
                setResolutionDisplay(dbItem, tv1040pFileSize, pb1040p, iv1040pPlay, iv1040pDL, Constants.TYPE_1040P);
            }
            return d;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same sizing and non-cancellable setup as the video options dialog, using the document
     * options layout.
     */
    private Dialog createPdfDialog() {
        StaticHelperFunctions.isDoubleClick(1);
        // The previous video options dialog is dismissed, not an earlier document dialog.
        if (videoViewDlg != null) {
            try {
                videoViewDlg.dismiss();
            } catch (Exception e) {
            }
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        int screenWidth;
        try {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenWidth = displaymetrics.widthPixels;
        } catch (Exception e) {
            return null;
        }
        double percentageWidth = 0.95;
        double v = screenWidth * percentageWidth;


        int w = (int) ((v));
        Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dlg_pdf_options);
        Window window = d.getWindow();
        window.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        View llDlg = d.findViewById(R.id.llDlg);
        GradientDrawable shape = (GradientDrawable) llDlg.getBackground();
        shape.setStroke(0, 0x00FFFFFF);
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);

        return d;
    }

    /**
     * Shows View now, Save offline and Cancel for a document. View now is hidden for spreadsheets
     * and Word files, and for every type when ispring_cloud_enabled is 0. Save offline fetches the
     * material again and downloads it.
     */
    public void materialOptionDlg(MaterialsItem item) {
        pdfViewDialog = createPdfDialog();
        if (pdfViewDialog == null)
            return;
        pdfViewDialog.show();
        LinearLayout llViewNow = pdfViewDialog.findViewById(R.id.llViewNow);
        LinearLayout llSaveOffline = pdfViewDialog.findViewById(R.id.llSaveOffline);
        TextView btnCancel = pdfViewDialog.findViewById(R.id.btnCancel);

        // With ispring_cloud_enabled 0, only Save offline and Cancel remain, whatever the type.
        if(item.materialType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || item.materialType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document") || item.materialType.equals("application/msword") || ((LessonPlanAct)parent.getActivity()).sharedPrefs.getSupportItem().ispring_cloud_enabled==0)
            llViewNow.setVisibility(View.GONE);


        llViewNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Presentations open with code 106 only when ispring_cloud_enabled is 1, otherwise
                // they show a toast.
                if (item.materialType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation") || item.materialType.equals("application/vnd.ms-powerpoint")) {
                    if (((LessonPlanAct)parent.getActivity()).sharedPrefs.getSupportItem().ispring_cloud_enabled == 1)
                        ((LessonPlanAct) parent.getActivity()).animateActivityOut(106);
                    else
                        Toast.makeText((LessonPlanAct)parent.getActivity(), "This material can only be viewed using a laptop or a PC.", Toast.LENGTH_SHORT).show();
                }else{
                    // PDFs use code 103 and any other type that reaches here uses 104.
                    if(item.materialType.equals("application/pdf"))
                        ((LessonPlanAct) parent.getActivity()).animateActivityOut(103);
                    else
                        ((LessonPlanAct) parent.getActivity()).animateActivityOut(104);                }

                pdfViewDialog.dismiss();
            }
        });

        llSaveOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // openPdf true means the response's material is downloaded and opened. The tap
                // arguments are not needed, so null and -1 are passed.
                getStudentMaterials(true,null,-1);

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfViewDialog.dismiss();
            }
        });
    }

    /**
     * Resolves the stored file name through FileHandler and passes its absolute path and name to
     * the activity with code 105.
     */
    public void playVideo(String filename) {
        File file = fh.getLocalFile(filename);
        (((LessonPlanAct) parent.getActivity())).offline_video = file.getAbsolutePath();
        (((LessonPlanAct) parent.getActivity())).file_name = filename;
        ((LessonPlanAct) parent.getActivity()).animateActivityOut(105);
    }


    /**
     * Draws one resolution row from a stored download. It registers the download id so
     * progressUpdate can find the row. It shows downloaded/total with a percentage and enables
     * playing once the file is complete.
     */
    private void setResolutionDisplay(OfflineVideoItem dbItem, TextView tvFileSize, ProgressBar pbDLProgress, ImageView ivPlayOffline, ImageView ivDlBtn, int res) {
        // The long id is cast to int, and progressUpdate casts its incoming id the same way, so
        // both sides use the same key.
        currentShowingDownloadIds.put((int) dbItem.downloadId, res);
        tvFileSize.setText(StaticHelperFunctions.getFileSizeStr(dbItem.downloaded) + "/" + StaticHelperFunctions.getFileSizeStr(dbItem.fileSize));
        // Percent of bytes received. For example, 30 MB of 120 MB gives 0.25 × 100 = 25. With
        // fileSize 0 the float division yields NaN, and Math.round of NaN is 0.
        pbDLProgress.setProgress(Math.round(dbItem.downloaded * 1.0f / dbItem.fileSize * 100.0f));
        ivPlayOffline.setVisibility(View.VISIBLE);
        // Exact equality marks a finished download, and 0 of 0 counts as finished. The download
        // button is then hidden.
        if (dbItem.downloaded == dbItem.fileSize) {
            ivPlayOffline.setAlpha(1.0f);
            ivDlBtn.setVisibility(View.GONE);
            // The old listener is removed before the play action is attached.
            ivPlayOffline.setOnClickListener(null);
            ivPlayOffline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The map is read at tap time, so rows rebuilt by updateDownloadStatus are
                    // used. A missing entry shows a toast.
                    OfflineVideoItem dbItem = offlineVideoItems.get(res);
                    if (dbItem == null) {
                        Toast.makeText(parent.getActivity(), "There is an issue with this video, please contact your teacher.", Toast.LENGTH_SHORT).show();
                    } else {
                        playVideo(dbItem.filename);
                    }
                }
            });
        } else {
            // Half-transparent play button while the download is unfinished. A tap only asks the
            // user to wait.
            ivPlayOffline.setAlpha(0.5f);
            ivPlayOffline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(parent.getActivity(), "Please wait for your download to complete", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Records a download for the current video at one resolution, unless one already exists for
     * that material and resolution, then opens the downloads screen either way. Repeated taps
     * therefore never add a second row.
     */
    private void downloadVideo(int res) {
        // Null when the resolution was not in the latest video_array. Adding a row then throws
        // inside the try and shows the failure toast.
        VideoItem.VideoType videoType = videoTypeList.get(res);
        try {

            OfflineVideoItem localItem;
            // Looks the row up by material id and resolution, which is the same pair the add call
            // uses.
            localItem = offlineFiles.findOfflineVideo(videoItem.material_id, res);
            if (localItem == null) {
                offlineFiles.addNewOfflineVideo(videoItem.material_id, res, videoItem.material_name, videoType.file_name, videoItem.description, ((LessonPlanAct) getActivity()).mClass_id, "", 0, videoType.url, videoType.file_size);
            }
            // Reached for both new and existing rows, so tapping download on a known quality just
            // shows its progress.
            openDownloadPage();
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "Couldn't add video, please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens AsyncDownloadAct.
     */
    private void openDownloadPage() {
        Intent i = new Intent(getActivity(), AsyncDownloadAct.class);
        // Started through the activity with DOWNLOADS, so the result goes to the activity's
        // onActivityResult, not to this fragment.
        getActivity().startActivityForResult(i, LessonPlanAct.DOWNLOADS);
    }

    /**
     * Updates one row of the open quality dialog from a download report. Only ids registered by
     * setResolutionDisplay are handled. For example, an id mapped to 3 updates the 480p row.
     */
    public void progressUpdate(long status, long _id, long downloaded, long fileSize) {
        try {
            // Guards a call that arrives before onCreateView has created the map.
            if (currentShowingDownloadIds == null)
                return;
            // Reports for downloads not shown in the current dialog, or arriving after it was
            // cancelled, are ignored.
            if (!currentShowingDownloadIds.containsKey((int) _id))
                return;
            int res = currentShowingDownloadIds.get((int) _id);

            String fileSizeStr = StaticHelperFunctions.getFileSizeStr(downloaded) + "/" + StaticHelperFunctions.getFileSizeStr(fileSize);
            // Same percentage as setResolutionDisplay. For example, 512 KB of 2048 KB gives 25.
            int progress = Math.round(downloaded * 1.0f / fileSize * 100.0f);
            if (res == Constants.TYPE_240P) {
                tv240pFileSize.setText(fileSizeStr);
                pb240p.setProgress(progress);
                // Only visibility changes here. The play button keeps the alpha and listener set
                // when the dialog was built.
                if (downloaded == fileSize) {
                    iv240pPlay.setVisibility(View.VISIBLE);
                }
            } else if (res == Constants.TYPE_360P) {
                tv360pFileSize.setText(fileSizeStr);
                pb360p.setProgress(progress);
                if (downloaded == fileSize) {
                    iv360pPlay.setVisibility(View.VISIBLE);
                }
            } else if (res == Constants.TYPE_480P) {
                tv480pFileSize.setText(fileSizeStr);
                pb480p.setProgress(progress);
                if (downloaded == fileSize) {
                    iv480pPlay.setVisibility(View.VISIBLE);
                }
            } else if (res == Constants.TYPE_720P) {
                tv720pFileSize.setText(fileSizeStr);
                pb720p.setProgress(progress);
                if (downloaded == fileSize) {
                    iv720pPlay.setVisibility(View.VISIBLE);
                }
            } else if (res == Constants.TYPE_1040P) {
                tv1040pFileSize.setText(fileSizeStr);
                pb1040p.setProgress(progress);
                if (downloaded == fileSize) {
                    iv1040pPlay.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * Opens the file named by pdf_name in the download folder with an external app. The MIME type
     * is chosen from materialItem.type, so materialItem must already be set. The document options
     * dialog is closed first.
     */
    public void viewFile() {
        if(pdfViewDialog!= null) {
            try {
                pdfViewDialog.dismiss();
            } catch (Exception e) {
            }
        }
        File apkStorage = null;
        File outputFile = null;
        apkStorage = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/AlphaMaths");
        // Rebuilds the same path that downloadFile and DownloadFile wrote to, from the shared
        // pdf_name.
        outputFile = new File(apkStorage, pdf_name);

        // Android 7 and newer refuse a file:// Uri handed to another app, so the app's FileProvider
        // names the file, and the viewer is granted the right to read it.
        Uri path = FileProvider.getUriForFile(getActivity(), "com.rallavex.alphamaths", outputFile);

        // xlsx is sent as application/vnd.ms-excel, pptx and ppt as application/vnd.ms-powerpoint,
        // and PDF as itself. Any other type is sent as application/msword.
        Intent objIntent = new Intent(Intent.ACTION_VIEW);
        if(materialItem.type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
            objIntent.setDataAndType(path, "application/vnd.ms-excel");
        else if (materialItem.type.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation") || materialItem.type.equals("application/vnd.ms-powerpoint"))
            objIntent.setDataAndType(path, "application/vnd.ms-powerpoint");
        else if(materialItem.type.equals("application/pdf"))
            objIntent.setDataAndType(path, "application/pdf");
        else
            objIntent.setDataAndType(path, "application/msword");
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content Uri without any
        // storage permission of its own.
        objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // With no app for the type, a toast replaces the crash startActivity would cause.
        try {
            startActivity(objIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No Application available to view", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Returns whether the app may write to external storage. On API 23 and newer a missing grant
     * triggers a request and returns false at once, and the answer arrives later through the
     * permission callback.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                // The request goes through the activity with STORAGE_PERMISSION, the code
                // onRequestPermissionsResult checks.
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, LessonPlanAct.STORAGE_PERMISSION);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

}
