/*
 * On launch it copies every file in the assets folder data into OrMagicFonts/Fonts/temp/ on
 * external storage, then starts FonsUnZipService and DownloadService. Its one button opens
 * CreateNameActivity. The copy runs on the main thread before either service is started, so the
 * files are already written when the services begin; the tests expect temp/FineCollege.zip to be
 * there right after setup.
 */
package com.torrodor.fontstyleicon.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.torrodor.fontstyleicon.CreateName.activities.CreateNameActivity;
import com.torrodor.fontstyleicon.R;
import com.torrodor.fontstyleicon.Utils.AddOptimization;
import com.torrodor.fontstyleicon.Utils.CommonUtilities;
import com.torrodor.fontstyleicon.services.DownloadService;
import com.torrodor.fontstyleicon.services.FonsUnZipService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The launcher. Puts the bundled font packs where FonsUnZipService extracts them, starts both
 * services and opens CreateNameActivity from its one button.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AddOptimization's ads are built with this context, so it is set before anything loads.
        new AddOptimization(this);
        setContentView(R.layout.activity_main);
        CopyBundledFonts();
        startService(new Intent(this, FonsUnZipService.class));
        startService(new Intent(this, DownloadService.class));
        findViewById(R.id.btnCreateName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CreateNameActivity.class));
            }
        });
    }

    private void CopyBundledFonts() {
        try {
            // The target is <root>/OrMagicFonts/Fonts/temp/. mkdirs also creates missing parent
            // folders and just returns false when the folder already exists.
            File temp = new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + CommonUtilities.AssFonts + "temp/");
            temp.mkdirs();
            // Each asset keeps its name, so data/FineCollege.zip becomes temp/FineCollege.zip and
            // overwrites any earlier copy. One failing file ends the loop, the remaining files are
            // skipped, and the error is only printed.
            for (String file : getAssets().list("data")) {
                InputStream in = getAssets().open("data/" + file);
                CommonUtilities.copy(in, new FileOutputStream(new File(temp, file)));
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
