// Replacement for outside code (not served): restores the player's portable copy of saved games,
// the folder "saves" of the app's external files directory, into the app's files directory.
package com.savegame;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SavesRestoringPortable
{
    public static void DoSmth(Context context)
    {
        File[] saves = new File(context.getExternalFilesDir(null), "saves").listFiles();
        if (saves == null)
            return;
        for (File save : saves)
        {
            File target = new File(context.getFilesDir(), save.getName());
            // A save already in the files directory is never overwritten.
            if (target.exists())
                continue;
            try
            {
                Files.copy(save.toPath(), target.toPath());
            }
            catch (IOException e)
            {
                Log.e("SavesRestoringPortable", "cannot restore " + save, e);
            }
        }
    }
}
