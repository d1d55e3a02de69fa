/*
 * Keeps the device's Firebase topic subscriptions in step with a channel list stored in
 * SharedPrefs, and reports to a PusherInterfaceCallback with code 1 and an empty message on
 * success, or code 2 and a reason on failure. A channel change unsubscribes every old topic, then
 * on full success stores the new list and subscribes every new topic. Logout unsubscribes the
 * stored topics and then, on a background thread, deletes the instance id and clears the list.
 * Both flows share the call_type mode and the completion counters, and each new call resets them,
 * so only one flow should be running at a time.
 */
package com.rallavex.engageapp.shawn.FCMService;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.rallavex.engageapp.shawn.NewFeatures.Base.PusherInterfaceCallback;
import com.rallavex.engageapp.shawn.Singletons.SharedPrefs;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.ArrayList;

public class FirebaseHelper{

    private final int REPLACE_CHANNEL=0;
    private final int LOGOUT=1;

    /**
     * Created eagerly when the class is first loaded, so the instance id request in the
     * constructor starts then, and every caller shares this one object and its state.
     */
    private static FirebaseHelper firebaseHelper=new FirebaseHelper();
    private SharedPrefs sharedPrefs;
    private int call_type;
    /**
     * Stays false until the instance id request completes successfully; while it is false, a
     * channel change reports failure without touching any topic.
     */
    private boolean isFirebaseInstantiated;
    private PusherInterfaceCallback callback;
    /**
     * old_channels and new_channels hold the caller's own lists from replaceChannels, so the
     * asynchronous steps can reach them later.
     */
    private ArrayList<String> old_channels,new_channels,delete_channels,add_channels;
    private int num_unsubscribe_channels;
    private int unsubscribe_success,unsubscribe_failure;
    private int num_subscribe_channels;
    private int subscribe_success,subscribe_failure;
    private FirebaseHelper()
    {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Toast.makeText(FacebookSdk.getApplicationContext(),"firebase: get instance id failed",Toast.LENGTH_SHORT).show();
                    isFirebaseInstantiated=false;
                    return;
                }
                task.getResult().getToken();
                isFirebaseInstantiated=true;
            }
        });
    }
    public static FirebaseHelper getInstance()
    {
        return firebaseHelper;
    }
    /**
     * The mode is set before unsubscribing, which may finish at once (no stored topics).
     */
    public void unsubscribeChannelsLogout(Context context)
    {
        // A null stored list ends the logout here: no topic is touched and the instance id is
        // kept.
        sharedPrefs=SharedPrefs.getInstance();
        call_type=LOGOUT;
        if(sharedPrefs.getChannels()!=null)
            unsubscribe(sharedPrefs.getChannels());
    }
    /**
     * Identical sets finish synchronously with code 1 without checking whether Firebase is ready;
     * in every other case the result arrives later through the callback.
     */
    public void replaceChannels(PusherInterfaceCallback callback, Context context, ArrayList<String> old_channels, ArrayList<String> new_channels)
    {
        sharedPrefs=SharedPrefs.getInstance();
        this.callback=callback;
        this.old_channels=old_channels;
        this.new_channels=new_channels;
        // Equal as sets: order and duplicates don't count, a removed or added topic does.
        if(areChannelsSame())
        {
            // For example, old [a, b] and new [b, a, a] count as the same, so the callback gets
            // (1, "") and nothing is unsubscribed or stored.
            callback.pusherReplaceChannelsCallback(1,"");
            return;
        }
        // The mode must be set before any unsubscribe completes, because finishDeleteChannels
        // branches on it.
        call_type=REPLACE_CHANNEL;
        checkChannels(context);
    }
    private void checkChannels(Context context)
    {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(call_type==REPLACE_CHANNEL) {
                    if(isFirebaseInstantiated)
                        unsubscribe(old_channels);
                    else
                        callback.pusherReplaceChannelsCallback(2,"Could not register to server");
                }
            }
        });
    }
    private void finishDeleteChannels(boolean isSuccessful)
    {
        if(call_type==REPLACE_CHANNEL)
        {
            if(isSuccessful) {
                // The new list is stored before subscribing and its success flag is cleared.
                // finishSubscribeChannels sets the flag to true only when every new topic
                // subscribed, so a failed subscription leaves the stored list marked incomplete.
                sharedPrefs.setChannels(new_channels);
                sharedPrefs.setChannelsSuccess(false);
                subscribe(new_channels);
            }
            else callback.pusherReplaceChannelsCallback(2,"Could not remove existing channels");
        }
        else if(call_type==LOGOUT) {
            // On logout the stored channels are cleared only when every unsubscribe succeeded.
            // Deleting the instance id blocks and fails on the main thread, so both run on a
            // thread of their own, in this order.
            if(isSuccessful) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FirebaseInstanceId.getInstance().deleteInstanceId();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        sharedPrefs.setChannels(new ArrayList<String>());
                    }
                }).start();
            }
        }
    }
    /**
     * An empty list finishes at once as a success. Otherwise the last completion to arrive
     * finishes, with true only if all succeeded.
     */
    public void subscribe(ArrayList<String> channels)
    {
        // A pass ends when successes plus failures reach the list size. For example, three topics
        // with two successes and one failure finish with false on the third completion.
        subscribe_failure=0;
        subscribe_success=0;
        num_subscribe_channels=channels.size();
        if(num_subscribe_channels>0)
        {
            for(int i=0;i<channels.size();i++)
                FirebaseMessaging.getInstance().subscribeToTopic(channels.get(i)).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if(task.isSuccessful())
                            subscribe_success++;
                        else subscribe_failure++;
                        if(num_subscribe_channels==subscribe_success+subscribe_failure)
                            finishSubscribeChannels(num_subscribe_channels==subscribe_success);
                    }
                });
        }
        else finishSubscribeChannels(true);
    }
    private void finishSubscribeChannels(boolean isSuccessful)
    {
        // Exceptions from the callback or from the preference update are caught and dropped; on
        // success the callback is told before the stored flag becomes true.
        try{
            if(isSuccessful) {
                callback.pusherReplaceChannelsCallback(1, "");
                sharedPrefs.setChannelsSuccess(true);
            }else {
                callback.pusherReplaceChannelsCallback(2, "Could not add new channels");
            }
        }
        catch (Exception e)
        {

        }

    }
    private void unsubscribe(ArrayList<String> channels)
    {
        unsubscribe_failure=0;
        unsubscribe_success=0;
        num_unsubscribe_channels=channels.size();
        if(num_unsubscribe_channels==0)
        {
            finishDeleteChannels(true);
            return;
        }
        // Each listener counts its own outcome, and the completion that brings the total up to the
        // list size calls finishDeleteChannels exactly once for the pass.
        for(int i=0;i<channels.size();i++)
            FirebaseMessaging.getInstance().unsubscribeFromTopic(channels.get(i)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if(task.isSuccessful())
                    {
                        unsubscribe_success++;
                        if(num_unsubscribe_channels==unsubscribe_success+unsubscribe_failure)
                            finishDeleteChannels(num_unsubscribe_channels==unsubscribe_success);
                    }
                    else {
                        // A failure that arrives last finishes with false directly; if an earlier
                        // completion failed, the success branch also passes false through the
                        // count comparison.
                        unsubscribe_failure++;
                        if(num_unsubscribe_channels==unsubscribe_success+unsubscribe_failure)
                            finishDeleteChannels(false);
                    }
                }
            });
    }
    /**
     * Checks containment in both directions on a copy of the old list, so neither argument list is
     * modified.
     */
    private boolean areChannelsSame(){
        ArrayList<String> copy = new ArrayList<>(old_channels);
        return copy.containsAll(new_channels) && new_channels.containsAll(copy);
    }
}
