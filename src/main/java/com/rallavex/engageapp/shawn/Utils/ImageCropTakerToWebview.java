/*
 * The same pick-or-capture and free-crop screen as ImageCropTaker, but started with "data" and
 * "callback" extras that it returns unchanged alongside the upload result. A finished crop only
 * brightens the Upload button through upload(); the upload is sent when the button calls
 * uploadImage. On success it sets Constants.RESULT_IMAGE with the server's fileDetails as JSON in
 * "uploadData". Back, goBack and both toolbar callbacks set Constants.RESULT_CANCEL instead.
 */
package com.rallavex.engageapp.shawn.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ToolbarCallback;
import com.rallavex.engageapp.shawn.NewFeatures.Base.Toolbars;
import com.rallavex.engageapp.shawn.NewUtils.ImgULCallback;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ApiClient;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ErrorMsg;
import com.rallavex.engageapp.shawn.retrofit_interfaces.RallavexAPI;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.UploadFilePacket;
import com.rallavex.engageapp.util.Constants;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageCropTakerToWebview extends CameraCrop implements ProgressRequestBody.UploadCallbacks, ToolbarCallback, ImgULCallback {

    //API UTILS
    RallavexAPI RallavexAPI;

    //PROGRESSBAR INITS
    ProgressBar progressBar;
    TextView progressText;
    Button btnUpload;
    //WEBVIEW VARS
    String data, callback;


    Gson gson;
    String uploadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop_taker);

        Bundle extras = getIntent().getExtras();
        // With no extras at all, bundleError is called, data and callback stay null, and the rest
        // of onCreate still runs.
        if( extras == null){ bundleError(); }
        else {
            data = extras.getString("data");
            callback = extras.getString("callback");
        }

        //Binds
        initTopToolbar(this, Toolbars.SIMPLE_TOOLBAR, "Upload Picture",Toolbars.BTM_NONE, R.array.mainNavBar);
        gson = new Gson();
        RallavexAPI = ApiClient.getAPI(getResources(), getApplicationContext());
        mImageView = (ImageView) findViewById(R.id.ivImgPreview);
        btnUpload = findViewById(R.id.btnUpload);
        // The Upload button starts at half opacity until upload() sets it to full; clicks before a
        // crop return early in uploadImage because uploadReady is false.
        btnUpload.setAlpha(0.5f);

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadImage();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.pbLoaderProgressBar);
        progressText = (TextView) findViewById(R.id.tvProgressText);
        findViewById(R.id.llLoaderProgress).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loaderHide();
    }

    //Backbutton
    @Override
    public void onBackPressed(){ setResult(Constants.RESULT_CANCEL, new Intent()); finish(); }

    public void takePicture(View view){
        if(StaticHelperFunctions.isDoubleClick(view.getId())){return;}
        // Passing false selects the free crop, so the -1 sizes are never passed on.
        captureImageAndCrop(false, -1, -1, -1,-1);
    }

    public void chooseImage(View view){
        if(StaticHelperFunctions.isDoubleClick(view.getId())){return;}
        getGalleryImageAndCrop(false, -1, -1, -1, -1);
    }

    @Override
    public void goBack(View view){
        if(StaticHelperFunctions.isDoubleClick(view.getId())){return;}
        // Gives the same cancel result as onBackPressed.
        setResult(Constants.RESULT_CANCEL, new Intent());
        finish();
    }


    /*****************************************
     *
     *
     *
     * CALLBACKS FOR IMAGE UPLOAD
     *
     *
     *
     *****************************************/

    @Override
    public void onProgressUpdate(int percentage) {
        // Fed by ProgressRequestBody; 75 shows as "75% Complete".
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

    boolean sendingImage = false;

    @Override
    public void upload() {
        // getCropImage calls this after setting uploadReady. Here it only brightens the button,
        // and sending waits for uploadImage.
        btnUpload.setAlpha(1.0f);
    }
    public void uploadImage() {
        // Unlike ImageCropTaker.upload, this does not clear uploadReady, so the same cropped file
        // can be sent again after a failure.
        if (!uploadReady) {return;}
        if(StaticHelperFunctions.isDoubleClick(0)){return;}
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        ProgressRequestBody fileBody = new ProgressRequestBody(cropImgFile, this);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("uploaded_file", cropImgFile.getName(), fileBody);
        // The entity here is always the "answer" form; no user_id is read.
        RequestBody entity = RequestBody.create(MediaType.parse("text/plain"), "{\"entity\":\"answer\"}");
        Call<UploadFilePacket> call = RallavexAPI.uploadMedia(sharedPrefs.getApiKey(), sharedPrefs.getOrgId(), entity, filePart);
        // The size uses integer division by 1024, so a 2,048,000-byte file shows 2000kB.
        loaderShowBlock(true, true, "Uploading Image...\n"+"(Size: "+(cropImgFile.length()/1024)+"kB)");
        call.enqueue(new Callback<UploadFilePacket>() {
            @Override
            public void onResponse(Call<UploadFilePacket> call, Response<UploadFilePacket> response) {
                if(StaticHelperFunctions.checkReceiveResponse_DEPRECATED(response, ImageCropTakerToWebview.this)) {
                    try{
                        // A null body makes the fileDetails access below throw; the exception is
                        // caught and reported through parseJsonError, and the activity stays open.
                        final UploadFilePacket packet = response.body();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("uploadData", gson.toJson(packet.fileDetails));
                        // The caller's "data" and "callback" strings are returned unchanged with
                        // the upload result.
                        returnIntent.putExtra("data", data);
                        returnIntent.putExtra("callback", callback);
                        setResult(Constants.RESULT_IMAGE, returnIntent);
                        sendingImage = true;
                        loaderHide();
                        finish();
                    }catch(Exception e){ parseJsonError(e.getMessage()); }
                }
                else{
                    ErrorMsg error = getApiError(response.code(), response.errorBody());
                    // Uses the server's message when getApiError parses one, and otherwise the
                    // HTTP code, e.g. "Upload failed (404)".
                    uploadMessage = error == null ? "Upload failed (" + response.code() + ")" : error.message;
                    Toast.makeText(getApplicationContext(), uploadMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UploadFilePacket> call, Throwable t) {
                // ConnError reports the failure; the activity stays open and uploadReady is still
                // true for another attempt.
                StaticHelperFunctions.ConnError(ImageCropTakerToWebview.this, t);
            }
        });
    }


    /*****************************************
     *
     *
     *
     * DESTROY FUNCTIONS
     *
     *
     *
     *****************************************/


    @Override
    public void onDestroy(){ super.onDestroy(); Runtime.getRuntime().gc(); }

    @Override
    public void callback_from_toolbar(int code) {
        // Toolbar close and back both go through onBackPressed, so they finish with RESULT_CANCEL.
        if(code == FINISH_ACTIVITY){ onBackPressed(); }
    }

    @Override
    public void callback_onBackClicked() {
        onBackPressed();
    }
}
