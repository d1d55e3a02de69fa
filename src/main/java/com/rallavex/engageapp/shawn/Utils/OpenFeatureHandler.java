package com.rallavex.engageapp.shawn.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the feature a web page asked the screen to open (its name, its parameters and its address)
 * until the screen's exit animation has finished and the feature is opened.
 */
public class OpenFeatureHandler {

    /** The screens a page may ask for, by feature name. */
    private static final Map<String, String> SCREENS = new HashMap<>();

    static {
        String app = "com.rallavex.engageapp.shawn.";
        SCREENS.put("ClassListCaptureImg", app + "NewFeatures.UserMgmt.ClassListCaptureImg");
        SCREENS.put("UserListCaptureImg", app + "NewFeatures.UserMgmt.UserListCaptureImg");
        SCREENS.put("ImageCropTakerToWebview", app + "Utils.ImageCropTakerToWebview");
        SCREENS.put("GenericWebviewAct", app + "NewFeatures.Base.GenericWebviewAct");
        SCREENS.put("StudentAttendDashAct", app + "NewFeatures.StudentAttendance.StudentAttendDashAct");
        SCREENS.put("StudentClassSignin", app + "NewFeatures.StudentAttendance.StudentClassSignin");
        SCREENS.put("UserMonth", app + "NewFeatures.AdminFeatures.Schedules.UserMonth");
    }

    public Context context;
    public String feature;
    public String params;
    public String url;

    public void setFeature(Context context, String feature, String params, String url) {
        this.context = context;
        this.feature = feature;
        this.params = params;
        this.url = url;
    }

    /**
     * Starts the feature's screen for a result: the fields of params (a JSON object) become its
     * extras, and a url goes in as "url". False, with a toast, when there is no such screen.
     */
    public boolean open(Activity from, int requestCode) {
        Intent intent;
        try {
            intent = new Intent(from, Class.forName(SCREENS.get(feature)));
        } catch (Exception e) {
            Toast.makeText(from, "Problem opening activity", Toast.LENGTH_SHORT).show();
            return false;
        }
        for (Map.Entry<String, JsonElement> e : paramsObject().entrySet()) {
            if (!e.getValue().isJsonPrimitive()) {
                intent.putExtra(e.getKey(), e.getValue().toString());
                continue;
            }
            JsonPrimitive v = e.getValue().getAsJsonPrimitive();
            if (v.isBoolean())
                intent.putExtra(e.getKey(), v.getAsBoolean());
            else if (v.isNumber() && v.getAsDouble() == Math.rint(v.getAsDouble()))
                intent.putExtra(e.getKey(), v.getAsInt());
            else if (v.isNumber())
                intent.putExtra(e.getKey(), v.getAsDouble());
            else
                intent.putExtra(e.getKey(), v.getAsString());
        }
        if (url != null && !url.isEmpty())
            intent.putExtra("url", url);
        from.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * Tells the page the feature's result, when it gave a "callback": the page's function is
     * called with the result code, the upload (a JSON object, or null) and its "data".
     */
    public void returnResult(WebView webView, int resultCode, Intent result) {
        JsonObject asked = paramsObject();
        String callback = text(asked.get("callback"));
        String data = text(asked.get("data"));
        String uploadData = null;
        if (result != null) {
            if (result.hasExtra("callback")) callback = result.getStringExtra("callback");
            if (result.hasExtra("data")) data = result.getStringExtra("data");
            uploadData = result.getStringExtra("uploadData");
        }
        if (callback == null || callback.isEmpty() || webView == null)
            return;
        webView.loadUrl("javascript:" + callback + "(" + resultCode + "," + uploadData + ","
                + (data == null ? "null" : JSONObject.quote(data)) + ");");
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private JsonObject paramsObject() {
        try {
            return JsonParser.parseString(params).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }
}
