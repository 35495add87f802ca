/*
 * Drives the app's GCMIntentService the way Android would. Each intent is broadcast, the
 * GCMBroadcastReceiver stub turns it into a service start, and push feeds every start to one
 * service instance and then drains its worker looper. Outcomes are read back from the shadow
 * NotificationManager, from ShadowLog tags named for each registration callback, and from the
 * application's queue of started services.
 */
package com.brasavio.parktycoon.horse.f2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric makes a new application per test, so this shadow holds only the current test's
     * notifications.
     */
    private final ShadowNotificationManager posted = shadowOf(app.getSystemService(NotificationManager.class));

    @Before
    public void resetStatics()
    {
        MainApplication.isForeground = false;
        MainActivity.singleton = null;
        LoaderActivity.m_Activity = null;
    }

    /** Delivers pushes as the host does: broadcasts, the receiver starts the service, one worker runs them all. */
    private void push(Intent... intents)
    {
        // The service is built from the first started intent and then reused, as repeated starts
        // reach one running service; push needs at least one intent, or service stays null for the
        // reflection call below.
        GCMIntentService service = null;
        for (Intent intent : intents)
        {
            app.sendBroadcast(intent.addCategory(app.getPackageName()));
            // Idling delivers the broadcast; the receiver's startService is only recorded by the
            // shadow, not run.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (service == null)
                service = Robolectric.buildService(GCMIntentService.class, started).create().get();
            service.onStartCommand(started, 0, 1);
        }
        // mServiceLooper is IntentService's private worker looper; idling it runs onHandleIntent
        // for each queued intent in order.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
    }

    private void message(String data)
    {
        push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("data", data));
    }

    @Test
    public void messageBecomesNotificationThatOpensTheGame()
    {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("data", "{\"caption\":\"c\",\"title\":\"t\",\"text\":\"x\"}");
        // Two pushes that arrive together: one service run posts both, and a tap on the first still opens the game.
        push(message, new Intent(message));
        Notification notification = posted.getNotification(6688);
        assertEquals("t", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(Main.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // A size of 2 shows the second push did not replace the first under the same id and tag.
        assertEquals(2, posted.size());
        // isCanceled stays false only if posting the second notification did not cancel the first
        // one's PendingIntent.
        assertFalse(shadowOf(notification.contentIntent).isCanceled());
    }

    @Test
    public void innerUrlMakesTheTapOpenIt()
    {
        // The inner data value is a JSON string of its own, escaped twice here, and its url field
        // turns the tap into an ACTION_VIEW of that address.
        message("{\"caption\":\"c\",\"title\":\"t\",\"text\":\"x\",\"data\":\"{\\\"url\\\":\\\"https://example.com/horses\\\"}\"}");
        Intent tap = shadowOf(posted.getNotification(6688).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("https://example.com/horses"), tap.getData());
    }

    @Test
    public void badJsonOrMissingKeyShowsNothing()
    {
        // These are two separate service runs: the first text fails to parse, and the second
        // parses but has no caption.
        message("not json");
        message("{\"title\":\"t\",\"text\":\"x\"}");
        assertEquals(0, posted.size());
    }

    @Test
    public void registrationEventsReachNativeCallbacks() throws Exception
    {
        StartMain.launch();
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "reg-1"));
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        assertEquals("reg-1", ShadowLog.getLogsForTag("OnRegisteredCallback").get(0).msg);
        assertEquals("reg-1", ShadowLog.getLogsForTag("OnUnregisteredCallback").get(0).msg);
        assertEquals("ACCOUNT_MISSING", ShadowLog.getLogsForTag("OnErrorCallback").get(0).msg);
        // Each push popped its receiver's start, but the REGISTER start is made inside the fourth
        // push's worker run, so it is still queued.
        assertEquals("SERVICE_NOT_AVAILABLE", ShadowLog.getLogsForTag("OnRecoverableErrorCallback").get(0).msg);
        // The recoverable error asks for the registration again.
        assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
    }
}
