// Stand-in for the Marmalade engine's activity (host program, not rebuilt): it loads the game's
// native library and shows a plain view where the engine's surface would be.
package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class LoaderActivity extends Activity
{
    public static LoaderActivity m_Activity;

    static
    {
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_Activity = this;
        setContentView(new View(this));
    }
}
