/*
 * Adds one step to the shared web-screen animations. When the toolbar callback reports IMAGE_CROP,
 * it opens ImageCropTaker with the subclass's user_id and user_name. Every other code goes to the
 * base class.
 */
package com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.anim;

import android.content.Intent;

import com.rallavex.engageapp.shawn.NewFeatures.Base.Anim.GenericWebviewActAnim;
import com.rallavex.engageapp.shawn.Utils.ImageCropTaker;

/**
 * Animation layer of UserListCaptureImg: the screen slides like a web screen's; IMAGE_CROP takes
 * the chosen user's photo (ImageCropTaker).
 */
public abstract class UserListCaptureImgAnim extends GenericWebviewActAnim {

    public static final int IMAGE_CROP = 103;

    /** The user tapped. */
    public int user_id;
    public String user_name;

    @Override
    public void callback_from_toolbar(int nextStep) {
        if (nextStep == IMAGE_CROP) {
            startActivityForResult(new Intent(this, ImageCropTaker.class)
                    .putExtra("user_id", user_id).putExtra("user_name", user_name), IMAGE_CROP);
        } else {
            super.callback_from_toolbar(nextStep);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // isReturn is set before super runs, so the base sees that the screen is returning from
        // the photo step.
        if (requestCode == IMAGE_CROP) isReturn = true;
        super.onActivityResult(requestCode, resultCode, data);
    }
}
