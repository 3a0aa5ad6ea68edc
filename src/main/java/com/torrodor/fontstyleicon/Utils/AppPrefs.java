/*
 * Wraps one private SharedPreferences file with getters and setters for string keys. Every setter
 * goes through put, which uses apply, so a read in the same process sees the new value at once
 * while the disk write finishes later. Every getter falls back to "" except getBackgroundId.
 */
package com.torrodor.fontstyleicon.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in one SharedPreferences file. DownloadURL, FileName and BIT128 are read
 * only: nothing in the app writes them, so each is "" until set.
 */
public class AppPrefs {
    public static final String PREFS_NAME = "AppPrefs";
    SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getUserName() {
        return prefs.getString("UserName", "");
    }

    public void setUserName(String userName) {
        put("UserName", userName);
    }

    public String getFontsID() {
        return prefs.getString("FontsID", "");
    }

    public void setFontsID(String fontsID) {
        put("FontsID", fontsID);
    }

    public void setFrameId(String frameId) {
        put("FrameId", frameId);
    }

    public String getBackgroundId() {
        // The default is "0", which matches the position of the first card in BackgroundAdapter.
        return prefs.getString("BackgroundId", "0");
    }

    public void setBackgroundId(String backgroundId) {
        put("BackgroundId", backgroundId);
    }

    public String getDownloadURL() {
        return prefs.getString("DownloadURL", "");
    }

    public String getFileName() {
        return prefs.getString("FileName", "");
    }

    public String getBIT128() {
        return prefs.getString("BIT128", "");
    }
}
