/*
 * Extracts font archives from a temp folder on external storage into the fonts folder, then stops
 * itself. The names of the archives to handle come from the app's "data" assets folder. Each name
 * is looked up in the temp folder, unzipped with CommonUtilities.unzip, and the archive is then
 * deleted.
 */
package com.torrodor.fontstyleicon.services;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.torrodor.fontstyleicon.Utils.CommonUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FonsUnZipService extends Service {
    /**
     * Evaluated when the service instance is constructed, giving the external storage root that
     * all folder paths below are built on.
     */
    String path = Environment.getExternalStorageDirectory().toString();
    ArrayList<String> arrayList;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");
        // The archives are extracted off the main thread, so the screen stays responsive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UnzipAllFonts();
            }
        }).start();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();
        stopSelf();
    }

    public void UnzipAllFonts() {
        try {
            AssetManager assetManager = getAssets();
            arrayList = new ArrayList<>();
            try {
                // If listing fails, arrayList stays empty, the loop does nothing and the service
                // still stops.
                String[] files = assetManager.list("data");
                for (String file : files) {
                    arrayList.add(file);
                }
            } catch (IOException e) {
                Log.e("tag", "Failed to get asset file list.", e);
            }
            File f = new File(path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + "temp/");
            // The listing is used only as a null check. If the temp folder is missing or
            // unreadable, listFiles returns null, nothing is extracted and stopSelf is not reached
            // on this path.
            File files[] = f.listFiles();
            if (files != null) {
                try {
                    // An exception on one archive ends the loop. Archives handled before it stay
                    // extracted and deleted, and the rest are left in the temp folder.
                    for (int i = 0; i < arrayList.size(); i++) {
                        File f1 = new File(path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + "temp/"
                                + arrayList.get(i));
                        CommonUtilities.unzip(f1, path + CommonUtilities.SDCardPath + CommonUtilities.AssFonts);
                        // Deletion happens only after unzip returns without throwing, and its
                        // boolean result is ignored.
                        f1.delete();
                    }
                    stopSelf();
                } catch (Exception e) {
                    stopSelf();
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            stopSelf();
            e.printStackTrace();
        }
    }
}
