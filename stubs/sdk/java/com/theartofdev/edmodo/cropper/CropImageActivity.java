/*
 * Stand-in for the crop screen of the Android Image Cropper library, which is not served. It shows the picked
 * image cut to the asked aspect ratio (the largest centred part of that shape; the whole image for a free crop),
 * scaled down to fit the requested size. "Crop" writes it as a JPEG at the asked quality into the app's cache and
 * answers RESULT_OK with the file's uri; "Cancel" and back answer RESULT_CANCELED; an image that can't be read
 * answers CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            cropped = crop(getIntent());
        } catch (IOException e) {
            answer(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.RESULT_ERROR, e));
            return;
        }
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(cropped);
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> save());
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> finish());
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        page.addView(crop);
        page.addView(cancel);
        setContentView(page);
    }

    private Bitmap crop(Intent options) throws IOException {
        Uri source = options.getParcelableExtra(CropImage.SOURCE);
        Bitmap image = null;
        if (source != null) {
            try (InputStream in = getContentResolver().openInputStream(source)) {
                image = BitmapFactory.decodeStream(in);
            }
        }
        if (image == null)
            throw new IOException("Can't read the image " + source);
        int w = image.getWidth(), h = image.getHeight(), cw = w, ch = h;
        int ax = options.getIntExtra(CropImage.ASPECT_X, 1), ay = options.getIntExtra(CropImage.ASPECT_Y, 1);
        if (options.getBooleanExtra(CropImage.FIX_ASPECT, false) && ax > 0 && ay > 0) {
            if ((long) w * ay > (long) h * ax)
                cw = Math.max(1, (int) ((long) h * ax / ay));
            else
                ch = Math.max(1, (int) ((long) w * ay / ax));
        }
        Bitmap part = Bitmap.createBitmap(image, (w - cw) / 2, (h - ch) / 2, cw, ch);
        int maxW = options.getIntExtra(CropImage.WIDTH, 0), maxH = options.getIntExtra(CropImage.HEIGHT, 0);
        if (maxW > 0 && maxH > 0 && (cw > maxW || ch > maxH)) {
            float scale = Math.min(maxW / (float) cw, maxH / (float) ch);
            part = Bitmap.createScaledBitmap(part, Math.max(1, Math.round(cw * scale)), Math.max(1, Math.round(ch * scale)), true);
        }
        return part;
    }

    private void save() {
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream file = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, getIntent().getIntExtra(CropImage.QUALITY, 90), file);
        } catch (IOException e) {
            answer(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.RESULT_ERROR, e));
            return;
        }
        answer(RESULT_OK, new Intent().putExtra(CropImage.RESULT_URI, Uri.fromFile(out)));
    }

    private void answer(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
