/*
 * launch is the shared entry the other test classes use to get a running, focused launcher
 * activity, and start reports what that launch set.
 */
package com.brasavio.parktycoon.horse.f2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: does the Android host's part, launching the app's launcher activity through its
 * lifecycle and giving it window focus, then prints what came up. Run it with the README's start
 * command; the plain test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain
{
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException
    {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest must mark a launcher activity, since getLaunchIntentForPackage gives null
        // when none exists.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create and resume and makes the window visible; the focus
        // change then gives the activity its first window focus.
        return Robolectric.buildActivity(launcher, intent).setup().windowFocusChanged(true);
    }

    @Test
    public void start() throws ClassNotFoundException
    {
        Activity activity = launch().get();
        System.out.println("launched: " + activity.getClass().getName());
        System.out.println("MainActivity.singleton set: " + (MainActivity.singleton == activity));
        System.out.println("LoaderActivity.m_Activity set: " + (LoaderActivity.m_Activity == activity));
        System.out.println("MainApplication.isForeground: " + MainApplication.isForeground);
        // After a normal launch this prints 0x1706, the immersive flags MainActivityTest expects.
        System.out.println("system-UI flags: 0x" + Integer.toHexString(activity.getWindow().getDecorView().getSystemUiVisibility()));
    }
}
