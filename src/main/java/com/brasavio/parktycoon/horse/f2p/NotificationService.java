/*
 * Started service that turns each start intent's extras into a local notification, skipped while
 * the activity is in the foreground. START_STICKY keeps it running. A restart with no intent posts
 * nothing. Binding returns a LocalBinder whose getService gives this same instance.
 */
package com.brasavio.parktycoon.horse.f2p;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class NotificationService extends Service
{
	public class LocalBinder extends Binder
    {
        NotificationService getService()
        {
        	//get the bound service.
            return NotificationService.this;
        }
    }

    @SuppressLint("InlinedApi")
	@Override
    public void onCreate()
    {
        m_NMan = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A sticky service restarted by the system receives a null intent, which is skipped.
        if (intent != null)
            showNotification(intent);    
        return START_STICKY;
    }

    
    @Override
    public void onDestroy()
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return m_Binder;
    }

    private void showNotification(Intent intent)
    {
    	if (!MainApplication.isForeground)
    	{
	        try {
	            NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());
	            
	    	    // The "icon" extra names a drawable, so "bell" looks up drawable/bell. A missing
	    	    // extra or an unknown name gives 0, and the line below then falls back to
	    	    // drawable/icon.
	    	    int resid = getResources().getIdentifier(getPackageName() + ":drawable/" + intent.getStringExtra("icon"), null, null);
	            builder.setSmallIcon(resid == 0 ? getResources().getIdentifier(getPackageName() + ":drawable/icon", null, null) : resid); 
	            builder.setAutoCancel(true);
	            builder.setContentTitle(intent.getStringExtra("title"));
	            builder.setContentText(intent.getStringExtra("text"));
	            builder.setTicker(intent.getStringExtra("ticker"));
	            if (intent.getBooleanExtra("vibrate", false)) {
	            	// Read as off/on pairs in milliseconds: no wait, buzz 100, no wait, buzz 100.
	            	long[] pattern = {0, 100, 0, 100};
	            	builder.setVibrate(pattern);
	            }
	            // With "warnonce" set, re-posting under the same id does not sound or vibrate
	            // again.
	            builder.setOnlyAlertOnce(intent.getBooleanExtra("warnonce", false));
	            builder.setSubText(intent.getStringExtra("ticker"));
	            
	            // Tapping always launches the app itself; unlike the push notifications, there is
	            // no URL option.
	            Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
	            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	            builder.setContentIntent(contentIntent);
	            
	            Notification notification = builder.build();
	            // Default sound is added after build, on top of any vibration set above.
	            notification.defaults |= Notification.DEFAULT_SOUND;
	            
	            m_NMan.notify(NOTIFICATION_ID, notification);
	            // Each instance counts from 0, so ids restart whenever the service is recreated.
	            ++NOTIFICATION_ID;
	        } catch (Exception ee) {
	        }
    	}
    }
    private NotificationManager m_NMan;
    private final IBinder m_Binder = new LocalBinder();
    private int NOTIFICATION_ID = 0;
}
