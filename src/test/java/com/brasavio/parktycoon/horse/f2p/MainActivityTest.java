/*
 * Launches the app's launcher activity through StartMain.launch and checks what the launch leaves
 * behind. The activity must land in both static activity fields, and MainApplication.isForeground
 * must follow resume and pause. The immersive system-UI flags must be set after focus and again
 * after the bars return. Activity results must reach s3eGooglePlayGames only once one has been
 * created, and portable saves must be copied into the files directory without overwriting. Every
 * static these checks read is cleared before each test, since a launch or a new s3eGooglePlayGames
 * sets them.
 */
package com.brasavio.parktycoon.horse.f2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.ideaworks3d.marmalade.s3egoogleplaygames.s3eGooglePlayGames;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * This is the exact visibility the decor view must hold after focus; the flags together are
     * 0x1706.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Before
    public void resetStatics()
    {
        MainApplication.isForeground = false;
        MainActivity.singleton = null;
        LoaderActivity.m_Activity = null;
        s3eGooglePlayGames.s_Instance = null;
    }

    @Test
    public void launchStartsTheGameAndTracksForeground() throws Exception
    {
        // Robolectric builds the application class the manifest names, so this confirms
        // MainApplication is that class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        ActivityController<? extends Activity> controller = StartMain.launch();
        assertTrue(controller.get() instanceof Main);
        assertSame(controller.get(), MainActivity.singleton);
        assertSame(controller.get(), LoaderActivity.m_Activity);
        assertTrue(MainApplication.isForeground);
        controller.pause();
        assertFalse(MainApplication.isForeground);
    }

    @Test
    public void focusAndReturningBarsSetImmersiveFlags() throws Exception
    {
        View decor = StartMain.launch().get().getWindow().getDecorView();
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
        // Bars still hidden: nothing is set.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // setSystemUiVisibility puts the view in that state first, since dispatch only calls the
        // listener and changes no flags itself.
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
        // Bars back: the flags are set again.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
    }

    @Test
    public void activityResultReachesPlayGamesOnceItExists() throws Exception
    {
        MainActivity activity = (MainActivity) StartMain.launch().get();
        // No s3eGooglePlayGames exists yet, so this result is only logged by MainActivity and not
        // passed on.
        activity.onActivityResult(1, 2, null);
        new s3eGooglePlayGames();
        activity.onActivityResult(3, 4, null);
        // Both calls are logged under MainActivity's class name; filtering by prefix ignores any
        // other log under that tag.
        assertEquals(2, ShadowLog.getLogsForTag("com.brasavio.parktycoon.horse.f2p.MainActivity").stream()
            .filter(log -> log.msg.startsWith("onActivityResult called")).count());
        assertEquals(1, ShadowLog.getLogsForTag("s3eGooglePlayGames").size());
        assertEquals("onActivityResult: 3 4", ShadowLog.getLogsForTag("s3eGooglePlayGames").get(0).msg);
    }

    @Test
    public void launchRestoresMissingSavesAndKeepsExistingOnes() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        File saves = new File(context.getExternalFilesDir(null), "saves");
        saves.mkdirs();
        // slot1 exists only in the portable folder and slot2 in both, with different contents in
        // each.
        Files.writeString(new File(saves, "slot1").toPath(), "portable 1");
        Files.writeString(new File(saves, "slot2").toPath(), "portable 2");
        Files.writeString(new File(context.getFilesDir(), "slot2").toPath(), "current 2");
        StartMain.launch();
        assertEquals("portable 1", Files.readString(new File(context.getFilesDir(), "slot1").toPath()));
        assertEquals("current 2", Files.readString(new File(context.getFilesDir(), "slot2").toPath()));
    }
}
