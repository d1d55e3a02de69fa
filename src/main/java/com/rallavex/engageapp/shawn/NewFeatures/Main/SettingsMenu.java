/*
 * Wires a BaseActivity's settings button to a dialog that lists the user's own screens and a
 * logout entry. attach needs the page's llSettings view to exist already. Each tap builds and
 * shows a new dialog through show. The chosen row's index picks what happens: rows 0 and 1 open
 * the profile and help screens, rows 2 to 4 open PolicyDisplayAct on a page under the app's base
 * domain, and any other index logs out. Every screen is started for a result with its own request
 * code, so the page's onActivityResult can tell which one came back.
 */
package com.rallavex.engageapp.shawn.NewFeatures.Main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.rallavex.engageapp.App;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.BaseActivity;
import com.rallavex.engageapp.shawn.NewFeatures.Help.HelpInstructions;
import com.rallavex.engageapp.shawn.NewFeatures.Policy.PolicyDisplayAct;
import com.rallavex.engageapp.shawn.NewFeatures.UpdateProfile.UpdateProfileAct;
import com.rallavex.engageapp.util.Constants;

/**
 * The homes' settings button (the top bar's llSettings): a list of the user's own screens (the
 * profile, help, the policy pages) and logging out.
 */
public class SettingsMenu {

    /**
     * page.llSettings is dereferenced here, so it must already be set. A second call just replaces
     * the earlier click listener.
     */
    public static void attach(final BaseActivity page) {
        page.llSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(page);
            }
        });
    }

    /**
     * The dialog is returned already shown, so a caller can dismiss it. The switch goes by
     * position only, so the order of R.array.settingsMenu must match the cases.
     */
    public static AlertDialog show(final BaseActivity page) {
        return new AlertDialog.Builder(page)
                .setTitle("Settings")
                .setItems(R.array.settingsMenu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The domain is read on each choice, not when the dialog is built, so the
                        // policy addresses use the domain current at that moment.
                        String domain = ((App) page.getApplication()).BASE_DOMAIN;
                        switch (which) {
                            case 0:
                                page.startActivityForResult(new Intent(page, UpdateProfileAct.class), Constants.OPEN_UPDATE_PROFILE);
                                break;
                            case 1:
                                page.startActivityForResult(new Intent(page, HelpInstructions.class), Constants.HELP_INSTRUCIONS);
                                break;
                            case 2:
                                openPolicy(page, domain + "webviews/terms-conditions.php", "Terms & Conditions", Constants.TERMS_CONDITION);
                                break;
                            case 3:
                                openPolicy(page, domain + "webviews/privacy-policy.php", "Privacy Policy", Constants.PRIVACY_POLICY);
                                break;
                            case 4:
                                openPolicy(page, domain + "webviews/about-us.php", "About Us", Constants.ABOUT_US);
                                break;
                            // Every index from 5 up logs out, so a row added to the array after
                            // the About Us row would log the user out instead of opening a screen.
                            default:
                                page.logoutUser();
                        }
                    }
                })
                .show();
    }

    /**
     * The policy screen gets its address as the dispUrl extra and its heading as title.
     * requestCode lets the page tell the three policy returns apart.
     */
    private static void openPolicy(BaseActivity page, String url, String title, int requestCode) {
        page.startActivityForResult(new Intent(page, PolicyDisplayAct.class).putExtra("dispUrl", url).putExtra("title", title), requestCode);
    }
}
