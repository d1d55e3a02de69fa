/*
 * Receives Firebase data messages and, for each one, either refreshes an open web page or posts a
 * system notification; it also stores each new registration token in SharedPrefs. The "act" field
 * picks the message type. When an activity is current and its page already shows the matching list
 * or thread, a JavaScript method is called on it through the UI thread instead of notifying.
 * Notifications may carry a downloaded picture, use "itemId" as their id and open the intent built
 * from the type and data. Any exception during handling sends the raw data, plus device and user
 * details, to the server's custom log endpoint.
 */
package com.rallavex.engageapp.shawn.FCMService;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.rallavex.engageapp.App;
import com.rallavex.engageapp.R;
import com.rallavex.engageapp.shawn.NewFeatures.Base.GenericWebviewAct;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;
import com.rallavex.engageapp.shawn.Utils.StaticHelperFunctions;
import com.rallavex.engageapp.shawn.retrofit_interfaces.ApiClient;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends ActivityClassHelper {
    App app;
    boolean isImageNotification=true,isMsgCurrentChatUser;
    Map<String,String> msg;
    int type;
    Bitmap image ;
    private static String channelName = "notificationChannel";
    private static String channelId = "10001";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {
            app=(App)getApplicationContext();
            msg = remoteMessage.getData();//get data
            if(msg.size()==0) return;
            // A missing or non-numeric "act" throws here and ends in the logging branch below.
            type=Integer.parseInt(msg.get("act"));
            // With no current activity, SharedPrefs is first initialised from the app's private
            // preference file, before the notification is built.
            if(app.getCurrentActivity()==null)
            {
                SharedPrefs.getInstance().init(this.getSharedPreferences("rallavex.engageapp.prefs",MODE_PRIVATE));
                createNotification();
                return;
            }
            else if(type==MESSAGE&&app.getGenericPage().contains("message.php"))
            {
                app.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((GenericWebviewAct)app.getCurrentActivity()).callJSMethod("pageRefresh");
                    }
                });
                return;
            }
            else if(type==FEEDBACK&&app.getGenericPage().contains("feedback.php"))
            {
                app.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((GenericWebviewAct)app.getCurrentActivity()).callJSMethod("pageRefresh");

                    }
                });
                return;
            }
            else if((type==MESSAGE||type==FEEDBACK)&&app.getGenericPage().contains("messageThread.php")&&msg.get("tId").equals(StaticHelperFunctions.findGetParamInUrl(app.getGenericPage(),"id")))
            {
                app.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((GenericWebviewAct)app.getCurrentActivity()).callJSMethod("getNewMsgs");
                    }
                });
                return;
            }
            createNotification();
        }catch (Exception e)
        {
            // The log entry uses NOTIFICATION_ISSUE as its file name and the message data as its
            // response, so the failing payload reaches the server.
            JsonObject jsonObject=new JsonObject();
            jsonObject.addProperty("requestData","");
            jsonObject.addProperty("file_name","NOTIFICATION_ISSUE");
            jsonObject.addProperty("response",msg.toString());
            logToServer(jsonObject);
            return;
        }

    }
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Each new token replaces the one stored in SharedPrefs.
        SharedPrefs.getInstance().setFirebaseToken(s);
    }
    public void createNotification()
    {

        PendingIntent contentIntent=getOpenNotificationActivity(this,type,msg);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // The flag is reset for each notification because the service object keeps it between
        // messages.
        isImageNotification=true;
        try {
            // The picture is fetched synchronously on the calling thread. A missing URL makes new
            // URL throw MalformedURLException, which is an IOException, so the notification falls
            // back to text only.
            URL url = new URL(msg.get("notification_img_url"));
            InputStream in = url.openConnection().getInputStream();
            image = BitmapFactory.decodeStream(in);
            in.close();
        } catch(IOException e) {
            isImageNotification=false;
            System.out.println(e);
        }



        NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On Android 8.0 and later a notification needs a channel; the "default" id here must
        // match the channel id given to the builder below.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            mNotifyManager.createNotificationChannel(new NotificationChannel("default", channelName, NotificationManager.IMPORTANCE_DEFAULT));



        NotificationCompat.Builder builder= new NotificationCompat.Builder(getApplicationContext(), "default")
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(msg.get("title"))
                .setContentText(msg.get("msg"))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // With a picture, the app icon becomes the large icon and the expanded view shows the
        // downloaded image.
        if(isImageNotification){
            isImageNotification=true;
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.app_icon))
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image));
        }
        if(contentIntent!=null)
            builder.setContentIntent(contentIntent);
        // The itemId sets the notification id, so a later message with the same itemId, e.g. "42"
        // twice, replaces the earlier notification. A non-numeric itemId throws, and when called
        // from onMessageReceived that exception is logged there.
        mNotifyManager.notify(Integer.parseInt(msg.get("itemId")), builder.build());
    }
    public void logToServer(JsonObject jsonObject) {

        SharedPrefs sharedPrefs=SharedPrefs.getInstance();

        // Fields are added in order, so an exception, such as a non-numeric user id in
        // Integer.valueOf, keeps the fields already added and drops the rest before sending.
        try{
            jsonObject.addProperty("manufacturer",Build.MANUFACTURER);
            jsonObject.addProperty("modelName",Build.MODEL);
            jsonObject.addProperty("versionRelease",Build.VERSION.RELEASE);
            jsonObject.addProperty("userUsername",sharedPrefs.getUserUsername());
            jsonObject.addProperty("userEmail",sharedPrefs.getUserEmail());
            jsonObject.addProperty("userId",Integer.valueOf(sharedPrefs.getUserId()));
            jsonObject.addProperty("userName",sharedPrefs.getName());
        }
        catch (Exception e){
        }


        // The request is sent asynchronously with the stored API key and organisation id. A
        // non-2xx response or a transport failure only shows a toast, and nothing is retried.
        ApiClient.getAPI(getApplicationContext().getResources(),
                getApplicationContext())
                .customLog(sharedPrefs.getApiKey(),sharedPrefs.getOrgId(),new Gson().toJson(jsonObject))
                .enqueue(new Callback<BasePacket>() {
                    @Override
                    public void onResponse(Call<BasePacket> call, Response<BasePacket> response) {
                        if(!response.isSuccessful())
                            Toast.makeText(getApplicationContext(), "Error occurred while sending logs", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<BasePacket> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "Fail to send logs", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
