/*
 * Application subclass that, on start, sets up shared preferences, a download handler with its
 * small on-screen display, crash reporting with two Timber log trees, the Facebook SDK, an empty
 * StrictMode VM policy and build-flavor setup. It records the current activity through
 * setCurrentActivity and holds state shared across screens: the generic page name and the course
 * or bundle picked for a new student. As the DownloadListener it receives progress from the
 * DownloadHandler, marks finished downloads in local SQLite and reports them to the server. It
 * also forwards progress to the current screen when that is the download screen or the lesson plan
 * screen.
 */
package com.rallavex.engageapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.StrictMode;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.FragmentLessonPlan.LessonPlan;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.LessonPlanAct;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.BundleItem;
import com.rallavex.engageapp.shawn.NewFeatures.OfflineVideos.OfflineVideoItem;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.AsyncDownload.AsyncDownloadAct;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.AsyncDownload.AsyncDownloadSmallDisplay;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.AsyncDownload.DownloadHandler;
import com.rallavex.engageapp.shawn.NewFeatures.Utils.AsyncDownload.DownloadListener;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;
import com.rallavex.engageapp.shawn.Sqlite.OfflineFiles;
import com.rallavex.engageapp.shawn.Utils.InitBuildConfigFlavor;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ApiClient;
import com.rallavex.engageapp.shawn.retrofit_interfaces.RallavexAPI;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;
import com.rallavex.engageapp.util.Constants;
import com.rallavex.engageapp.util.CrashlyticsTree;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.fabric.sdk.android.Fabric;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class App extends MultiDexApplication implements DownloadListener
{
    public SharedPrefs sharedPrefs;
    public DownloadHandler downloadHandler;
    public AsyncDownloadSmallDisplay asyncDownloadSmallDisplay;
    public String FLAVOR_BASE_URL, FLAVOR_BASE_DOMAIN;
    /**
     * Static handle set in onCreate; getApplication returns null until onCreate has run.
     */
    private static Application sApplication;
    public BundleItem newStudentSelectedCourse;
    public int currency;
    public String BASE_DOMAIN;
    public String BASE_URL, ROOT_DOMAIN, PORTAL_NAME;
    public boolean enableCache;
    public boolean isDebug;
    private Activity mCurrentActivity = null;
    private String genericPage="";
    public String selectedCourseForNewStudent = "";

    @Override
    public void onCreate()
    {
        super.onCreate();
        sharedPrefs = SharedPrefs.getInstance();
        // SharedPrefs is a singleton, so it is given the private preferences file here, before
        // other code reads it.
        sharedPrefs.init(getSharedPreferences("rallavex.engageapp.prefs", Context.MODE_PRIVATE));
        isDebug = false;

        sApplication = this;
        // Passing this as the listener routes the handler's progress callbacks to progressUpdate
        // below.
        downloadHandler = new DownloadHandler(getApplicationContext(), this);
        asyncDownloadSmallDisplay = new AsyncDownloadSmallDisplay(downloadHandler);

        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .build();

        Fabric.with(this, new Crashlytics.Builder().core(core).build());
        // With both trees planted, each Timber call goes to logcat through DebugTree and also to
        // CrashlyticsTree.
        Timber.plant(new Timber.DebugTree());
        Timber.plant(new CrashlyticsTree());

        initFacebookSdk();

        // The builder enables no checks or penalties, so the VM policy set here is an empty one.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Built only for its constructor's work; the instance is not kept.
        new InitBuildConfigFlavor(this);
    }

    public static Application getApplication()
    {
        return sApplication;
    }

    private void initFacebookSdk()
    {
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * The small download display is detached from the old activity before being attached to the
     * new one. Exceptions from either step are swallowed, so changing activity cannot fail here.
     * The generic page name is cleared so a value from the previous screen does not carry over.
     */
    public void setCurrentActivity(Activity activity)
    {
        try
        {
            asyncDownloadSmallDisplay.removeDL();
        } catch (Exception e) { }
        mCurrentActivity = activity;
        genericPage="";
        try
        {
            asyncDownloadSmallDisplay.newActivity(mCurrentActivity);
        } catch (Exception e) { }
    }

    public String getGenericPage() {
        return genericPage;
    }

    public void setCurrentGenericPage(String name) {
        genericPage = name;
    }

    public void setCourseForNewStudent(String course)
    {
        selectedCourseForNewStudent = course;
    }

    public String getCourseForNewStudent()
    {
        return selectedCourseForNewStudent;
    }

    public void setCourseBundleForNewStudent(BundleItem bundle)
    {
        newStudentSelectedCourse = bundle;
    }

    public BundleItem getCourseBundleForNewStudent()
    {
        return newStudentSelectedCourse;
    }

    @Override
    public void progressUpdate(long dlStatus, long dlId, long progress, long total)
    {
        // The long status is narrowed to int and stored on the handler on every callback.
        downloadHandler.downloadStatus = (int) dlStatus;
        // status 4 marks a finished download
        if(dlStatus==Constants.DL_COMPLETED || progress==total )
        {
            // Completion runs when the status equals DL_COMPLETED or when progress has reached
            // total, e.g. progress 500 of total 500 counts whatever the status.
            updateLocalAndServerDLComplete(dlId);
        }

        // Screens are matched by comparing simple class names as strings, not by instanceof.
        if(mCurrentActivity != null && mCurrentActivity.getClass().getSimpleName().equals(AsyncDownloadAct.class.getSimpleName()))
        {
            AsyncDownloadAct curAct = null;
            try
            {
                curAct = (AsyncDownloadAct) mCurrentActivity;
                // The JavaScript update is sent only once the page reports full load (progress
                // 100); earlier updates are dropped. The call passes status, id, progress and
                // total in that order.
                if(curAct.webView.getProgress()==100)
                {
                    curAct.webView.loadUrl("javascript:updateDownload("+dlStatus+","+dlId+","+progress+","+total+")");
                }

                // The next queued download starts from here only while the download screen is
                // current; any exception in this block ends the method.
                if(dlStatus == Constants.DL_COMPLETED)
                {
                    downloadHandler.getNextDownload();
                }
            } catch (Exception e){ return;  }
        }
        else if(mCurrentActivity != null && mCurrentActivity.getClass().getSimpleName().equals(LessonPlanAct.class.getSimpleName()))
        {
            LessonPlanAct curAct = (LessonPlanAct) mCurrentActivity;
            // Progress is forwarded only when the screen's fragment is a LessonPlan; errors thrown
            // by it are ignored.
            if(curAct!=null && curAct.frag!=null && curAct.frag instanceof LessonPlan)
            {
                try
                {
                    ((LessonPlan)curAct.frag).progressUpdate(dlStatus, dlId, progress, total);

                } catch (Exception e) { }
            }
        }
    }

    /**
     * Finds the download row by its id to get the item id, loads that video item, then marks the
     * row completed before building the server report.
     */
    public void updateLocalAndServerDLComplete(long dlId)
    {
        OfflineFiles offlineFilesSqlite = new OfflineFiles(getApplicationContext());
        OfflineVideoItem item = offlineFilesSqlite.getVideoItem(offlineFilesSqlite.getDownload(dlId).itemId);
        offlineFilesSqlite.updateDownloadStatus(dlId, Constants.DL_COMPLETED);

        Resources resources = getApplicationContext().getResources();
        RallavexAPI rallavexAPI = ApiClient.getAPI(resources, getApplicationContext());

        // Serialized with Gson into a string parameter, e.g.
        // {"class_id":..,"is_download":1,"file_size":..,"resolution":..}.
        JsonObject matFileDownloadedProperties = new JsonObject();
        matFileDownloadedProperties.addProperty("class_id", item.classId);
        matFileDownloadedProperties.addProperty("is_download", 1);
        matFileDownloadedProperties.addProperty("file_size", item.fileSize);
        matFileDownloadedProperties.addProperty("resolution", item.resolution);
        String fileDetails = new Gson().toJson(matFileDownloadedProperties);

        // Sent with the stored API key and organisation id and the item's material id.
        Call<BasePacket> call = rallavexAPI.offlineDownloadComplete(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), item.materialId, fileDetails);
        // The request is enqueued to run asynchronously; both callbacks are empty, so neither
        // success nor failure changes any state.
        call.enqueue(new Callback<BasePacket>() {
            @Override
            public void onResponse(Call<BasePacket> call, Response<BasePacket> response)
            {

            }

            @Override
            public void onFailure(Call<BasePacket> call, Throwable t)
            {
            }
        });
    }
}
