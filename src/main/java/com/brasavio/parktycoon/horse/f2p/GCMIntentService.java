/*
 * Receives push messages through the GCM base service and turns them into system notifications.
 * Registration and error events are passed straight to native callbacks, with any exception they
 * throw caught and dropped. A message whose "data" extra holds JSON with title, caption and text
 * produces a notification. Tapping it opens an optional URL, or otherwise launches the app.
 * NOTIFICATION_ID is bumped after each notification is posted, so later ones sit beside earlier
 * ones instead of replacing them.
 */
package com.brasavio.parktycoon.horse.f2p;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
    /**
     * Instance field, so each new service instance starts counting again at 6688. It serves both
     * as the notification id and as the PendingIntent request code.
     */
    private int NOTIFICATION_ID = 6688;
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public GCMIntentService() {
        super(GCM_SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        try
        {
            // Any Exception from the native side is caught here, so a failing callback never ends
            // the service's handling of the event.
            OnRegisteredCallback(regId);
        }
        catch (Exception ee)
        {
        }
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        try
        {
            OnUnregisteredCallback(regId);
        }
        catch (Exception ee)
        {
        }
    }

    @Override
    protected void onError(Context context, String errorId) {
        try
        {
            OnErrorCallback(errorId);
        }
        catch (Exception ee)
        {
        }
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        try
        {
            OnRecoverableErrorCallback(errorId);
        }
        catch (Exception ee)
        {
        }
        // Returning true no matter what the callback did tells the GCM base class to go on with
        // its own retry of the failed operation.
        return true;
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // Messages without a "data" extra are ignored entirely.
        String data = intent.getStringExtra("data");
        if (data != null)
        {
            JSONObject dataobj = null;
            String title = "";
            String caption = "";
            String text = "";
            String url = "";
            // caption, title and text must all be present. getString throws if any is missing, and
            // the method then returns without posting anything.
            try {
                dataobj = new JSONObject(data);
                caption = dataobj.getString("caption");
                title = dataobj.getString("title");
                text = dataobj.getString("text");
            } catch (Exception ee) {
                return;
            }

            // The url is optional. "data" holds a second JSON string such as {"url":"..."}. If it
            // is absent or cannot be parsed, url stays empty.
            try {
                String ndata = dataobj.getString("data");
                JSONObject ndataobj = new JSONObject(ndata);
                url = ndataobj.getString("url");
            } catch (Exception ee) {}

            try {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                @SuppressWarnings("static-access")
                int appIconRef = this.getResources().getIdentifier(getPackageName() + ":drawable/icon", null, null);
                Intent notificationIntent = null;
                // A non-empty url gives a VIEW intent for that address, so tapping opens it. An
                // empty url falls back to the app's launch intent.
                if (url.length() > 0)
                {
                    notificationIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                }
                else
                {
                    notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                }
                // SINGLE_TOP reuses the activity if it is already on top rather than stacking a
                // second copy.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Using the current NOTIFICATION_ID as request code keeps each notification's
                // PendingIntent distinct. FLAG_CANCEL_CURRENT replaces any earlier one with the
                // same code.
                PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                Notification notification = new Notification.Builder(this).setSmallIcon(appIconRef).setContentTitle(title).setContentText(text).setAutoCancel(true).setContentIntent(contentIntent).build();
                mNotificationManager.notify(NOTIFICATION_ID, notification);
                // Incremented only after a successful notify; an exception above leaves the id
                // unchanged.
                ++NOTIFICATION_ID;
            } catch (Exception ee) {}
        }
    }

    /**
     * Implemented in native code; these are the only targets of the registration and error events
     * above.
     */
    public native void OnRegisteredCallback( String regId );
    public native void OnUnregisteredCallback( String regId );
    public native void OnErrorCallback( String errId );
    public native void OnRecoverableErrorCallback( String rerrId );
}
