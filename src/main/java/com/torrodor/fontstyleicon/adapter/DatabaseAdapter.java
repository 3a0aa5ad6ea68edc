/*
 * createDatabase and getNoOfRecord open the catalogue database afresh and close it in finally.
 * DeleteAllRecord and CheckFontsRecord instead act on a database the caller already holds, leaving
 * opening, closing and transactions to the caller. IF NOT EXISTS makes createDatabase idempotent,
 * so it can run repeatedly without touching existing rows.
 */
package com.torrodor.fontstyleicon.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * The font catalogue: NameArtMaster(CategoryName, Fonts) and FontStoreMaster(Fonts), in the
 * database file DATABASE_NAME that DownloadService also opens itself.
 */
public class DatabaseAdapter {
    public static final String DATABASE_NAME = "FontStyleIcon.db";
    Context mContext;

    public DatabaseAdapter(Context context) {
        mContext = context;
    }

    private SQLiteDatabase open() {
        return mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    public void createDatabase() {
        SQLiteDatabase db = open();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS NameArtMaster(CategoryName TEXT, Fonts TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS FontStoreMaster(Fonts TEXT)");
        } finally {
            db.close();
        }
    }

    public int getNoOfRecord(String table) {
        SQLiteDatabase db = open();
        try {
            // queryNumEntries returns a long, and the cast to int assumes the table has fewer than
            // 2^31 rows.
            return (int) DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }

    /** Empties table on the database handed in, inside its transaction. */
    public void DeleteAllRecord(String table, SQLiteDatabase db) {
        db.delete(table, null, null);
    }

    /** How many NameArtMaster rows hold font, asked on the database handed in. */
    public int CheckFontsRecord(String font, SQLiteDatabase db) {
        // The font is a bound argument, so quotes in a name need no escaping. COUNT(*) always
        // yields exactly one row, so moveToFirst has a row to read, and an unknown font gives 0.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM NameArtMaster WHERE Fonts = ?", new String[]{font});
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
