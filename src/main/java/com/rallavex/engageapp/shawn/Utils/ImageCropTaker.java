/*
 * A screen that lets the user take or pick a picture, crop it freely through CameraCrop and upload
 * the cropped file to the API as a multipart request, with progress shown. It passes itself to
 * initTopToolbar, which makes it CameraCrop's upload target, so a finished crop starts upload() at
 * once; the Upload button calls the same method for retries. Every close goes through finish(),
 * which asks for confirmation while uploadReady is true and otherwise returns the server's packet
 * as JSON in the "media" extra through closeCameraCrop.
 */
package com.rallavex.engageapp.shawn.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ToolbarCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewUtils.ImgULCallback;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ApiClient;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ErrorMsg;
import com.rallavex.engageapp.shawn.retrofit_interfaces.RallavexAPI;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.UploadFilePacket;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageCropTaker extends CameraCrop implements ProgressRequestBody.UploadCallbacks, ToolbarCallback, ImgULCallback {


    //API UTILS
    UploadFilePacket packet;
    RallavexAPI RallavexAPI;

    //PROGRESSBAR INIT
    ProgressBar progressBar;
    TextView progressText;
    Button btnup;

    Gson gson;
    String uploadMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop_taker);


        //Binds
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "Upload Picture",Toolbars.BTM_NONE, R.array.mainNavBar);
        gson = new Gson();
        RallavexAPI = ApiClient.getAPI(getResources(), getApplicationContext());
        mImageView = (ImageView) findViewById(R.id.ivImgPreview);
        btnup = findViewById(R.id.btnUpload);

        btnup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upload();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.pbLoaderProgressBar);
        progressText = (TextView) findViewById(R.id.tvProgressText);
        findViewById(R.id.llLoaderProgress).setVisibility(View.VISIBLE);
        // An empty packet is in place before any upload, so closeCameraCrop always has an object
        // to serialize, even when the user leaves without uploading.
        packet = new UploadFilePacket();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loaderHide();
    }

    public void takePicture(View view){
        if(StaticHelperFunctions.isDoubleClick(view.getId())){return;}
        // Passing false selects the free crop, so the -1 sizes never reach the crop library.
        captureImageAndCrop(false, -1, -1, -1,-1);
    }

    public void chooseImage(View view){
        if(StaticHelperFunctions.isDoubleClick(view.getId())){return;}
        getGalleryImageAndCrop(false, -1, -1, -1, -1);
    }

    @Override
    public void goBack(View view){
        if(StaticHelperFunctions.isDoubleClick(view.getId())){return;}
        finish();
    }



    /*****************************************
     *
     *
     *
     * OVERRIDDEN CALLBACKS
     *
     *
     *
     *****************************************/

    @Override
    public void onProgressUpdate(int percentage) {
        // ProgressRequestBody calls this while the file is sent; 42 shows as "42% Complete".
        progressBar.setProgress(percentage);
        progressText.setText(percentage+"% Complete");
    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {
        ((TextView)findViewById(R.id.tvLoaderTitle)).setText("Processing Image...");
        progressText.setText("100% Complete");
        findViewById(R.id.llLoaderProgress).setAlpha(0.7f);
    }

    @Override
    public void upload() {
        if(StaticHelperFunctions.isDoubleClick(0)){return;}
        if(!uploadReady){return;}
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tvLoaderTitle)).setText("Preparing Image for Upload...");
        // Cleared before the request, so repeated calls return early, and finish() closes directly
        // instead of asking for confirmation. A failed request sets it again, so the upload can be
        // retried and leaving asks first.
        uploadReady = false;
        findViewById(R.id.bTakePic).setEnabled(true);
        findViewById(R.id.bTakePic).setBackgroundColor(Color.parseColor("#90eeeeee"));
        ProgressRequestBody fileBody = new ProgressRequestBody(cropImgFile, this);
        // The file goes under the form field "uploaded_file" with the cropped file's own name.
        // Wrapping it in ProgressRequestBody routes progress to onProgressUpdate and onFinish
        // here.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("uploaded_file", cropImgFile.getName(), fileBody);
        // Sent alongside the file part as a text/plain JSON string.
        // A photo taken for a user (the photo screens' "user_id") names that user.
        int forUser = getIntent().getIntExtra("user_id", -1);
        // An intent with user_id 7 sends {"entity":"user_picture","user_id":7}; with no extra, the
        // default of -1 selects {"entity":"answer"}. Only negative ids choose "answer", so 0
        // counts as a user.
        RequestBody entity = RequestBody.create(MediaType.parse("text/plain"), forUser < 0 ? "{\"entity\":\"answer\"}"
                : "{\"entity\":\"user_picture\",\"user_id\":" + forUser + "}");
        Call<UploadFilePacket> call = RallavexAPI.uploadMedia(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), entity, filePart);
        ((TextView)findViewById(R.id.tvLoaderTitle)).setText("Uploading Image...\n"+"(Size: "+(cropImgFile.length()/1024)+"kB)");
        call.enqueue(new Callback<UploadFilePacket>() {
            @Override
            public void onResponse(Call<UploadFilePacket> call, Response<UploadFilePacket> response) {
                // On success uploadReady is still false, so finish() skips the dialog and
                // closeCameraCrop returns the server's packet.
                if(StaticHelperFunctions.checkReceiveResponse_DEPRECATED(response, ImageCropTaker.this)) {
                    packet = response.body();
                    uploadMessage = "";
                    finish();
                }
                else{
                    ErrorMsg error = getApiError(response.code(), response.errorBody());
                    // Uses the server's message when getApiError parses one, and otherwise the
                    // HTTP code, e.g. "Upload failed (500)".
                    uploadMessage = error == null ? "Upload failed (" + response.code() + ")" : error.message;
                    Toast.makeText(getApplicationContext(), uploadMessage, Toast.LENGTH_SHORT).show();
                    uploadReady = true;
                    findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<UploadFilePacket> call, Throwable t) {
                StaticHelperFunctions.ConnError(ImageCropTaker.this, t);
                // A network failure also restores uploadReady and hides the panel, the same as a
                // rejected response.
                uploadReady = true;
                findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            }
        });
    }


    /*****************************************
     *
     *
     *
     * CUSTOM FUNCTIONS
     *
     *
     *
     *****************************************/


    //Backpress button
    @Override
    public void finish(){
        // Closes directly when no cropped image is waiting: before any crop, after a success, or
        // while a request is in flight. When a crop is waiting, the dialog either discards it or
        // calls upload() again.
        if(!uploadReady){ closeCameraCrop(); }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Cancel Upload");
            builder.setMessage("You did not finish uploading your file, are you sure you want to cancel?")
                    .setCancelable(false)
                    .setPositiveButton("Cancel my upload", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            closeCameraCrop();
                        }
                    })
                    .setNegativeButton("Continue upload", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            upload();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    //Proper Finish
    public void closeCameraCrop() {
        Intent returnIntent = new Intent();
        // The result is always RESULT_OK; without a successful upload, "media" holds the empty
        // packet created in onCreate.
        returnIntent.putExtra("media", gson.toJson(packet));
        setResult(Activity.RESULT_OK, returnIntent);
        // super.finish() is what closes the activity; calling this class's finish() here would go
        // back through the uploadReady check.
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    public void callback_from_toolbar(int code) {
        // Toolbar close and back both go through finish(), so they get the same confirmation.
        if(code == FINISH_ACTIVITY){finish();}
    }

    @Override
    public void callback_onBackClicked() {
        finish();
    }
}
