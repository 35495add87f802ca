// Replacement for the GCM client library's base service (not served): it hands the push intents
// that GCMBroadcastReceiver passes on to the subclass's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
    private final String[] mSenderIds;

    protected GCMBaseIntentService(String... senderIds)
    {
        super("GCMIntentService");
        mSenderIds = senderIds;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    /** Returning true asks for the registration to be tried again. */
    protected boolean onRecoverableError(Context context, String errorId)
    {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action))
        {
            String registrationId = intent.getStringExtra("registration_id");
            String unregistered = intent.getStringExtra("unregistered");
            String error = intent.getStringExtra("error");
            if (registrationId != null)
                onRegistered(this, registrationId);
            else if (unregistered != null)
                onUnregistered(this, unregistered);
            else if ("SERVICE_NOT_AVAILABLE".equals(error))
            {
                // The GCM library schedules this retry after a backoff delay; this stub starts the
                // registration request at once, with no delay.
                if (onRecoverableError(this, error))
                    startService(new Intent("com.google.android.c2dm.intent.REGISTER")
                        .setPackage("com.google.android.gsf")
                        .putExtra("sender", String.join(",", mSenderIds)));
            }
            else if (error != null)
                onError(this, error);
        }
        else if ("com.google.android.c2dm.intent.RECEIVE".equals(action))
            onMessage(this, intent);
    }
}
