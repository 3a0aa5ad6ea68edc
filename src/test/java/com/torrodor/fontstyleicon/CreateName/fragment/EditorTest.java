/*
 * Robolectric tests that drive the editor through its views and check the results in
 * SharedPreferences, toasts, dialogs, started intents and the centre pixel of shown bitmaps. Each
 * test starts from a fixed state: NextFragment's static Counter and flag are reset, MainActivity
 * copies the bundled pack, the unzip service runs until it stops itself, and then
 * CreateNameActivity is set up. Helpers wrap clicking and idling the main looper, and save polls
 * until either a next activity or a toast appears.
 */
package com.torrodor.fontstyleicon.CreateName.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrodor.fontstyleicon.CreateName.activities.CreateNameActivity;
import com.torrodor.fontstyleicon.R;
import com.torrodor.fontstyleicon.Utils.AppPrefs;
import com.torrodor.fontstyleicon.activities.FinalImageActivity;
import com.torrodor.fontstyleicon.activities.MainActivity;
import com.torrodor.fontstyleicon.services.FonsUnZipService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 to 12: the name entry and editor screens of CreateNameActivity, the save and the final image. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    CreateNameActivity activity;
    SharedPreferences prefs;
    /**
     * This points at OrMagicFonts/Fonts under external storage, where the bundled FineCollege pack
     * is extracted.
     */
    File fonts;

    @Before
    public void startWithTheBundledPack() throws InterruptedException {
        // A new process starts at the main menu in square mode.
        NextFragment.Counter = 0;
        NextFragment.flag = "S";
        Robolectric.buildActivity(MainActivity.class).setup();
        FonsUnZipService unzip = Robolectric.buildService(FonsUnZipService.class).create().get();
        // Waits up to 500 × 10 ms = 5 s for the service to stop itself, so the FineCollege folder
        // exists before the editor loads fonts. A timeout does not fail here; it shows up in later
        // assertions.
        for (int i = 0; i < 500 && !shadowOf(unzip).isStoppedBySelf(); i++) Thread.sleep(10);
        fonts = new File(Environment.getExternalStorageDirectory(), "OrMagicFonts/Fonts/");
        activity = Robolectric.buildActivity(CreateNameActivity.class).setup().get();
        // Mode 0 is MODE_PRIVATE, so this is the same file AppPrefs uses, read directly to check
        // the stored values.
        prefs = activity.getSharedPreferences(AppPrefs.PREFS_NAME, 0);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    private void idle() {
        // Advances the paused main looper by one second and runs everything posted within that
        // time, so the delayed UI work started by a click finishes before the test asserts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void enterName(String name) {
        ((EditText) activity.findViewById(R.id.titletext)).setText(name);
        click(R.id.FL_OK);
    }

    /** The colour at the centre of what image shows, or 0 when it shows nothing. */
    private int centre(int imageId) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(imageId)).getDrawable();
        // A missing drawable gives 0, the same value as Color.TRANSPARENT, so tests that expect no
        // frame compare against 0.
        if (drawable == null) return 0;
        Bitmap bitmap = drawable.getBitmap();
        // A 1080×1080 bitmap is sampled at (540, 540).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private boolean shows(int imageId, int drawableId) {
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), drawableId);
        // sameAs compares size, config and pixels, so the view's bitmap must match the decode of
        // the resource exactly.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageId)).getDrawable()).getBitmap().sameAs(expected);
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private boolean progressShowing() {
        // Only the most recent dialog is checked, so a dialog opened after the progress one would
        // be checked in its place.
        return ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void nameEntryIgnoresEmptyCancelClearsAndOkStoresTheNameWithDefaults() {
        EditText field = activity.findViewById(R.id.titletext);
        enterName("");
        assertTrue(shown() instanceof CreateFragment);

        field.setText("typed");
        click(R.id.FL_Cancel);
        assertEquals("", field.getText().toString());
        assertEquals("Enter Your Text", field.getHint().toString());

        enterName("Anna");
        assertTrue(shown() instanceof NextFragment);
        // Names are stored upper-cased. The other three keys get their defaults in the same step.
        assertEquals("ANNA", prefs.getString("UserName", null));
        assertEquals("0", prefs.getString("FrameId", null));
        assertEquals("FineCollege", prefs.getString("FontsID", null));
        assertEquals("0", prefs.getString("BackgroundId", null));
        // Entering a name pushes NextFragment with one back-stack entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void nameArtShowsTheNamesFrameOverTheBackground() {
        enterName("Anna");
        // The frame colour comes from FineCollege's art for "anna", and the background comes from
        // the default position "0".
        assertEquals(Color.parseColor("#C62828"), centre(R.id.imgframe));
        assertEquals(Color.parseColor("#FFE082"), centre(R.id.imgBackMain));
        ImageView frame = activity.findViewById(R.id.imgframe);
        // The frame bitmap is scaled to the display width.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());
        assertFalse(progressShowing());
    }

    @Test
    public void aNameWithNoArtShowsNoFrameAndClosesTheProgress() {
        // FineCollege has no art for "zed", so the frame stays empty, but the progress dialog must
        // still close.
        enterName("Zed");
        assertEquals(0, centre(R.id.imgframe));
        assertFalse(progressShowing());
    }

    @Test
    public void fontPickerListsFoldersWithAPreviewAndRedrawsWithTheTappedOne() throws Exception {
        File second = new File(fonts, "Second");
        second.mkdirs();
        Files.copy(new File(fonts, "FineCollege/pr.png").toPath(), new File(second, "pr.png").toPath());
        // Second gets FineCollege's preview and FineCollege's art for "tom" saved under Anna's
        // name. Picking Second should therefore draw tom's colour #1B5E20 for Anna. NoPreview has
        // no pr.png.
        Files.copy(new File(fonts, "FineCollege/tomf.txt").toPath(), new File(second, "annaf.txt").toPath());
        new File(fonts, "NoPreview").mkdirs();
        enterName("Anna");

        click(R.id.ll_Text);
        RecyclerView list = activity.findViewById(R.id.Fonts_recycler_view);
        // Only folders that hold pr.png are listed: FineCollege and Second, not NoPreview or temp.
        assertEquals(2, list.getChildCount());
        Set<String> picked = new HashSet<>();
        // Children are tapped in whatever order the list shows them. The expected colour therefore
        // follows the font just stored, and the set checks that each font was picked once.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).performClick();
            idle();
            String font = prefs.getString("FontsID", null);
            picked.add(font);
            assertEquals(Color.parseColor(font.equals("Second") ? "#1B5E20" : "#C62828"), centre(R.id.imgframe));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("FineCollege", "Second")), picked);
    }

    @Test
    public void backgroundPickerStoresTheTappedPositionAndRedraws() {
        enterName("Anna");
        click(R.id.LL_Background);
        RecyclerView list = activity.findViewById(R.id.Back_recycler_view);
        // There are three asset backgrounds, and tapping the second stores position "1".
        assertEquals(3, list.getChildCount());
        list.getChildAt(1).performClick();
        idle();
        assertEquals("1", prefs.getString("BackgroundId", null));
        assertEquals(Color.parseColor("#80DEEA"), centre(R.id.imgBackMain));
    }

    @Test
    public void changeNameKeepsTheNameOnEmptyAndRedrawsOnANewOne() {
        enterName("Anna");
        // An empty entry closes the dialog and keeps "ANNA". "tom" then replaces it, is stored
        // upper-cased and is redrawn with tom's art.
        for (String typed : new String[]{"", "tom"}) {
            click(R.id.LL_AddText);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.titletext)).setText(typed);
            dialog.findViewById(R.id.FL_OK).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
        assertEquals("TOM", prefs.getString("UserName", null));
        assertEquals(Color.parseColor("#1B5E20"), centre(R.id.imgframe));

        click(R.id.LL_AddText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.FL_Cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("TOM", prefs.getString("UserName", null));
    }

    @Test
    public void eachPanelFliesInOverTheMenuAndTheTopButtonFliesItOut() {
        enterName("Anna");
        // Each pair is a menu button and the panel it opens.
        int[][] panels = {{R.id.ll_Text, R.id.LL_Fonts}, {R.id.ll_Frames, R.id.recyclerView}, {R.id.LL_Background, R.id.Back_recycler_view}};
        for (int[] panel : panels) {
            click(panel[0]);
            assertTrue(visible(panel[1]));
            assertFalse(visible(R.id.LL_MainMenu));
            // While a panel is open the top button shows ic_true. Tapping it closes the panel and
            // sets Counter back to 0, the menu state.
            assertTrue(shows(R.id.imgButtonImage, R.drawable.ic_true));
            click(R.id.imgButtonImage);
            assertFalse(visible(panel[1]));
            assertTrue(visible(R.id.LL_MainMenu));
            assertEquals(0, NextFragment.Counter);
        }
        click(R.id.LL_Supplier);
        // The supplier view is state 4 and replaces the whole main container rather than one
        // panel. Leaving it sets Counter to 1, not 0.
        assertEquals(4, NextFragment.Counter);
        assertTrue(visible(R.id.Rl_Supplier));
        assertFalse(visible(R.id.Rl_MainContainer));
        click(R.id.imgButtonImage);
        assertTrue(visible(R.id.Rl_MainContainer));
        assertFalse(visible(R.id.Rl_Supplier));
        assertEquals(1, NextFragment.Counter);
    }

    @Test
    public void backLeavesAPanelThenAsksAtTheMenu() {
        enterName("Anna");
        click(R.id.ll_Text);
        // The first Back closes the open panel, just as the top button does.
        activity.onBackPressed();
        idle();
        assertTrue(visible(R.id.LL_MainMenu));
        assertFalse(visible(R.id.LL_Fonts));

        // The second Back, at the menu, opens a SweetAlertDialog. Cancelling it keeps the editor
        // running.
        activity.onBackPressed();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof SweetAlertDialog);
        ask.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle();
        // Confirming finishes the editor and starts MainActivity.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Taps the top button at the menu and waits for the save's answer: the next screen, or null after a toast. */
    private Intent save() throws InterruptedException {
        // Resetting first lets the loop tell a new failure toast from an older one.
        ShadowToast.reset();
        activity.findViewById(R.id.imgButtonImage).performClick();
        Intent next = null;
        // Polls up to 100 × 50 ms = 5 s. Sleeping lets work on other threads progress, and idling
        // runs whatever that work posts to the main thread. The loop stops early on an intent or a
        // toast.
        for (int i = 0; i < 100 && next == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void topButtonAtTheMenuSavesAJpegAndTheFinalScreenShowsIt() throws Exception {
        enterName("Anna");
        // A file where the gallery folder belongs: nothing is saved and the editor stays.
        File gallery = new File(Environment.getExternalStorageDirectory(), "OrMagicFonts/Gallery");
        // createNewFile returns true only if nothing existed at that path, so this also checks
        // that the gallery folder had not been made yet.
        assertTrue(gallery.createNewFile());
        assertNull(save());
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        gallery.delete();
        Intent next = save();
        assertEquals(FinalImageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        File saved = new File(next.getStringExtra("FinalURI"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "OrMagicFonts/Gallery"), saved.getParentFile());
        assertTrue(saved.getName().matches("photox_\\d+\\.jpg"));
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // FF D8 is the JPEG start-of-image marker, which shows the bitmap was compressed as JPEG.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The save also inserts a media record whose _data column is the file's absolute path.
        assertEquals(saved.getAbsolutePath(), resolver.getInsertStatements().get(0).getContentValues().getAsString("_data"));

        FinalImageActivity finalImage = Robolectric.buildActivity(FinalImageActivity.class, next).setup().get();
        ImageView shown = finalImage.findViewById(R.id.imgFinal);
        // The final screen decodes the saved file at full size, so its width equals the width of
        // the captured drawing view.
        assertEquals(activity.findViewById(R.id.Rl_DrawingView).getWidth(), ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }
}
