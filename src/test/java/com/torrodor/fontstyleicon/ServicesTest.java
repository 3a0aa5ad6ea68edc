/*
 * Robolectric tests for the two startup services, run against a local HttpServer whose address is
 * written into AppPrefs. Each test builds a service and idles the main looper until the service
 * stops itself. It then inspects the database through fresh openOrCreateDatabase handles, or
 * checks the external storage folder. Rows are flattened into one string in rowid order, so whole
 * tables can be compared before and after.
 */
package com.torrodor.fontstyleicon;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.torrodor.fontstyleicon.Utils.AppPrefs;
import com.torrodor.fontstyleicon.activities.MainActivity;
import com.torrodor.fontstyleicon.adapter.DatabaseAdapter;
import com.torrodor.fontstyleicon.services.DownloadService;
import com.torrodor.fontstyleicon.services.FonsUnZipService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 (font catalogue sync) and 3 (bundled font unpack). */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    HttpServer server;
    final AtomicInteger served = new AtomicInteger();

    /** Serves body with status at 127.0.0.1 and points DownloadURL and FileName at it. */
    private void serve(final int status, final String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below with
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            // The length is sent before the body. served counts completed requests, so a test can
            // check that exactly one fetch happened.
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
            served.incrementAndGet();
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before the service is built.
        context.getSharedPreferences(AppPrefs.PREFS_NAME, 0).edit()
                .putString("DownloadURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/")
                .putString("FileName", "fonts.json").commit();
    }

    @After
    public void stopServer() {
        // server is null in the unzip test, which never serves anything.
        if (server != null) server.stop(0);
    }

    private SQLiteDatabase db() {
        return RuntimeEnvironment.getApplication().openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
    }

    private String rows(String table) {
        // Ordering by rowid keeps insertion order, so the flattened string changes if rows are
        // reordered, not only if they are altered.
        Cursor c = db().rawQuery("SELECT * FROM " + table + " ORDER BY rowid", null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            // A row ('Old', 'OldFont') appends "Old|OldFont|".
            for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getString(i)).append('|');
        }
        c.close();
        return sb.toString();
    }

    private void seedOneRowEach() {
        // Each table gets one old row, so a successful sync must remove it and a failed one must
        // keep it.
        db().execSQL("INSERT INTO NameArtMaster(CategoryName, Fonts) VALUES ('Old', 'OldFont')");
        db().execSQL("INSERT INTO FontStoreMaster(Fonts) VALUES ('OldStore')");
    }

    /** Idles the main looper until done is true or millis pass. */
    private boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // Polls every 20 ms and idles the main looper each time, so work posted from other threads
        // runs. Returning false on timeout lets the caller's assertTrue report the failure.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void syncRewritesBothTablesStoringASharedFontOnceAndStops() throws Exception {
        seedOneRowEach();
        // Beta appears in two categories but is stored once in NameArtMaster, giving 3 rows
        // (Alpha, Beta, Gamma). FontStore's Alpha and Delta give 2 rows.
        serve(200, "{\"NameArt\":[{\"CategoryName\":\"Love\",\"Fonts\":[\"Alpha\",\"Beta\"]},"
                + "{\"CategoryName\":\"Kids\",\"Fonts\":[\"Beta\",\"Gamma\"]}],"
                + "\"FontStore\":[{\"Font\":\"Alpha\"},{\"Font\":\"Delta\"}]}");
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        assertTrue(runUntil(() -> shadowOf(service).isStoppedBySelf(), 10000));

        String nameArt = rows("NameArtMaster");
        assertEquals(3, DatabaseUtils.queryNumEntries(db(), "NameArtMaster"));
        assertTrue(nameArt, nameArt.contains("Love") && nameArt.contains("Alpha") && nameArt.contains("Gamma"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db(), "NameArtMaster", "Fonts = 'Beta'"));
        // The seeded rows are gone, so each table is emptied before the new rows go in.
        assertFalse(nameArt.contains("OldFont"));
        String store = rows("FontStoreMaster");
        assertEquals(2, DatabaseUtils.queryNumEntries(db(), "FontStoreMaster"));
        assertTrue(store, store.contains("Alpha") && store.contains("Delta"));
    }

    @Test
    public void failedFetchOrMissingFontStoreLeavesBothTablesAsTheyWereAndStops() throws Exception {
        seedOneRowEach();
        String nameArt = rows("NameArtMaster"), store = rows("FontStoreMaster");
        // Both a 500 response and a body with valid NameArt but no FontStore must leave both
        // seeded tables untouched, NameArtMaster included.
        String[][] answers = {{"500", "{}"}, {"200", "{\"NameArt\":[{\"CategoryName\":\"Love\",\"Fonts\":[\"Alpha\"]},{\"CategoryName\":\"Kids\",\"Fonts\":[\"Beta\"]}]}"}};
        for (String[] answer : answers) {
            // The counter is reset for each answer, so each run must show exactly one request.
            served.set(0);
            serve(Integer.parseInt(answer[0]), answer[1]);
            DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
            assertTrue(runUntil(() -> shadowOf(service).isStoppedBySelf(), 10000));
            assertEquals(1, served.get());
            // This server is stopped before the next serve replaces the field, because @After
            // stops only the last one.
            server.stop(0);
            assertEquals(nameArt, rows("NameArtMaster"));
            assertEquals(store, rows("FontStoreMaster"));
        }
    }

    @Test
    public void unzipServiceExtractsTheBundledPackAndDeletesTheZip() throws Exception {
        // Setup copies the bundled zip into temp. Robolectric records started services but does
        // not run them, so the test drives the unzip by building the service directly.
        Robolectric.buildActivity(MainActivity.class).setup();
        File fonts = new File(Environment.getExternalStorageDirectory(), "OrMagicFonts/Fonts/");
        assertTrue(new File(fonts, "temp/FineCollege.zip").exists());

        FonsUnZipService service = Robolectric.buildService(FonsUnZipService.class).create().get();
        assertTrue(runUntil(() -> shadowOf(service).isStoppedBySelf(), 10000));
        assertTrue(new File(fonts, "FineCollege/pr.png").exists());
        // The pack holds annaf.txt, which matches the name Anna that the editor tests enter.
        assertTrue(new File(fonts, "FineCollege/annaf.txt").exists());
        assertFalse(new File(fonts, "temp/FineCollege.zip").exists());
    }
}
