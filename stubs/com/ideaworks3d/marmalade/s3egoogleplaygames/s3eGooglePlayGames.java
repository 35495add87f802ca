// Stand-in for the Marmalade engine's Play Games extension (a sign-in service, not rebuilt): the
// engine's native side creates it when the game first uses Play Games; it logs the results it gets.
package com.ideaworks3d.marmalade.s3egoogleplaygames;

import android.content.Intent;
import android.util.Log;

public class s3eGooglePlayGames
{
    private static final String TAG = "s3eGooglePlayGames";

    public static s3eGooglePlayGames s_Instance;

    public s3eGooglePlayGames()
    {
        s_Instance = this;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.v(TAG, "onActivityResult: " + requestCode + " " + resultCode);
    }
}
