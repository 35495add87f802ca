/*
 * Application class that installs MultiDex on attach and holds the static foreground flag written
 * by MainActivity and read by NotificationService.
 */
package com.brasavio.parktycoon.horse.f2p;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class MainApplication extends MultiDexApplication
{
	public static boolean isForeground = false;

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
}
