/*
 * Gets an image from the camera or the gallery, runs it through the CropImage library's crop
 * screen, shows the cropped result in mImageView and then hands off to the ImgULCallback passed to
 * initTopToolbar. A subclass starts the flow with captureImageAndCrop or getGalleryImageAndCrop.
 * These store the crop settings and the requested source, then either launch at once or leave
 * onRequestPermissionsResult to relaunch the stored source. Camera shots go into a new temp file,
 * are polled until they decode and are then cropped; gallery picks are cropped directly. The crop
 * result arrives in onActivityResult, which sets cropImgFile and calls getCropImage; that sets
 * uploadReady and calls parent.upload().
 */
package com.rallavex.engageapp.shawn.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BitmapCompat;

import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.BaseActivity;
import com.rallavex.engageapp.shawn.NewFeatures.Base.ToolbarCallback;
import com.rallavex.engageapp.shawn.NewUtils.ImgULCallback;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraCrop extends BaseActivity {


    //Camera/Gallery Variables

    protected ImageView mImageView;
    /**
     * picUri is the image given to the crop screen: the capture file's URI after a camera shot, or
     * the picked item's URI from the gallery.
     */
    protected Uri picUri;
    //variable to keep track of user request
    private int user_request;
    //ask pemrission constant

    public final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    //request code constants
    private final int FROM_CAMERA_CAPTURE = 100;
    private final int FROM_IMAGE_GALLERY = 101;

    //CROP DIMENSION VARIABLES
    private int outputX;
    /**
     * Requested output size and aspect ratio for the crop. performCrop passes these four to
     * CropImage only when fixAspectRatio is true, so callers passing false may give -1 for each.
     */
    private int outputY;
    private int aspectX;
    private int aspectY;
    /**
     * Chooses between the locked-ratio crop and the library's free crop in performCrop.
     */
    private boolean fixAspectRatio;

    //Captured Image
    protected File captureImgFile;
    /**
     * Set by createCaptureFile; captureImgFileURI is where the camera intent writes and what
     * picUri becomes on a camera result.
     */
    protected String captureImgFilePath_str;
    protected Uri captureImgFileURI;

    //Cropped Image
    public File cropImgFile;
    /**
     * Encoded path of the cropped image returned by the library; getCropImage decodes from it and
     * the subclasses upload cropImgFile.
     */
    protected String cropImgFilePath_str;

    //Bitmap Vars
    protected Bitmap mBitmap;
    /**
     * Created in onCreate, so getCropImage can only work after onCreate has run.
     */
    BitmapManipulator bmpManipulator;
    Matrix m = new Matrix();

    //State Variables
    protected boolean uploadReady = false;


    //Callbacks
    ImgULCallback parent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bmpManipulator = new BitmapManipulator();
        captureImgFilePath_str = "";
    }

    @Override
    protected void initTopToolbar(ToolbarCallback callback, int topToolbarStyle, String toolbarTitle, int bottomToolbarStyle, int customBottomToolbar){
        super.initTopToolbar(callback, topToolbarStyle, toolbarTitle, bottomToolbarStyle, customBottomToolbar);
        // parent receives the upload hand-off from getCropImage, so the callback passed here must
        // also implement ImgULCallback or this cast throws ClassCastException.
        parent = (ImgULCallback) callback;
    }




    /*****************************************
     *
     *
     *
     * CALLBACKS
     *
     *
     *
     *****************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // If the camera result also carries a bitmap under "data", it is written as PNG into
        // captureImgFile, replacing what the camera stored there; without one the file stays as
        // the camera wrote it. A failure here only shows a toast, and the wait below still runs.
        if (requestCode == FROM_CAMERA_CAPTURE && resultCode == RESULT_OK) {
            // The camera wrote into the file made by createCaptureFile, so that file's URI becomes
            // the crop source.
            picUri=captureImgFileURI;
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null && extras.getParcelable("data") != null) {
                    Bitmap photo;
                    try (FileOutputStream out = new FileOutputStream(captureImgFile)) {
                        photo = extras.getParcelable("data");
                        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
                        photo.recycle();
                        out.flush();
                        out.close();
                        Runtime.getRuntime().gc();
                    } catch (Exception e1) {
                        Toast.makeText(this, e1.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // The captured file may not be decodable yet when the result arrives, so cropping
            // waits for a successful decode; each capture gets its own ten polls.
            waitingCounter = 1;
            startImageDownloadWait();
        }
        else if (requestCode == FROM_IMAGE_GALLERY && resultCode == RESULT_OK) {
            // A gallery pick is read through its content URI, so no polling is needed before
            // cropping.
            picUri = data.getData();
            performCrop();
        }
        else if(requestCode==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // The loading panel shown while a camera capture is polled is hidden whatever the crop
            // outcome; a cancelled crop changes nothing else.
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);

            if (resultCode == Activity.RESULT_OK) {
                // The library returns a file URI for the cropped image; its encoded path is kept
                // both as a string and as a File for upload.
                cropImgFilePath_str = result.getUri().getEncodedPath();
                cropImgFile = new File(cropImgFilePath_str);
                getCropImage();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(this, "Error Cropping Image, please try again...", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Counts decode attempts for the current capture; it starts at 1 and the wait gives up once it
     * passes 10.
     */
    int waitingCounter = 1;
    boolean waitingForImageSave = true;
    //polls every 500ms until the captured image can be decoded, then crops it
    private void startImageDownloadWait(){
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        if(!waitingForImageSave){return;}
        // Attempts run at counts 1 to 10, each after a 500 ms sleep, so about five seconds in all.
        // A tenth failure raises the count to 11, and the toast reads "11. Error Taking Image...".
        if(waitingCounter > 10){
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            Toast.makeText(this, waitingCounter+". Error Taking Image, please try again...", Toast.LENGTH_SHORT).show();
            return;
        }
        // The sleep runs on a background thread so the UI thread is not blocked; the decode and
        // the crop launch are posted back with runOnUiThread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result means the file cannot be decoded yet, so another poll is
                        // scheduled with the count raised by one. A decoded test bitmap only
                        // serves as a probe and is recycled before the crop starts.
                        Bitmap testImageLoad = BitmapFactory.decodeFile(picUri.getEncodedPath());
                        if(testImageLoad == null){
                            waitingCounter++;
                            startImageDownloadWait();
                        }else {
                            testImageLoad.recycle();
                            Runtime.getRuntime().gc();
                            performCrop();
                        }
                    }
                });
            }
        });
        t.start();
    }

    /*****************************************
     *
     *
     *
     * CAMERA TAKE PICTURE FUNCTIONS
     *
     *
     *
     *****************************************/

    private void takePicture() {
        try {
            // This call must succeed first because it sets captureImgFileURI, which the camera
            // intent below writes to. On an exception the message is toasted and no camera opens.
            createCaptureFile();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent captureIntent = CropImage.getCameraIntent(this, captureImgFileURI);
        startActivityForResult(captureIntent, FROM_CAMERA_CAPTURE);
    }

    //get image and crop
    protected void getGalleryImageAndCrop(boolean fixAspectRatio, int aspectX, int aspectY, int outputX, int  outputY){
        // Permissions are checked before the double-click guard. The settings and user_request are
        // stored even when a permission is missing, so onRequestPermissionsResult can relaunch the
        // same source with the same crop settings.
        boolean result = checkAndRequestPermissions();
        if(StaticHelperFunctions.isDoubleClick(0)){return;}
        this.fixAspectRatio=fixAspectRatio;
        this.aspectX=aspectX;
        this.aspectY=aspectY;
        this.outputX=outputX;
        this.outputY=outputY;
        user_request =  FROM_IMAGE_GALLERY;
        if(result){
            choosePicture();
        }
    }

    //choosing a picture from gallery
    private void choosePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FROM_IMAGE_GALLERY);
    }

    /**
     * Works like getGalleryImageAndCrop, with the same permission check, guard and stored
     * settings, but records FROM_CAMERA_CAPTURE so that a later grant calls takePicture.
     */
    protected void captureImageAndCrop(boolean fixAspectRatio, int aspectX, int aspectY, int outputX, int  outputY){
        boolean result = checkAndRequestPermissions();
        if(StaticHelperFunctions.isDoubleClick(0)){return;}
        this.fixAspectRatio=fixAspectRatio;
        this.aspectX=aspectX;
        this.aspectY=aspectY;
        this.outputX=outputX;
        this.outputY=outputY;
        user_request =  FROM_CAMERA_CAPTURE;
        if(result){
            takePicture();
        }
    }


    /*****************************************
     *
     *
     *
     * CROP IMAGE CALLBACK
     *
     *
     *
     *****************************************/

    public void getCropImage() {
        // BitmapManipulator decodes the cropped file for mImageView. A null bitmap stops here,
        // leaving uploadReady as it was and skipping the upload hand-off.
        mBitmap = bmpManipulator.getBitmapForImageView(mImageView,cropImgFilePath_str);
        if(mBitmap == null){
            Toast.makeText(this, "There was an error processing your Bitmap", Toast.LENGTH_SHORT).show();
            return; }
        mImageView.setImageBitmap(mBitmap);
        uploadReady = true;
        // Divides the bitmap's allocation in bytes by 1000, so a 4,000,000-byte bitmap shows
        // "4000kB"; this is the decoded size in memory, not the file size.
        Toast.makeText(this, (BitmapCompat.getAllocationByteCount(mBitmap)/1000)+"kB", Toast.LENGTH_SHORT).show();
        // Called last, after uploadReady is true, because the subclasses' upload paths return
        // early while it is false.
        parent.upload();
    }


    /*****************************************
     *
     *
     *
     * HELPER FUNCTIONS
     *
     *
     *
     *****************************************/

    //crop image
    private void performCrop() {
        //start cropping activity for pre-acquired image saved on the device and customize settings for each chooser intent
        if(fixAspectRatio) {
            // Locked-ratio mode holds the crop box to aspectX:aspectY, requests an output of
            // outputX by outputY and compresses at quality 85; the free mode below keeps the
            // library defaults.
            CropImage.activity(picUri).setFixAspectRatio(true)
                    .setOutputCompressQuality(85)
                    .setAspectRatio(aspectX, aspectY)
                    .setRequestedSize(outputX, outputY)
                    .start(this);
        }else{
            CropImage.activity(picUri).start(this);
        }
    }

    //Permissions Checker
    private boolean checkAndRequestPermissions() {
        // Both permissions are checked whichever source was asked for. Missing ones are requested
        // together under REQUEST_ID_MULTIPLE_PERMISSIONS and false is returned, so the caller does
        // not launch and waits for onRequestPermissionsResult.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    //check if permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each denied permission is labelled by matching its lowercased name: "camera" gives
        // [Camera Permissions] and "storage", as in WRITE_EXTERNAL_STORAGE, gives [File Write
        // Permissions]. The requestCode is not checked, and an empty grantResults array leaves
        // checkPermissions true.
        boolean checkPermissions = true;
        String whichPermissions = "";
        for (int a = 0; a < grantResults.length; a++){
            if(grantResults[a] == PackageManager.PERMISSION_DENIED){
                checkPermissions = false;
                if(permissions[a].toLowerCase().contains("camera")){ whichPermissions= whichPermissions +" [Camera Permissions]"; }
                if(permissions[a].toLowerCase().contains("storage")){ whichPermissions= whichPermissions +" [File Write Permissions]"; }

            }
        }
        if(!checkPermissions){
            Toast.makeText(this,"You cannot upload a picture because you have not enabled: "+whichPermissions,Toast.LENGTH_SHORT).show();
        }
        else{
            // user_request, stored before permissions were asked for, decides which source to
            // reopen.
            if(user_request==FROM_IMAGE_GALLERY) {
                choosePicture();
            }
            else if(user_request==FROM_CAMERA_CAPTURE){
                takePicture();
            }
        }
    }

    //create file for camera capture
    private File createCaptureFile() throws IOException {
        // The name is "JPEG_" plus a yyyyMMdd_HHmmss timestamp and an underscore; createTempFile
        // adds a unique number and ".jpg", so two captures in the same second still get separate
        // files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The result of mkdirs is ignored; if the folder cannot be used, createTempFile throws an
        // IOException, which takePicture reports as a toast.
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // Ensure that directory exists
        storageDir.mkdirs();
        File image = File.createTempFile(
                imageFileName,	/* prefix */
                ".jpg",        	/* suffix */
                storageDir      /* directory */
        );

        // takePicture and onActivityResult read these fields rather than the returned File.
        captureImgFile=image;
        captureImgFileURI = Uri.fromFile(image);
        captureImgFilePath_str = image.getAbsolutePath();

        return image;
    }


}
