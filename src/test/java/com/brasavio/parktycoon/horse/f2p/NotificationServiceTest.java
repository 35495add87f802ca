/*
 * Starts NotificationService with intents whose extras describe a notification and checks what it
 * posts. The checks cover title and text, a fixed vibration pattern, alert-once, a tap that opens
 * Main, a fallback icon for an unknown icon name, and one id per start counting up from 0. Nothing
 * may be posted while MainApplication.isForeground is true or when the intent is null, and the
 * bound LocalBinder must hand back the same service.
 */
package com.brasavio.parktycoon.horse.f2p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager posted = shadowOf(context.getSystemService(NotificationManager.class));

    @Before
    public void resetStatics()
    {
        MainApplication.isForeground = false;
    }

    private Intent notification(String icon)
    {
        // The icon is passed as a drawable name, not a resource id.
        return new Intent(context, NotificationService.class).putExtra("title", "Foal born").putExtra("text", "Come and see")
            .putExtra("ticker", "Stables").putExtra("icon", icon).putExtra("vibrate", true).putExtra("warnonce", true);
    }

    @Test
    public void startPostsNotificationThatOpensTheGame()
    {
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, notification("icon")).create();
        service.startCommand(0, 1);
        Notification first = posted.getNotification(0);
        assertEquals("Foal born", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come and see", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With vibrate true the service sets this fixed pattern: wait 0 ms, buzz 100, pause 0,
        // buzz 100.
        assertArrayEquals(new long[] {0, 100, 0, 100}, first.vibrate);
        assertTrue((first.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        assertEquals(Main.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
        // A second start posts under the next id: the first stays, and a tap on it still opens the game.
        service.startCommand(0, 2);
        assertEquals(2, posted.size());
        // assertSame shows id 0 still holds the first notification object, so the second start
        // went under another id.
        assertSame(first, posted.getNotification(0));
        assertFalse(shadowOf(first.contentIntent).isCanceled());
        // The LocalBinder returns the very service instance that was started.
        assertSame(service.get(), ((NotificationService.LocalBinder) service.get().onBind(null)).getService());
    }

    @Test
    public void unknownIconFallsBackToAppIcon()
    {
        Robolectric.buildService(NotificationService.class, notification("no_such_icon")).create().startCommand(0, 1);
        int icon = context.getResources().getIdentifier(context.getPackageName() + ":drawable/icon", null, null);
        // A nonzero id guards the next check, which would otherwise pass if both the lookup and
        // the notification gave 0.
        assertNotEquals(0, icon);
        assertEquals(icon, posted.getNotification(0).getSmallIcon().getResId());
    }

    @Test
    public void nothingPostedInForegroundOrForNullIntent()
    {
        MainApplication.isForeground = true;
        Robolectric.buildService(NotificationService.class, notification("icon")).create().startCommand(0, 1);
        MainApplication.isForeground = false;
        // onStartCommand is called directly because the controller's startCommand passes its own
        // intent. isForeground is false again, so only the null intent can explain an empty
        // result.
        Robolectric.buildService(NotificationService.class).create().get().onStartCommand(null, 0, 1);
        assertEquals(0, posted.size());
    }
}
