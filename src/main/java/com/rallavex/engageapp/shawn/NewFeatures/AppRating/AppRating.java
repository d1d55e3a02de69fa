package com.rallavex.engageapp.shawn.NewFeatures.AppRating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to rate the app: "Rate Now" opens the app's store page (as the update dialog
 * does), "Later" lets them go.
 */
public class AppRating {

    /**
     * Shows the dialog on page; onDismiss (may be null) hears when it closes; cancelable lets a
     * back press close it too.
     */
    public static AlertDialog ratingDialog(final Activity page, DialogInterface.OnDismissListener onDismiss, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(page);
        builder.setTitle("Rate Us");
        builder.setMessage("Enjoying the app? Please take a moment to rate it.");
        builder.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + page.getPackageName())));
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setCancelable(cancelable);
        builder.setOnDismissListener(onDismiss);
        return builder.show();
    }
}
