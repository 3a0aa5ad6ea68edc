/*
 * Robolectric tests that launch the app's activities against stubbed ad SDKs and check what
 * launching leaves behind. The first test builds MainActivity and checks its two database tables,
 * a zip pack on external storage, the two services it starts in order, and the activity its button
 * opens. The second test builds MainActivity, then CreateNameActivity, and idles the main looper
 * so the stub ads' posted load callbacks run. It then checks the ad containers, the AdMob fallback
 * after an Audience Network error, and the static AddOptimization flag across interstitial load
 * cycles.
 */
package com.torrodor.fontstyleicon;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdError;
import com.google.android.gms.ads.NativeExpressAdView;
import com.torrodor.fontstyleicon.CreateName.activities.CreateNameActivity;
import com.torrodor.fontstyleicon.CreateName.fragment.CreateFragment;
import com.torrodor.fontstyleicon.Utils.AddOptimization;
import com.torrodor.fontstyleicon.activities.MainActivity;
import com.torrodor.fontstyleicon.adapter.DatabaseAdapter;
import com.torrodor.fontstyleicon.services.DownloadService;
import com.torrodor.fontstyleicon.services.FonsUnZipService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 (start) and 13 (ads). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherCreatesTablesCopiesPackStartsServicesAndOpensCreateName() {
        // setup() drives create, start and resume, so all of MainActivity's launch work is done
        // before anything below is checked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = activity.findViewById(R.id.btnCreateName);
        System.out.println("MainActivity shows one button: \"" + button.getText() + "\"");

        SQLiteDatabase db = activity.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        // sqlite_master lists every table in the database, and filtering on the two names makes
        // the count exactly 2 only when both tables exist.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('NameArtMaster','FontStoreMaster')", null);
        assertEquals(2, tables.getCount());
        db.close();

        assertTrue(new File(Environment.getExternalStorageDirectory(), "OrMagicFonts/Fonts/temp/FineCollege.zip").exists());
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedService removes started intents in the order they were started, so these
        // two lines require the unzip service to start before the download service.
        assertEquals(FonsUnZipService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(DownloadService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        button.performClick();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(CreateNameActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void bannerFillsItsContainerAndInterstitialLoadsThenShows() {
        // MainActivity is set up first, as on a real launch, so its startup work is in place
        // before CreateNameActivity is built.
        Robolectric.buildActivity(MainActivity.class).setup();
        CreateNameActivity activity = Robolectric.buildActivity(CreateNameActivity.class).setup().get();
        // The stub ads post onAdLoaded to the main looper instead of calling it inside loadAd, so
        // this idle is what delivers those callbacks before the containers are counted.
        shadowOf(getMainLooper()).idle();
        RelativeLayout banner = activity.findViewById(R.id.adViewContainer);
        assertEquals(1, banner.getChildCount());
        FrameLayout nativeContainer = activity.findViewById(R.id.template_Container);
        assertEquals(View.GONE, activity.findViewById(R.id.imgAdd).getVisibility());
        assertEquals(2, nativeContainer.getChildCount());

        // An Audience Network failure falls back to an AdMob native express ad, alone in the container.
        CreateFragment fragment = (CreateFragment) activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        fragment.onError(fragment.nativeAd, new AdError());
        shadowOf(getMainLooper()).idle();
        assertEquals(1, nativeContainer.getChildCount());
        assertTrue(nativeContainer.getChildAt(0) instanceof NativeExpressAdView);
        // A failure that reaches a fragment with no activity left builds no fallback.
        new CreateFragment().onError(fragment.nativeAd, new AdError());

        // AddLoadedFlag is static, so it is cleared first to start this cycle from a known value,
        // whatever the activities above set it to.
        AddOptimization.AddLoadedFlag = false;
        AddOptimization.loadADAudiounce();
        // The flag is already true straight after the call, before the stub interstitial's posted
        // load has run.
        assertTrue(AddOptimization.AddLoadedFlag);
        shadowOf(getMainLooper()).idle();
        // This second call comes after idle has let the stub interstitial mark itself loaded, and
        // it ends with the flag false.
        AddOptimization.loadADAudiounce();
        assertFalse(AddOptimization.AddLoadedFlag);

        // A cycle begun on the Audience Network path: loadAM requests an AdMob ad, then shows it.
        AddOptimization.loadADAudiounce();
        AddOptimization.loadAM();
        // Idle lets the AdMob stub's posted load run, so the second loadAM comes after that load
        // has completed.
        shadowOf(getMainLooper()).idle();
        AddOptimization.loadAM();
        assertFalse(AddOptimization.AddLoadedFlag);
    }
}
