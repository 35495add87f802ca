/*
 * Launcher activity built on Marmalade's LoaderActivity. It keeps a static reference to itself and
 * records in MainApplication.isForeground whether it is resumed, which NotificationService reads.
 * Activity results are forwarded to the Google Play Games extension. On KitKat and later it keeps
 * immersive full-screen mode by reapplying the hide flags when focus returns and whenever the
 * system bars reappear.
 */
package com.brasavio.parktycoon.horse.f2p;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.ideaworks3d.marmalade.s3egoogleplaygames.s3eGooglePlayGames;
import com.savegame.SavesRestoringPortable;

@SuppressLint("Registered")
public class MainActivity extends LoaderActivity
{
	// Logging
    private final String TAG = "com.brasavio.parktycoon.horse.f2p.MainActivity";
    
    // Application singleton instance
    public static MainActivity singleton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Called first, before the singleton is set and before the base class's onCreate runs.
        SavesRestoringPortable.DoSmth (this);
        Log.v(TAG, "onCreate called");
        // Assigned before super.onCreate, so it is already non-null while the base class's
        // start-up runs.
        singleton = this;
        super.onCreate(savedInstanceState);
        try {
            // IMMERSIVE_STICKY and the related hide flags need API 19; older devices skip this
            // block.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // The FULLSCREEN bit being cleared means the system bars have come
                            // back, so the full flag set is applied again to hide them.
                            if ( (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ) {
                                getWindow().getDecorView().setSystemUiVisibility
                                (
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                );
                            }
                        }
                    }
                );
            }
        } catch (Exception ee) {}
    }

    @Override
	protected void onResume()
    {
    	// The flag is true only between onResume and onPause; while it is true,
    	// NotificationService posts nothing.
    	MainApplication.isForeground = true;
    	super.onResume();
    }

    @Override
	protected void onPause()
    {
    	MainApplication.isForeground = false;
    	super.onPause();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.v(TAG, "onActivityResult called: " + requestCode + " " + resultCode);
    	// s_Instance is null until the Play Games extension has created it. Results arriving
    	// before that are only passed to the base class.
    	if (s3eGooglePlayGames.s_Instance != null)
    	{
    		s3eGooglePlayGames.s_Instance.onActivityResult(requestCode, resultCode, data);
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
    public void onWindowFocusChanged(boolean hasFocus)
	{
        try {
            // Regaining focus, for example after a dialog closes, can leave the bars visible, so
            // the same flag set is reapplied here.
            if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility
                (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        } catch (Exception ee) {}
        super.onWindowFocusChanged(hasFocus);
    }
}
